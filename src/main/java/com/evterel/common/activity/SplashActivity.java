/*
 * Launch screen that gates entry to the app on a stored privacy-consent flag and then routes the
 * user onward. The startup path runs initViews, then checkYinSi, then initData (which applies the
 * saved language), then delayIn, then jump. jump sends a logged-in user to WorkActivity, or signs
 * them out if the microphone permission is missing, and sends everyone else to the login route.
 * The activity also holds a per-second countdown handler, permission and update-check helpers, and
 * follow-up consent dialogs, all reached only through the methods that call them.
 */
package com.evterel.common.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.Config;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ComponentApiService;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.permission.RxPermissions;
import com.evterel.component.result.EmResult;
import com.evterel.component.update.UpdateHelper;
import com.evterel.component.update.UpdateUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.NoUnderLineSpan;

import java.io.File;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends RxBaseActivity {

    private static final String TAG = "SplashActivity";
    ImageView splash;
    AlertDialog onceHintDialog;
    AlertDialog twiceHintDialog;
    AlertDialog yinSiDialog;
    TextView jumpOver;
    RxPermissions rxPermissions;

    /**
     * Seconds still shown on the skip label; the handler decrements it once per tick until it
     * reaches zero.
     */
    private int leftTime;

    /**
     * Each message 0 either shows one fewer second and re-posts itself after 1000 ms, or calls
     * jump once leftTime is 0. For example, leftTime 3 gives labels for 2, 1 and 0, then jump on
     * the fourth tick.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (leftTime > 0) {
                    leftTime--;
                    jumpOver.setText(getString(R.string.jump_gif) + "(" + leftTime + getString(R.string.sec) + ")");
                    handler.sendEmptyMessageDelayed(0, 1000);
                } else {
                    jump();
                }
            }
            return true;
        }
    });

    /**
     * Guards the lifecycle hooks so they pause and resume the countdown only after it has begun.
     */
    private boolean animateStarted = false;

    @Override
    public int getLayoutId() {
        // The fullscreen flag is set here, before the layout id is returned and inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing pending ticks stops the countdown while the screen is hidden; onRestart posts a
        // new tick so it carries on from the same leftTime.
        if (animateStarted) {
            handler.removeMessages(0);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (animateStarted) {
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        LogUtil.e(TAG, "initViews");
        checkYinSi();
    }

    //检查隐私政策权限
    private void checkYinSi() {
        // The consent flag defaults to false, so a fresh install always sees the dialog before
        // initData runs.
        if (!XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false)) {
            View yinsiView = LayoutInflater.from(this).inflate(R.layout.yinsi_dialog, null, false);
            TextView textView = yinsiView.findViewById(R.id.textView);

            NoUnderLineSpan noUnderLineSpan = new NoUnderLineSpan(this, Config.HOST + "api/v1/privacy?privacy_type=1&app_key=" + Config.APP_KEY, R.string.driver_policy);

            SpannableString spannableString = new SpannableString("亲，感谢您的使用！\n\n" +
                    "我们非常重视您的个人信息和隐私保护。" +
                    "为了可以更好地保障您的个人权益，在您使用我们的产品前，" +
                    "请您认真仔细的阅读" +
                    "《用户协议与隐私政策》" +
                    "的全部内容，同意并接受全部条款后开始使用我们的产品，以及享受我们提供的服务。");
            // Offsets 65 to 76 (end exclusive) cover exactly the 11 characters of the bracketed
            // agreement title: the text before it is 11+18+27+9 = 65 characters. Any edit to the
            // wording must move these numbers.
            spannableString.setSpan(noUnderLineSpan, 65, 76, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            Button agreeYinsi = yinsiView.findViewById(R.id.agree_yinsi);
            Button disAgreeYinsi = yinsiView.findViewById(R.id.dis_agree_yinsi);

            agreeYinsi.setOnClickListener(v -> {
                // The flag is saved before initData, so later launches skip straight to initData.
                XApp.getPreferencesEditor().putBoolean("SP_YINSI_AGREED", true).apply();
                yinSiDialog.dismiss();
                initData();
            });

            disAgreeYinsi.setOnClickListener(v -> {
                yinSiDialog.dismiss();
                // Refusing ends the whole process rather than just this activity.
                System.exit(0);
            });

            yinSiDialog = new AlertDialog.Builder(this)
                    .setView(yinsiView)
                    .create();

            // Neither a touch outside nor the back key can dismiss the dialog, so one of the two
            // buttons must be pressed.
            yinSiDialog.setCanceledOnTouchOutside(false);
            yinSiDialog.setCancelable(false);
            yinSiDialog.show();
        } else {
            initData();
        }
    }

    /**
     * First refusal prompt. Refusing again leads to the second prompt, and reviewing re-shows
     * yinSiDialog, which must already have been built by checkYinSi.
     */
    private void showOnceHint() {
        View onceView = LayoutInflater.from(this).inflate(R.layout.once_hint_dialog, null, false);
        Button onceDisAgree = onceView.findViewById(R.id.once_dis_agree);
        Button onceShowYinsi = onceView.findViewById(R.id.once_show_yinsi);

        onceDisAgree.setOnClickListener(v -> {
            onceHintDialog.dismiss();
            showTwiceHint();
        });
        onceShowYinsi.setOnClickListener(v -> {
            onceHintDialog.dismiss();
            yinSiDialog.show();
        });

        onceHintDialog = new AlertDialog.Builder(this)
                .setView(onceView)
                .create();

        onceHintDialog.setCanceledOnTouchOutside(false);
        onceHintDialog.setCancelable(false);
        onceHintDialog.show();
    }

    /**
     * Second refusal prompt. Refusing here only finishes this activity, and reviewing re-shows the
     * same yinSiDialog.
     */
    private void showTwiceHint() {
        View twiceView = LayoutInflater.from(this).inflate(R.layout.twice_hint_dialog, null, false);
        Button twiceDisAgree = twiceView.findViewById(R.id.twice_dis_agree);
        Button twiceShowYinsi = twiceView.findViewById(R.id.twice_show_yinsi);

        twiceDisAgree.setOnClickListener(v -> {
            twiceHintDialog.dismiss();
            finish();
        });
        twiceShowYinsi.setOnClickListener(v -> {
            twiceHintDialog.dismiss();
            yinSiDialog.show();
        });

        twiceHintDialog = new AlertDialog.Builder(this)
                .setView(twiceView)
                .create();

        twiceHintDialog.setCanceledOnTouchOutside(false);
        twiceHintDialog.setCancelable(false);
        twiceHintDialog.show();
    }

    public void initData() {
        // rxPermissions is created here, so requestPer depends on initData having run first.
        rxPermissions = new RxPermissions(this);
        loadLanguage();
        splash = findViewById(R.id.splash);
        delayIn();
    }

    private void delayIn() {
        // Goes straight to jump; the countdown handler is not started on this path.
        jump();
    }

    /**
     * True when no time is stored (0) or more than 86,400,000 ms (24 h) have passed. For example,
     * a value stored 25 hours ago returns true, and one stored 1 hour ago returns false.
     */
    private boolean needShowAnimate() {
        long preShowTime = XApp.getMyPreferences().getLong("last_splash_animate", 0);
        if (preShowTime == 0) {
            return true;
        } else {
            return System.currentTimeMillis() - preShowTime > 24 * 60 * 60 * 1000;
        }
    }

    /**
     * Takes a View so it can serve as a click handler for the skip control.
     */
    public void jumpOver(View view) {
        jump();
    }

    private void checkForUpdate() {
        new UpdateHelper(this, new UpdateHelper.OnNextListener() {
            @Override
            public void onNext(boolean needUpate, File apkFile, String version) {
                // needUpate is checked first, so apkFile.exists() runs only when an update was
                // reported.
                if (needUpate && apkFile.exists()) {
                    new AlertDialog.Builder(SplashActivity.this)
                            .setTitle("应用安装")
                            .setCancelable(false)
                            .setMessage("检测到您已下载最新的安装包，是否安装\n应用版本:" + version)
                            .setNegativeButton("以后再说", (dialog, which) -> {
                                // Deleting the downloaded package means it is not offered again,
                                // then startup continues.
                                runOnUiThread(() -> {
                                    apkFile.delete();
                                    delayIn();
                                });
                            }).setPositiveButton("立即安装", (dialog, which) -> {
                        UpdateUtil.install(SplashActivity.this, apkFile, false);
                        // Finishing after handing off to the installer leaves no splash screen
                        // behind.
                        finish();
                    }).create().show();
                } else {
                    // Both no-update callbacks continue through runOnUiThread, so delayIn and its
                    // view work run on the main thread.
                    runOnUiThread(() -> delayIn());
                }
            }

            @Override
            public void onNoVersion() {
                LogUtil.e(TAG, "onNoVersion");
                runOnUiThread(() -> {
                    delayIn();
                });
            }
        });
    }

    private void jump() {
        // Application-level setup is started on every exit path, before routing.
        XApp.getInstance().startInit();

        Glide.with(getApplicationContext()).onStop();

        if (XApp.getMyPreferences().getBoolean("isLogin", false)) {
            // A logged-in user without RECORD_AUDIO is signed out both on the server and locally.
            // The request result is ignored, and the early return skips finish, leaving this
            // screen open.
            if (!new RxPermissions(this).isGranted(Manifest.permission.RECORD_AUDIO)) {
                ApiManager.getInstance().createApi(Config.HOST, ComponentApiService.class)
                        .freeLoginOut(EmUtil.getEmployId(), EmUtil.getAppKey())
                        .filter(new HttpResultFunc<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(this, false, false, new NoErrSubscriberListener<EmResult>() {
                            @Override
                            public void onNext(EmResult emResult) {

                            }
                        }));
                // Clears the first-entry flag before employLogout runs.
                Config.IS_FIRST_IN = false;
                EmUtil.employLogout(this);
                return;
            } else {
                startActivity(new Intent(SplashActivity.this, WorkActivity.class));
            }
        } else {
            ARouter.getInstance().build("/personal/LoginActivity").navigation();
        }
        finish();
    }

    /**
     * Both window hooks from the base class are left as no-ops here.
     */
    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    private void delayExit() {
        // Waits 1000 ms so the exit toast can show, then closes every activity tracked by
        // ActManager on the UI thread.
        handler.postDelayed(() -> runOnUiThread(() -> ActManager.getInstance().finishAllActivity()), 1000);
    }

    private void showDialog() {
        // Not cancelable, so the only way forward is the button that starts the permission
        // request.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.hint))
                .setMessage(getString(R.string.message))
                .setPositiveButton(getString(R.string.sure), (dialog, which) -> requestPer())
                .setCancelable(false)
                .create().show();
    }

    private void requestPer() {
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.PROCESS_OUTGOING_CALLS,
                Manifest.permission.RECORD_AUDIO)
                .subscribe((granted) -> {
                    // A true result continues with the update check; false shows the exit message
                    // and closes the app after the delay.
                    if (granted) {
                        checkForUpdate();
                    } else {
                        ToastUtil.showMessage(this, getString(R.string.exit), Toast.LENGTH_SHORT);
                        delayExit();
                    }
                });
    }

    private void loadLanguage() {
        LogUtil.e(TAG, "loadLanguage");
        SharedPreferences sp = XApp.getMyPreferences();
        Resources resources = getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();

        // Stored choice 1 (also the default) follows the system locale, 2 to 4 force one language,
        // and any other value leaves config.locale as it was.
        int choice = sp.getInt("user_choice_language", 1);

        switch (choice) {
            case 1:
                String language = Locale.getDefault().toString();
                // Matching is done on the locale string. For example, "zh_TW" gives traditional
                // Chinese, "en_GB" contains "en" and gives English, and "ja_JP" falls through to
                // simplified Chinese.
                if (language.contains(Locale.TAIWAN.toString()) || language.contains(Locale.TRADITIONAL_CHINESE.toString())) {
                    config.locale = Locale.TRADITIONAL_CHINESE;
                } else if (language.contains("en")) {//英文
                    config.locale = Locale.ENGLISH;
                } else {
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                }
                break;
            case 2:
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 3:
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 4:
                config.locale = Locale.ENGLISH;
                break;
        }

        // Pushing the changed configuration into the base context's resources makes later string
        // lookups through this context use the chosen locale.
        getBaseContext().getResources().updateConfiguration(config, null);
    }
}

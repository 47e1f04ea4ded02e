/*
 * Hosts one fragment container in which the upload screen, its failure screen and its success
 * screen take turns, and sends the chosen files and fields to the server. At start it shows the
 * upload fragment and requests a Qiniu upload token. uploadToServer relies on that token having
 * arrived. It uploads each local file to Qiniu in turn and collects the returned hashes. It then
 * posts them with the other fields in one server request, whose result picks the next fragment.
 * Back navigation, from the key or the toolbar, depends on which fragment is current.
 */
package com.evterel.personal.activity.tuiguang;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.CommApiService;
import com.evterel.common.entity.QiNiuToken;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.SubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.RxProgressHUD;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UploadManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 物料推广提交界面
 */
@Route(path = "/personal/TuiguangActivity")
public class TuiguangActivity extends RxBaseActivity {
    CusToolbar cusToolbar;
    FrameLayout frame_container;
    /**
     * Read from the "type" extra, defaulting to 1; values 1, 2 and 3 pick the toolbar title, and 3
     * also forwards the "tuiguangItem" extra to the upload fragment.
     */
    int type;
    private RxProgressHUD progressHUD;
    /**
     * Set only by getQiniuToken's onNext; while it is still blank, every upload in uploadToServer
     * throws and the failure screen appears.
     */
    private String qiniuToken;
    /**
     * One instance for the activity's life, so returning from the failure screen shows the same
     * fragment, which was hidden rather than removed.
     */
    FragmentTuiguangUpload fragmentTuiguangUpload;
    /**
     * The fragment now shown; switchFragment sets it and the back handler branches on its class.
     */
    Fragment currentFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_tuiguang;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        frame_container = findViewById(R.id.frame_container);
        type = getIntent().getIntExtra("type", 1);
        fragmentTuiguangUpload = new FragmentTuiguangUpload();
        // Only type 3 passes an item to the upload fragment; types 1 and 2 start it with no
        // arguments.
        if (type == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tuiguangItem", getIntent().getSerializableExtra("tuiguangItem"));
            fragmentTuiguangUpload.setArguments(bundle);
        }
        // currentFragment is still null here, so this only adds and shows the fragment.
        switchFragment(fragmentTuiguangUpload, false);

        // Started early so the token is normally stored before the user submits.
        getQiniuToken();
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload screen closes the activity. The failure screen is removed and the
                // hidden upload fragment reshown with its inputs. The success screen has its timer
                // cancelled before the activity closes.
                if (currentFragment instanceof FragmentTuiguangUpload) {
                    finish();
                } else if (currentFragment instanceof FragmentUploadFailed) {
                    switchFragment(fragmentTuiguangUpload, true);
                } else if (currentFragment instanceof FragmentUploadSuc) {
                    ((FragmentUploadSuc) currentFragment).cancelTimer();
                    finish();
                }
            }
        });
        // Any other type leaves the toolbar's default title.
        if (type == 1) {
            cusToolbar.setTitle(R.string.kuaisu_tuiguang);
        } else if (type == 2) {
            cusToolbar.setTitle(R.string.tianjia_tuiguang);
        } else if (type == 3) {
            cusToolbar.setTitle(R.string.tuiguang_xiangqing);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the toolbar's left-click action, so both follow the
        // per-fragment rules set in initToolBar.
        cusToolbar.callLeftClick();
    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    /**
     * 获取七牛上传口令
     */
    public void getQiniuToken() {
        // The request runs on the io thread and its result is delivered on the main thread.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getToken(Config.APP_KEY, EmUtil.getEmployId())
                .filter(new HttpResultFunc<QiNiuToken>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber(this, false, false, new SubscriberListener<QiNiuToken>() {
            @Override
            public void onNext(QiNiuToken qiNiuToken) {
                qiniuToken = qiNiuToken.qiNiu;
            }
        })));
    }

    /**
     * Runs as one Rx chain, with all blocking uploads on the io thread. Any thrown error stops the
     * chain and ends in onError, so no server request is made unless every file uploaded.
     */
    public void uploadToServer(final long serverTime, final String place, final String wuliao, List<String> localUrls) {
        // Built once and reused on later submissions.
        if (progressHUD == null)
            progressHUD = new RxProgressHUD.Builder(this)
                    .setTitle("")
                    .setMessage(XApp.getMyString(R.string.p_uploading))
                    .setCancelable(true).create();
        progressHUD.show();
        final UploadManager uploadManager = new UploadManager();
        // Files are uploaded one after another in list order, so the hash list matches the order
        // of localUrls.
        Observable observable =  Observable.from(localUrls)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String localUrl) {
                        if (StringUtils.isBlank(qiniuToken)) {
                            throw new IllegalArgumentException("qiniuToken为空");
                        }

                        // syncPut blocks until Qiniu answers; no key is given, and the file's hash
                        // is read from the response JSON.
                        ResponseInfo info = uploadManager.syncPut(localUrl, null, qiniuToken, null);

                        if (!info.isOK()) {
                            throw new IllegalArgumentException("图片上传七牛云失败");
                        }
                        // optString yields an empty string if the response has no "hash" field.
                        return info.response.optString("hash");
                    }
                }).collect(new Func0<List<String>>() {
                    @Override
                    public List<String> call() {
                        // collect emits the single filled list only after the last file, for
                        // example three paths give one list of three hashes and one server call.
                        // An empty localUrls still emits an empty list, so the server is called
                        // with "[]".
                        return new ArrayList<>();
                    }
                }, new Action2<List<String>, String>() {
                    @Override
                    public void call(List<String> list, String hash) {
                        list.add(hash);
                    }
                }).flatMap(new Func1<List<String>, Observable<EmResult>>() {
                    @Override
                    public Observable<EmResult> call(List<String> hashes) {
                        // The hashes go as a JSON array string, for example ["h1","h2"], along
                        // with the caller's serverTime.
                        return ApiManager.getInstance().createApi(Config.HOST, McService.class)
                                .uploadTuiguang(EmUtil.getEmployId(), wuliao, place,  new Gson().toJson(hashes), Config.APP_KEY, serverTime);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new Subscriber<EmResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                progressHUD.dismiss();
                // The upload fragment is hidden, not removed, so back from this screen restores
                // it.
                switchFragment(new FragmentUploadFailed(), false);
            }

            @Override
            public void onNext(EmResult emResult) {
                progressHUD.dismiss();
                // Code 1 removes the upload fragment and shows success. Code 300000 only shows a
                // toast, and the upload screen stays. Any other code shows the failure screen.
                if (emResult.getCode() == 1) {
                    switchFragment(new FragmentUploadSuc(), true);
                } else if (300000 == emResult.getCode()){
                    ToastUtil.showMessage(TuiguangActivity.this, "当前套餐未开通物料推广功能");
                } else {
                    switchFragment(new FragmentUploadFailed(), false);
                }
            }
        }));
    }

    /**
     * Does nothing if the fragment is already current. Otherwise it adds the fragment, tagged with
     * its class name, if it is not yet added. The previous fragment is removed when isRemove is
     * true, else hidden, and the commit is applied by the FragmentManager afterwards, not at once.
     */
    private void switchFragment(Fragment fragment, boolean isRemove) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        if (currentFragment == fragment) {
            return;
        }
        // The kept upload fragment is already added when it comes back from the failure screen, so
        // it is only shown again.
        if (!fragment.isAdded()) {
            transaction.add(R.id.frame_container, fragment, fragment.getClass().getName());
        }
        if (currentFragment != null) {
            if (isRemove) {
                transaction.remove(currentFragment);
            } else {
                transaction.hide(currentFragment);
            }
        }

        transaction.show(fragment);
        currentFragment = fragment;
        transaction.commit();
    }

}

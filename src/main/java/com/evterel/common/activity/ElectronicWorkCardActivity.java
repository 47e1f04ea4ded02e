/*
 * Shows a driver's electronic work card: name, staff number, portrait and a flag badge from the
 * locally held employee record, plus one or more ordering QR codes fetched from the server. The
 * first non-blank code becomes the large main code, and any others become tappable rows that trade
 * places with it through "type,code" strings kept as view tags. After the QR request, driver info
 * is fetched in the same chain; its audit type and status decide whether to offer a go-online
 * dialog or to start a countdown. Going online may run a device check and a confirmation dialog
 * before the online request. A successful countdown request then starts the location service's
 * timer, and onDestroy stops it.
 */
package com.evterel.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.CommApiService;
import com.evterel.common.CommonApp;
import com.evterel.common.R;
import com.evterel.common.entity.ListenStopOrder;
import com.evterel.common.result.LoginResult;
import com.evterel.common.result.QrResult;
import com.evterel.common.widget.ListeningConfirmationDialog;
import com.evterel.common.widget.NoListenOrderDialog;
import com.evterel.common.widget.SystemCheckDialog;
import com.evterel.component.Config;
import com.evterel.component.EmployStatus;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.GlideRoundTransform;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ElectronicWorkCardActivity extends RxBaseActivity {
    private TextView text_driver_name;
    private TextView text_driver_number;
    /**
     * Shown only when the employee's isYouxiang equals 1, hidden otherwise.
     */
    private TextView youxiang_sign;
    /**
     * Its tag holds the "type,code" string of the code now shown large; row click handlers read it
     * to know what to swap back into the row.
     */
    private TextView text_main_code;
    private TextView text_scan_code_go;
    private ImageView img_driver_photo;
    private ImageView img_driver_qrcode;
    private ImageView img_main;
    /**
     * Made visible once a QR result arrives that is not the 100004 case.
     */
    private LinearLayout li_main;
    /**
     * Container that receives one inflated row per secondary QR code.
     */
    private LinearLayout li_root;
    private TextView text_minute;
    private TextView text_second;
    private LinearLayout li_start_timer;
    /**
     * Shown by stopTimer only when its showHook argument is true, and hidden whenever the timer
     * layout is shown.
     */
    private TextView text_order_hook;
    /**
     * Kept so a second dialog is not stacked while one is showing, and so onLine can dismiss it
     * after going online.
     */
    private NoListenOrderDialog noListenOrderDialog;

    @Override
    public int getLayoutId() {
        return R.layout.electronic_work;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        li_main = findViewById(R.id.li_main);
        li_root = findViewById(R.id.li_root);
        img_driver_photo = findViewById(R.id.img_driver_photo);
        img_driver_qrcode = findViewById(R.id.img_driver_qrcode);
        text_driver_name = findViewById(R.id.text_driver_name);
        text_driver_number = findViewById(R.id.text_driver_number);
        youxiang_sign = findViewById(R.id.youxiang_sign);
        img_main = findViewById(R.id.img_main);
        text_main_code = findViewById(R.id.text_main_code);
        text_scan_code_go = findViewById(R.id.text_scan_code_go);
        text_minute = findViewById(R.id.text_minute);
        text_second = findViewById(R.id.text_second);
        li_start_timer = findViewById(R.id.li_start_timer);
        text_order_hook = findViewById(R.id.text_order_hook);

        // showBase returns at once on a null record, so the card stays unfilled if no employee
        // info is stored.
        showBase(EmUtil.getEmployInfo());
        showQrcode();
    }

    /**
     * Types 0, 1 and 2 pick the icon and label; any other type still sets the tag and loads the
     * image but leaves icon and label as they were. Type 2 hides the icon. The tag is split on
     * commas, and only the text after the first comma is read back, so a code is expected to hold
     * no comma.
     */
    private void showMainCode(int type, String code) {
        text_main_code.setTag(type + "," + code);
        showMainQrCode(code);
        if (type == 0) {
            img_main.setVisibility(View.VISIBLE);
            img_main.setImageResource(R.mipmap.ic_cloud);
            text_main_code.setText(getString(R.string.cloud_chuxing_code));
        } else if (type == 1) {
            img_main.setVisibility(View.VISIBLE);
            img_main.setImageResource(R.mipmap.ic_tencent);
            text_main_code.setText(getString(R.string.tencent_chuxing_code));
        } else if (type == 2) {
            img_main.setVisibility(View.GONE);
            img_main.setImageResource(R.mipmap.work_card_order2);
            text_main_code.setText(getString(R.string.scan_code_go));
        }
    }

    private void addItemCode(final int type, String code) {
        // Inflated with attachToRoot false so the tag and listener can be set before the row is
        // added explicitly at the end.
        final View view = LayoutInflater.from(this).inflate(R.layout.li_item_work_card, li_root, false);
        view.setTag(type + "," + code);
        // Same type-to-icon mapping as showMainCode, except that the type 2 label joins the
        // company short name with a fixed suffix.
        if (type == 0) {
            ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.ic_cloud);
            ((TextView) view.findViewById(R.id.text_code)).setText(getString(R.string.cloud_chuxing_code));
        } else if (type == 1) {
            ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.ic_tencent);
            ((TextView) view.findViewById(R.id.text_code)).setText(getString(R.string.tencent_chuxing_code));
        } else if (type == 2) {
            ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.work_card_order2);
            ((TextView) view.findViewById(R.id.text_code)).setText(EmUtil.getEmployInfo().company_short_name + "下单码");
        }

        // Swaps this row with the main code. Example: main tag "0,A" and row tag "1,B"; a tap
        // shows code B as a type 1 main code, relabels the row as type 0 and sets its tag to
        // "0,A". Tapping again swaps back.
        view.setOnClickListener(view1 -> {
            if (view.getTag() != null && text_main_code.getTag() != null) {
                String oldMain = ((String) text_main_code.getTag());
                // The old main type must be read before showMainCode overwrites the main tag.
                int oldType = Integer.parseInt(oldMain.split(",")[0]);

                String newCode = ((String) view.getTag());
                String[] newDatas = newCode.split(",");
                showMainCode(Integer.parseInt(newDatas[0]), newDatas[1]);

                if (oldType == 0) {
                    ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.ic_cloud);
                    ((TextView) view.findViewById(R.id.text_code)).setText(getString(R.string.cloud_chuxing_code));
                } else if (oldType == 1) {
                    ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.ic_tencent);
                    ((TextView) view.findViewById(R.id.text_code)).setText(getString(R.string.tencent_chuxing_code));
                } else if (oldType == 2) {
                    ((ImageView) view.findViewById(R.id.img_item)).setImageResource(R.mipmap.work_card_order2);
                    ((TextView) view.findViewById(R.id.text_code)).setText(EmUtil.getEmployInfo().company_short_name + "下单码");
                }

                // The row tag is updated last, so the row now holds the former main code for the
                // next swap.
                view.setTag(oldMain);
            }
        });

        li_root.addView(view);
    }

    private void showQrcode() {
        // Two requests are chained. flatMap updates the UI from the QR result, then always returns
        // the driver-info request, even when the QR result code is 100004.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .queryWeChatQrCode(EmUtil.getEmployId(), EmUtil.getAppKey())
                .flatMap(new Func1<QrResult, Observable<LoginResult>>() {
                    @Override
                    public Observable<LoginResult> call(QrResult qrResult) {
                        // Posted to the UI thread because flatMap runs on the io scheduler chosen
                        // by subscribeOn, not on the main thread.
                        runOnUiThread(() -> {
                            // For this code only a toast appears; the main layout stays hidden and
                            // no codes are shown.
                            if (qrResult.getCode() == 100004) {
                                ToastUtil.showMessage(ElectronicWorkCardActivity.this, "未开启工牌下单");
                            } else {
                                li_main.setVisibility(View.VISIBLE);
                                text_scan_code_go.setVisibility(View.GONE);
                                // The priority is quickpass, then tencent, then qr_code. The first
                                // non-blank one becomes the main code and the other non-blank ones
                                // become rows. If all three are blank, the main layout is shown
                                // with no code set.
                                if (StringUtils.isNotBlank(qrResult.quickpass_qr_code)) {
                                    showMainCode(0, qrResult.quickpass_qr_code);

                                    if (StringUtils.isNotBlank(qrResult.tencent_qr_code)) {
                                        addItemCode(1, qrResult.tencent_qr_code);
                                    }
                                    if (StringUtils.isNotBlank(qrResult.qr_code)) {
                                        addItemCode(2, qrResult.qr_code);
                                    }

                                } else if (StringUtils.isNotBlank(qrResult.tencent_qr_code)) {
                                    showMainCode(1, qrResult.tencent_qr_code);

                                    if (StringUtils.isNotBlank(qrResult.quickpass_qr_code)) {
                                        addItemCode(0, qrResult.quickpass_qr_code);
                                    }
                                    if (StringUtils.isNotBlank(qrResult.qr_code)) {
                                        addItemCode(2, qrResult.qr_code);
                                    }

                                } else if (StringUtils.isNotBlank(qrResult.qr_code)) {
                                    showMainCode(2, qrResult.qr_code);

                                    if (StringUtils.isNotBlank(qrResult.quickpass_qr_code)) {
                                        addItemCode(0, qrResult.quickpass_qr_code);
                                    }

                                    if (StringUtils.isNotBlank(qrResult.tencent_qr_code)) {
                                        addItemCode(1, qrResult.tencent_qr_code);
                                    }
                                }
                            }
                        });
                        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class).getDriverInfo(EmUtil.getEmployId(), EmUtil.getAppKey());
                    }
                })
                .filter(new HttpResultFunc<LoginResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<LoginResult>() {
                    @Override
                    public void onNext(LoginResult loginResult) {
                        // A null result is ignored.
                        if (loginResult == null) {
                            return;
                        }
                        Employ employ = loginResult.employInfo;
                        // Nothing happens for audit types 2, 3 and 4 or for the OFFLINE and FROZEN
                        // statuses. Otherwise an ONLINE status offers the no-listen dialog, and
                        // any other status may start the countdown.
                        if (employ.auditType != 2
                                && employ.auditType != 3
                                && employ.auditType != 4
                                && !employ.status.equals(EmployStatus.OFFLINE)
                                && !employ.status.equals(EmployStatus.FROZEN)) {
                            if (employ.status.equals(EmployStatus.ONLINE)) {
                                // Returns instead of opening a second dialog while the first is
                                // still on screen.
                                if (noListenOrderDialog != null && noListenOrderDialog.isShowing()) {
                                    return;
                                }
                                noListenOrderDialog = new NoListenOrderDialog(ElectronicWorkCardActivity.this, () -> {
                                    listenOrder();
                                });
                                noListenOrderDialog.show();
                            } else {
                                // Reads the single stored Setting row, which is assumed to exist.
                                // The countdown starts only when isScan equals 1, with showHook
                                // false, so a failure does not show the hook text.
                                boolean isScan = AppDataBase.getInstance().settingDao().findOne().isScan == 1;
                                if (isScan) {
                                    countDown(1, false);
                                }
                            }
                        }
                    }
                }))
        );
    }

    private void showMainQrCode(String code) {
        li_main.setTag(1);
        // The code is drawn with rounded corners and a placeholder until it loads, and the disk
        // cache keeps both source and transformed images.
        RequestOptions pushOption = new RequestOptions().fitCenter().transform(new GlideRoundTransform())
                .placeholder(R.mipmap.com_load_code_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The image address is the fixed image host prefix followed by the code.
        String url = "https://image.cdn.example/" + code;

        Glide.with(ElectronicWorkCardActivity.this).load(url).apply(pushOption).into(img_driver_qrcode);
    }

    /**
     * Type 1 asks the server to start the countdown, and type 2 asks it to stop. showHook is
     * passed through to stopTimer and decides whether the hook text appears afterwards.
     */
    public void countDown(int type, boolean showHook) {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .countDown(EmUtil.getAppKey(), EmUtil.getEmployId(), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<EmResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request also stops the local timer, so the timer layout never
                        // stays visible without a server-side countdown.
                        stopTimer(showHook);
                    }

                    @Override
                    public void onNext(EmResult emResult) {
                        // Results that arrive while another activity is current are dropped, so
                        // views are only changed while this screen is in front.
                        if (CommonApp.currentActivity == null || !(CommonApp.currentActivity instanceof ElectronicWorkCardActivity)) {
                            return;
                        }
                        // Any code other than 1 stops the timer. With code 1, type 1 starts the
                        // timer and type 2 stops it; for example, type 2 with code 1 and showHook
                        // true hides the timer and shows the hook text.
                        if (emResult.getCode() != 1) {
                            stopTimer(showHook);
                        } else {
                            if (type == 1) {
                                startTimer();
                            } else if (type == 2) {
                                stopTimer(showHook);
                            }
                        }
                    }
                }));
    }

    /**
     * 听单
     */
    private void listenOrder() {

        // A device check is needed only when the setting has checkDevices on, isOnline equals 1,
        // and more than five minutes (300000 ms) have passed since the last check. Example: a
        // check made four minutes ago skips straight to the confirmation step.
        boolean needCheckDevices = false;
        Setting setting = AppDataBase.getInstance().settingDao().findOne();
        boolean checkDevices = setting.checkDevices;
        if (checkDevices && setting.isOnline == 1) {
            needCheckDevices = true;
        }

        if (needCheckDevices) {
            long lastSysCheckTime = EmUtil.getLastSysCheckTime();
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastSysCheckTime > 5 * 60 * 1000) {
                needCheckDevices = true;
            } else {
                needCheckDevices = false;
            }
        }


        if (needCheckDevices) {
            // The dialog hands back a result string. An empty one continues to confirmation; a
            // non-empty one is reported through devicesRecord, and this path does not go online.
            SystemCheckDialog systemCheckDialog = new SystemCheckDialog(this, new Function1<String, Unit>() {
                @Override
                public Unit invoke(String s) {
                    if (s.isEmpty()) {
                        needListenConfirmationDialog();
                    } else {
                        devicesRecord(s);
                    }
                    return null;
                }
            });
            systemCheckDialog.show();
        } else {
            needListenConfirmationDialog();
        }
    }

    //上报设备检测结果
    @SuppressLint("CheckResult")
    public void devicesRecord(String content) {
        // The result is ignored, and the subscription is neither stored nor added to mRxManager;
        // the lint annotation suppresses the unused-result warning for it.
        ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .devicesRecord(EmUtil.getAppKey(), EmUtil.getEmployId(), content)
                .filter(new HttpResultFunc<EmResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(ElectronicWorkCardActivity.this, false, false, new NoErrSubscriberListener<EmResult>() {
                    @Override
                    public void onNext(EmResult result) {

                    }

                }));
    }

    public int needListenConfirmationDialog() {
        // Uses the stored employee row for the current id, which is assumed to exist. driver_type
        // 1 is treated as part-time and every other value as full-time.
        int type = AppDataBase.getInstance().employDao().findById(EmUtil.getEmployId()).driver_type;
        int listenType = 1;

        // Part-time confirmation (1) needs isParttimeEmploy plus isOnline 1, and full-time
        // confirmation (2) needs isFulltimeEmploy plus isOnline 1. Anything else yields 0.
        if (1 == type) {
            if (AppDataBase.getInstance().settingDao().findOne().isParttimeEmploy
                    && AppDataBase.getInstance().settingDao().findOne().isOnline == 1) {
                //兼职代驾
                listenType = 1;
            } else {
                listenType = 0;
            }
        } else {
            if (AppDataBase.getInstance().settingDao().findOne().isFulltimeEmploy
                    && AppDataBase.getInstance().settingDao().findOne().isOnline == 1) {
                //全职代驾
                listenType = 2;
            } else {
                listenType = 0;
            }
        }


        // With type 1 or 2 the driver must confirm in the dialog before onLine runs; the value the
        // dialog returns is not used. With 0 the driver goes online at once. The method returns
        // the type it chose.
        if (listenType > 0) {
            ListeningConfirmationDialog dialog = new ListeningConfirmationDialog(this, listenType, integer -> {
                onLine();
                return null;
            });
            dialog.show();
        } else {
            onLine();
        }
        return listenType;
    }

    private void onLine() {
        int listenType = 0;
        // Repeats the rule from needListenConfirmationDialog only to pick the remark sent with the
        // online request.
        int type = AppDataBase.getInstance().employDao().findById(EmUtil.getEmployId()).driver_type;

        if (1 == type) {
            if (AppDataBase.getInstance().settingDao().findOne().isParttimeEmploy
                    && AppDataBase.getInstance().settingDao().findOne().isOnline == 1) {
                //兼职代驾
                listenType = 1;
            } else {
                listenType = 0;
            }
        } else {
            if (AppDataBase.getInstance().settingDao().findOne().isFulltimeEmploy
                    && AppDataBase.getInstance().settingDao().findOne().isOnline == 1) {
                //全职代驾
                listenType = 2;
            } else {
                listenType = 0;
            }
        }


        // Stays null when listenType is 0, so no remark is sent in that case.
        String onLineRemark = null;
        if (listenType == 1) {
            onLineRemark = "兼职代驾司机上线时已确认听单信息。";
        } else if (listenType == 2) {
            onLineRemark = "全职代驾司机上线时已确认听单信息。";
        }

        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .online(EmUtil.getEmployId(), EmUtil.getAppKey(), onLineRemark)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(ElectronicWorkCardActivity.this, true, false, new HaveErrSubscriberListener<ListenStopOrder>() {
                    @Override
                    public void onNext(ListenStopOrder listenStopOrder) {
                        // Closes the no-listen dialog and plays the online voice prompt. The
                        // countdown then starts only if isScan equals 1, and with showHook true
                        // here, so a stopped timer reveals the hook text.
                        if (noListenOrderDialog != null) {
                            noListenOrderDialog.dismiss();
                        }
                        XApp.getInstance().syntheticVoice("", XApp.ON_LINE);
                        boolean isScan = AppDataBase.getInstance().settingDao().findOne().isScan == 1;
                        if (isScan) {
                            countDown(1, true);
                        }
                    }

                    // Errors are ignored here, so the no-listen dialog stays open after a failed
                    // request.
                    @Override
                    public void onError(int code) {
                    }
                }))
        );
    }

    public void startTimer() {
        // The timer layout is shown even when no location service exists, in which case nothing
        // counts down.
        text_order_hook.setVisibility(View.GONE);
        li_start_timer.setVisibility(View.VISIBLE);
        if (CommonApp.locService != null) {
            // The location service counts from 301 and passes the current value to this callback.
            // At 0 or below, a stop request goes to the server. Example: 65 gives minutes 1 and
            // seconds "05"; 301 gives 5 and "01".
            CommonApp.locService.startTimer(301, integer -> {
                if (integer <= 0) {
                    countDown(2, true);
                } else {
                    text_order_hook.setVisibility(View.GONE);
                    li_start_timer.setVisibility(View.VISIBLE);
                }
                int minutes = integer / 60;
                int second = (integer % 60);
                text_minute.setText(minutes + "");
                // %02d pads single-digit seconds with a leading zero.
                text_second.setText(String.format("%02d", second));
                return null;
            });
        }
    }

    private void showBase(Employ driverInfo) {
        if (driverInfo == null) {
            return;
        }
        if (driverInfo.isYouxiang == 1) {
            youxiang_sign.setVisibility(View.VISIBLE);
        } else {
            youxiang_sign.setVisibility(View.GONE);
        }
        text_driver_name.setText(driverInfo.real_name);
        text_driver_number.setText("工号:" + driverInfo.user_name);
        RequestOptions mainOptions = new RequestOptions().centerCrop().transform(new GlideCircleTransform())
                .placeholder(R.mipmap.photo_default_1)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The portrait address is the same image host prefix followed by the stored portrait path,
        // drawn as a circle with a default photo placeholder.
        String path = "https://image.cdn.example/" + driverInfo.portrait_path;

        Glide.with(ElectronicWorkCardActivity.this).load(path).apply(mainOptions).into(img_driver_photo);
    }

    /**
     * Takes a View so it can serve directly as a click handler that closes the screen.
     */
    public void finishActivity(View view) {
        finish();
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }

    /**
     * Stops the shared location-service timer if there is one. It then hides the timer layout and
     * shows the hook text only when showHook is true.
     */
    public void stopTimer(boolean showHook) {
        if (CommonApp.locService != null) {
            CommonApp.locService.stopTimer();
        }
        text_order_hook.setVisibility(showHook ? View.VISIBLE : View.GONE);
        li_start_timer.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer that startTimer began when this screen is destroyed.
        if (CommonApp.locService != null) {
            CommonApp.locService.stopTimer();
        }
    }
}

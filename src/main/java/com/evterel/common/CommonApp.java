/*
 * Runs app-wide setup in the main application process: it tracks the phone's call state and, once
 * registerCallBack is called, watches the lifecycle of every activity. It binds a location
 * service, an upload service reached through AIDL, and a floating-window service, and keeps their
 * live handles in static fields. Each connection binds again when it drops. A count of started
 * activities marks the moves between foreground and background. Going to the background can
 * trigger a spoken and vibrating reminder and show the floating window, and returning removes the
 * window. Each lifecycle-owning activity gets receivers and observers that match the callback
 * interfaces it implements. A lazily built navigation instance passes its events to every live
 * NaviFace activity on the stack.
 */
package com.evterel.common;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviPath;
import com.evterel.common.activity.ElectronicWorkCardActivity;
import com.evterel.common.mvp.grab.GrabActivity2;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.common.navi.NaviFace;
import com.evterel.common.push.FeeChangeObserver;
import com.evterel.common.push.HandlePush;
import com.evterel.common.push.MQManager;
import com.evterel.common.receiver.AnnReceiver;
import com.evterel.common.receiver.EmployStatusChangeReceiver;
import com.evterel.common.receiver.NoticeReceiver;
import com.evterel.common.receiver.OrderFinishReceiver;
import com.evterel.common.receiver.SettingChangeReceiver;
import com.evterel.common.service.LocService;
import com.evterel.common.service.UpService;
import com.evterel.common.service.WindowConService;
import com.evterel.component.ComponentApp;
import com.evterel.component.Config;
import com.evterel.component.IUpCallBack;
import com.evterel.component.IUpService;
import com.evterel.component.app.ActManager;
import com.evterel.component.app.XApp;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.loc.LocObserver;
import com.evterel.component.network.ApiManager;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.receiver.MqttChangeReceiver;
import com.evterel.component.receiver.OrderStatusReceiver;
import com.evterel.component.receiver.PaySuccReceiver;
import com.evterel.component.receiver.SameOrderReceiver;
import com.evterel.component.receiver.TencentOrderChangeReceiver;
import com.evterel.component.result.EmResult;
import com.evterel.component.result.SingleAmapNaviListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.LogUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity;

import java.util.Stack;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonApp extends ComponentApp {

    /**
     * Holds the last resumed activity. Nothing here clears it on pause or destroy, so it can still
     * point to an activity that is no longer visible.
     */
    public static Activity currentActivity;

    /**
     * Assigned only in onCreate after the process check. onActivityStopped and PhoneStateReceiver
     * read it.
     */
    private TelephonyManager telephonyManager;
    private PhoneStateReceiver phoneStateReceiver;
    /**
     * Null until the location binding connects, and null again after a disconnect or
     * unbindLocationService. Callers in this class check for null before use.
     */
    public static LocService locService;
    /**
     * Replaced with a new instance on every bindLocationService call. unbindLocationService uses
     * whichever instance is current.
     */
    private static ServiceConnection locServiceConnection;
    private static ServiceConnection upServiceConnection;
    public static WindowConService windowConService;
    private static ServiceConnection windowServiceConnection;
    private static WindowConService.WindowBinder windowBinder;
    /**
     * Built at most once by getAmapNavi, under a lock on XApp.class. destroyedAmapNavi resets it
     * so the next call builds a new one.
     */
    private static AMapNavi aMapNavi;

    /**
     * Goes up in onActivityStarted and down in onActivityStopped. A move from 0 to 1 means
     * foreground, and a move from 1 to 0 means background. Example: A starts (1), B starts (2), A
     * stops (1), so no background event fires. Android starts the incoming activity before it
     * stops the outgoing one.
     */
    private static int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // When isAppProcess() is false, only the base setup runs. No phone-state receiver is
        // registered, and telephonyManager stays null in that process.
        if (!isAppProcess()) {
            return;
        }

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // The receiver runs on each phone-state broadcast. Its first run attaches the listener
        // that keeps the play flag in step with calls.
        this.phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Each call makes a new connection and overwrites locServiceConnection. The connection binds
     * again on its own after a disconnect, so the location service keeps reconnecting until
     * unbindLocationService clears it.
     */
    public static void bindLocationService() {
        Intent locIntent = new Intent(XApp.getInstance(), LocService.class);
        locServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                recordJournal("onServiceConnected");
                // The cast assumes the service returns its local LocationBinder, which holds only
                // while it runs in this process.
                locService = ((LocService.LocationBinder) service).getLocService();
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                recordJournal("onServiceDisconnected");
                // On API 23 and later, this logs whether the app was exempt from battery
                // optimization when the connection was lost. That gives the journal context for
                // the drop.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !((PowerManager) XApp.getInstance().getSystemService(Context.POWER_SERVICE)).isIgnoringBatteryOptimizations(XApp.getInstance().getPackageName())) {
                    //未忽略电池优化
                    recordJournal("未关闭电池优化");
                }

                // Clears the handle first, so callers see null and skip location work until the
                // new binding connects.
                locService = null;
                bindLocationService();
            }
        };
        XApp.getInstance().bindService(locIntent, locServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing when not bound. Clearing both fields lets a later bindLocationService start
     * from a clean state.
     */
    public static void unbindLocationService() {
        if (locServiceConnection != null) {
            XApp.getInstance().unbindService(locServiceConnection);
            locServiceConnection = null;
            locService = null;
        }
    }

    /**
     * Binds the upload service through AIDL. On connect, it hands the service a callback object
     * the service can call to get the app key, employee id and phone, and to report recording
     * state back to the UI.
     */
    public static void bindUpService() {
        Intent upIntent = new Intent(XApp.getInstance(), UpService.class);
        upServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Stub.asInterface returns a proxy for the binder, whether the service runs in
                // this process or another.
                iUpService = IUpService.Stub.asInterface(service);

                try {
                    iUpService.registUpCallBack(new IUpCallBack.Stub() {
                        @Override
                        public String getAppKey() throws RemoteException {
                            return EmUtil.getAppKey();
                        }

                        @Override
                        public long getEmployId() throws RemoteException {
                            return EmUtil.getEmployId();
                        }

                        @Override
                        public String getPhone() throws RemoteException {
                            Employ employ = EmUtil.getEmployInfo();
                            // Returns an empty string, not null, when no employee record is
                            // cached, so the string crosses the AIDL boundary safely.
                            return employ != null ? employ.phone : "";
                        }

                        @Override
                        public void upRecord(boolean connected) throws RemoteException {
                            // Passes the flag to the first WorkActivity found on the activity
                            // stack. If the stack holds none, the call does nothing.
                            Stack stack = ActManager.getInstance().getActivityStack();
                            for (int i = 0; i < stack.size(); i++) {
                                Activity activity = (Activity) stack.get(i);
                                if (activity instanceof WorkActivity) {
                                    ((WorkActivity) activity).showUpRecordView(connected);
                                    break;
                                }
                            }
                        }
                    });
                    // Runs only after the callback is registered. A RemoteException or other
                    // failure in either call is just printed, and iUpService keeps the proxy.
                    iUpService.setAppInfo(Config.HOST);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clears the proxy so callers stop using a dead binder, then binds again with a
                // fresh connection.
                iUpService = null;
                bindUpService();
            }
        };
        XApp.getInstance().bindService(upIntent, upServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public static void bindWindowService() {
        Intent windowIntent = new Intent(XApp.getInstance(), WindowConService.class);
        windowServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast to WindowBinder assumes the window service runs in this process and
                // returns its local binder.
                windowBinder = (WindowConService.WindowBinder) service;
                windowConService = windowBinder.getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                windowConService = null;
                // Clears the handle so the foreground and background checks skip the window until
                // the rebind connects.
                bindWindowService();
            }
        };

        XApp.getInstance().bindService(windowIntent, windowServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Skips unbinding when nothing is bound, but always clears the fields, so calling it twice
     * does no harm.
     */
    public static void unBindUpService() {
        if (upServiceConnection != null) {
            XApp.getInstance().unbindService(upServiceConnection);
        }
        upServiceConnection = null;
        iUpService = null;
    }

    /**
     * Clears the connection and binder fields. windowConService changes only through the
     * connection callbacks.
     */
    public static void unBindWindowService() {
        if (windowServiceConnection != null) {
            XApp.getInstance().unbindService(windowServiceConnection);
        }
        windowServiceConnection = null;
        windowBinder = null;
    }

    /**
     * Registers one lifecycle callback for all activities. Calling this more than once adds
     * another callback, which counts each start and stop twice and registers receivers twice.
     */
    public void registerCallBack() {
        //activity的回调
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                doWorkActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the first start after a full background period counts as entering the
                // foreground. That is when any floating window is removed.
                startedActivityCount++;
                if (startedActivityCount == 1) {
                    LogUtil.e("appstate", "foreground");
                    recordJournal("进入前台");
                    if (windowConService != null) {
                        windowConService.mRemoveWindowManager();
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

                // On each resume, except in the two excluded activities, this sends a countDown
                // request with the app key, employee id and the literal 2. The result and any
                // error are ignored.
                if (!(activity instanceof GrabActivity2) && !(activity instanceof ElectronicWorkCardActivity)) {
                    ApiManager.getInstance()
                            .createApi(Config.HOST, CommApiService.class)
                            .countDown(EmUtil.getAppKey(), EmUtil.getEmployId(), 2)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<EmResult>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(EmResult emResult) {

                                }
                            });
                }
                // Set after the request is sent, so currentActivity always tracks the activity
                // that was resumed last.
                currentActivity = activity;

                doWorkActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The reminder decision is built through a chain of checks before the counter goes
                // down. Every check runs on each stop, even when the app stays in the foreground.
                boolean canPlaySound = false;
                boolean showWindow = false;
                // showWindow is taken from the first WorkActivity on the stack. It stays false
                // when the stack holds none.
                Stack stack = ActManager.getInstance().getActivityStack();
                for (int i = 0; i < stack.size(); i++) {
                    Activity memoryActivity = (Activity) stack.get(i);
                    if (memoryActivity instanceof WorkActivity) {
                        showWindow = ((WorkActivity) memoryActivity).canShowWindow();
                        break;
                    }
                }

                // A reminder also needs that same WorkActivity to report a nonzero order count.
                // With no orders, canPlaySound stays false.
                if (showWindow) {
                    //服务中
                    for (int i = 0; i < stack.size(); i++) {
                        Activity memoryActivity = (Activity) stack.get(i);
                        if (memoryActivity instanceof WorkActivity) {
                            if (((WorkActivity) memoryActivity).hasOrderCount() != 0) {
                                //播音
                                canPlaySound = true;
                            }
                            break;
                        }
                    }
                }

                if (canPlaySound) {
                    // Stopping the camera picker never triggers a reminder. Opening the camera
                    // sends the app to the background without the driver leaving the task.
                    canPlaySound = !(activity instanceof PictureSelectorCameraEmptyActivity);
                }

                if (canPlaySound) {
                    // Any call that is ringing or active blocks the reminder.
                    canPlaySound = telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
                }

                if (canPlaySound) {
                    // Uses the play flag once and then resets it to true. Example: a call sets
                    // play to false, and the next stop that passes every other check plays nothing
                    // and sets play back to true. The stop after that can then play the reminder.
                    canPlaySound = play;
                    play = true;
                }

                --startedActivityCount;
                // Only the last stop, when the count drops to 0, runs the background branch.
                if (startedActivityCount == 0) {
                    // The toast, speech and vibration play only for a logged-in user, and only if
                    // every earlier check passed.
                    if (XApp.getMyPreferences().getBoolean("isLogin", false)) {
                        if (canPlaySound) {
                            ToastUtil.showMessage(activity, "为保证正常工作，请打开司机端运行");
                            // 播放语音
                            XApp.getInstance().syntheticVoice("", XApp.PLEASE_RETURN_APP);
                            // 震动
                            PhoneUtil.vibrate(activity, false);
                        }
                    }
                    LogUtil.e("appstate", "background");
                    recordJournal("进入后台");
                    // The floating window appears only if the window service is connected, the
                    // stopped activity is not the camera picker, and the user is logged in. The
                    // WorkActivity must also allow the window, and the sp_show_window preference
                    // must not be false. That preference defaults to true.
                    if (windowConService != null) {
                        if (!(activity instanceof PictureSelectorCameraEmptyActivity)) {
                            if (XApp.getMyPreferences().getBoolean("isLogin", false)) {
                                //登录状态
                                boolean requestServer = false;
                                for (int i = 0; i < stack.size(); i++) {
                                    Activity memoryActivity = (Activity) stack.get(i);
                                    if (memoryActivity instanceof WorkActivity) {
                                        requestServer = ((WorkActivity) memoryActivity).canShowWindow();
                                        break;
                                    }
                                }
                                //服务中并且没有关闭显示独立窗口
                                if (requestServer && XApp.getMyPreferences().getBoolean("sp_show_window", true)) {
                                    windowConService.mInitWindowManager();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns early on a null activity. Otherwise it attaches WorkActivity-only setup and then the
     * general receiver setup, which every lifecycle owner gets.
     */
    private void doWorkActivityCreated(Activity activity) {
        if (activity == null) {
            return;
        }

        if (activity instanceof WorkActivity) {
            // Creating a WorkActivity binds the upload and window services and broadcasts
            // stop_record. It also keeps the screen on while that window is shown.
            bindUpService();
            bindWindowService();
            activity.sendBroadcast(new Intent("intent.action.stop_record"));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            WorkActivity workActivity = (WorkActivity) activity;
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleObserver() {

                MqttChangeReceiver mqttChangeReceiver;

                @OnLifecycleEvent((Lifecycle.Event.ON_RESUME))
                public void onResume() {
                    // Each resume creates a new receiver and registers it with the application
                    // context, not the activity, because registerReceiver here belongs to
                    // CommonApp.
                    mqttChangeReceiver = new MqttChangeReceiver(workActivity);
                    IntentFilter mqttChangeFilter = new IntentFilter();
                    mqttChangeFilter.addAction("mqtt_notify_action");
                    registerReceiver(mqttChangeReceiver, mqttChangeFilter);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause() {
                    // The field is not cleared, but each pause follows the resume that set it.
                    // That keeps each registration matched with one unregistration.
                    if (mqttChangeReceiver != null) {
                        unregisterReceiver(mqttChangeReceiver);
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Destroying a WorkActivity unbinds the upload and window services. The
                    // location service stays bound.
                    unBindUpService();
                    unBindWindowService();
                }
            });
        }

        // Every LifecycleOwner, WorkActivity included, gets this observer. What it registers
        // depends only on the interfaces the activity implements.
        if (activity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(new LifecycleObserver() {
                // Each field stays null unless the matching interface is implemented. onDestroy
                // uses that null to skip unregistering.
                CancelOrderReceiver cancelOrderReceiver;
                EmployStatusChangeReceiver employStatusChangeReceiver;
                NoticeReceiver noticeReceiver;
                AnnReceiver annReceiver;
                SettingChangeReceiver settingChangeReceiver;
                OrderFinishReceiver orderFinishReceiver;
                PaySuccReceiver paySuccReceiver;
                OrderStatusReceiver orderStatusReceiver;
                TencentOrderChangeReceiver tencentOrderChangeReceiver;
                SameOrderReceiver sameOrderReceiver;


                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                public void onCreate() {
                    // Registered with the activity context, not the application, so onDestroy must
                    // unregister it from the same activity.
                    if (activity instanceof CancelOrderReceiver.OnCancelListener) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.evterel.v5driver.BROAD_CANCEL_ORDER");
                        intentFilter.addAction("com.evterel.v5driver.BROAD_BACK_ORDER");
                        cancelOrderReceiver = new CancelOrderReceiver((CancelOrderReceiver.OnCancelListener) activity);
                        activity.registerReceiver(cancelOrderReceiver, intentFilter);
                    }

                    if (activity instanceof EmployStatusChangeReceiver.OnStatusChangeListener) {
                        IntentFilter employFilter = new IntentFilter();
                        employFilter.addAction("com.evterel.v5driver.EMPLOY_STATUS_CHANGE");
                        employFilter.addAction("com.evterel.v5driver.send.book_order");
                        employStatusChangeReceiver = new EmployStatusChangeReceiver((EmployStatusChangeReceiver.OnStatusChangeListener) activity);
                        activity.registerReceiver(employStatusChangeReceiver, employFilter);
                    }

                    if (activity instanceof NoticeReceiver.OnReceiveNotice) {
                        noticeReceiver = new NoticeReceiver((NoticeReceiver.OnReceiveNotice) activity);
                        activity.registerReceiver(noticeReceiver, new IntentFilter("com.evterel.v5driver.BROAD_NOTICE"));
                    }

                    if (activity instanceof AnnReceiver.OnReceiveAnn) {
                        annReceiver = new AnnReceiver((AnnReceiver.OnReceiveAnn) activity);
                        activity.registerReceiver(annReceiver, new IntentFilter("com.evterel.v5driver.BROAD_ANN"));
                    }

                    if (activity instanceof SettingChangeReceiver.OnSettingChangeListener) {
                        settingChangeReceiver = new SettingChangeReceiver((SettingChangeReceiver.OnSettingChangeListener) activity);
                        activity.registerReceiver(settingChangeReceiver, new IntentFilter("com.evterel.v5driver.BROAD_SETTING_CHANGE"));
                    }

                    if (activity instanceof OrderFinishReceiver.OnFinishListener) {
                        orderFinishReceiver = new OrderFinishReceiver((OrderFinishReceiver.OnFinishListener) activity);
                        activity.registerReceiver(orderFinishReceiver, new IntentFilter("com.evterel.v5driver.BROAD_FINISH_ORDER"));
                    }

                    if (activity instanceof LocObserver) {
                        // The activity is added as a location observer only if the location
                        // service is already connected at creation. An activity created before the
                        // connection is never added here.
                        if (locService != null) {
                            locService.addObserver((LocObserver) activity);
                        }
                    }

                    if (activity instanceof FeeChangeObserver) {
                        // Fee-change push updates reach the activity through HandlePush until
                        // ON_DESTROY removes it.
                        HandlePush.getInstance().addObserver((FeeChangeObserver) activity);
                    }

                    if (activity instanceof PaySuccReceiver.PaySucc) {
                        paySuccReceiver = new PaySuccReceiver((PaySuccReceiver.PaySucc) activity);
                        activity.registerReceiver(paySuccReceiver, new IntentFilter("ACTION_PAY_SUCC"));
                    }

                    if (activity instanceof OrderStatusReceiver.OrderCallback) {
                        orderStatusReceiver = new OrderStatusReceiver((OrderStatusReceiver.OrderCallback) activity);
                        activity.registerReceiver(orderStatusReceiver, new IntentFilter("action_close_activity"));
                    }

                    if (activity instanceof TencentOrderChangeReceiver.OrderChangeCallback) {
                        tencentOrderChangeReceiver = new TencentOrderChangeReceiver((TencentOrderChangeReceiver.OrderChangeCallback) activity);
                        activity.registerReceiver(tencentOrderChangeReceiver, new IntentFilter("tencent_change"));
                    }

                    if (activity instanceof SameOrderReceiver.SameOrderCallback) {
                        sameOrderReceiver = new SameOrderReceiver((SameOrderReceiver.SameOrderCallback) activity);
                        activity.registerReceiver(sameOrderReceiver, new IntentFilter("same_order_change"));
                    }
                }

                // Mirrors onCreate, so every registration lasts from ON_CREATE to ON_DESTROY of
                // the same activity.
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (cancelOrderReceiver != null) {
                        activity.unregisterReceiver(cancelOrderReceiver);
                    }

                    if (employStatusChangeReceiver != null) {
                        activity.unregisterReceiver(employStatusChangeReceiver);
                    }

                    if (noticeReceiver != null) {
                        activity.unregisterReceiver(noticeReceiver);
                    }

                    if (annReceiver != null) {
                        activity.unregisterReceiver(annReceiver);
                    }

                    if (settingChangeReceiver != null) {
                        activity.unregisterReceiver(settingChangeReceiver);
                    }

                    if (orderFinishReceiver != null) {
                        activity.unregisterReceiver(orderFinishReceiver);
                    }

                    if (activity instanceof LocObserver) {
                        // Removal happens only while the service is connected. If the service
                        // disconnected in between, no removal runs here.
                        if (locService != null) {
                            locService.deleteObserver((LocObserver) activity);
                        }
                    }
                    if (activity instanceof FeeChangeObserver) {
                        HandlePush.getInstance().deleteObserver((FeeChangeObserver) activity);
                    }

                    if (paySuccReceiver != null) {
                        activity.unregisterReceiver(paySuccReceiver);
                    }

                    if (orderStatusReceiver != null) {
                        activity.unregisterReceiver(orderStatusReceiver);
                    }

                    if (tencentOrderChangeReceiver != null) {
                        activity.unregisterReceiver(tencentOrderChangeReceiver);
                    }

                    if (sameOrderReceiver != null) {
                        activity.unregisterReceiver(sameOrderReceiver);
                    }
                }
            });
        }
    }

    /**
     * A WorkActivity resumed while logged out is sent to the login route and finished. Otherwise
     * the push notification is cleared, and the activity gets the current MQTT status.
     */
    private void doWorkActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        if (activity instanceof WorkActivity) {
            if (!XApp.getMyPreferences().getBoolean("isLogin", false)) {
                ARouter.getInstance().build("/personal/LoginActivity").navigation();
                activity.finish();
            } else {
                WorkActivity workActivity = (WorkActivity) activity;
                NotificationManager manager = (NotificationManager) workActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(HandlePush.NOTIFY_ID);
                }
                // A status of exactly 1 maps to MQTT_NOTIFY_OK, and any other value maps to
                // MQTT_NOTIFY_ERROR. Example: a status of 0 shows the error state.
                workActivity.onMqttChange(MQManager.INSTANCE.getMqttStatus() != 1 ? MqttChangeReceiver.MQTT_NOTIFY_ERROR : MqttChangeReceiver.MQTT_NOTIFY_OK);
            }
        }
    }


    /**
     * Uses double-checked locking, so only the first caller's context is captured by the listener
     * for its toasts. If AMapNavi.getInstance throws, the field stays null and the error reaches
     * the caller as a RuntimeException, so the next call tries again.
     */
    public static AMapNavi getAmapNavi(final Context context) {
        if (aMapNavi == null) {
            synchronized (XApp.class) {
                if (aMapNavi == null) {
                    //设置导航监听
                    try {
                        aMapNavi = AMapNavi.getInstance(context);
                        // Switches on multi-route navigation for the shared instance before any
                        // listener is attached.
                        aMapNavi.setMultipleRouteNaviMode(true);//多路径导航
                        aMapNavi.addAMapNaviListener(new SingleAmapNaviListener() {
                            @Override
                            public void onLocationChange(AMapNaviLocation naviLocation) {
                                // Each forwarding callback walks the whole activity stack and
                                // skips finishing or destroyed activities. Every remaining
                                // NaviFace gets the same event, so several screens can react at
                                // once.
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onLocationChange(naviLocation);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onReCalculateRouteForYaw() {
                                // Tells the user with a toast that the route is being
                                // recalculated, then notifies every live NaviFace.
                                ToastUtil.showMessage(context, "偏航重新规划路径");
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onReCalculateRouteForYaw();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void updateBackupPath(NaviPath[] naviPaths) {


                            }

                            @Override
                            public void onUpdateNaviPath() {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onUpdateNaviPath();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onNaviRouteNotify(data);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onNaviInfoUpdate(NaviInfo naviInfo) {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onNaviInfoUpdate(naviInfo);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void showCross(AMapNaviCross aMapNaviCross) {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).showCross(aMapNaviCross);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void hideCross() {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).hideCross();
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onGpsSignalWeak(boolean b) {

                            }

                            @Override
                            public void onUpdateGpsSignalStrength(int strength) {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).onUpdateGpsSignalStrength(strength);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                AMapNaviPath info = aMapNavi.getNaviPaths().get(12);
                                                ((NaviFace) activity).onCalculateRouteSuccess(info);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCalculateRouteFailure(int errorInfo) {
                                // The toast adds the SDK's numeric error code after the text. Each
                                // live NaviFace then shows its own failed state.
                                ToastUtil.showMessage(context, "获取路径规划失败" + errorInfo);
                                Stack stack = ActManager.getInstance().getActivityStack();
                                for (Object o : stack) {
                                    if (o instanceof Activity) {
                                        Activity activity = (Activity) o;
                                        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                                            if (activity instanceof NaviFace) {
                                                ((NaviFace) activity).showCalculateFailed();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } catch (AMapException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return aMapNavi;
    }

    /**
     * Destroys the SDK instance and clears the field, so the next getAmapNavi call builds a new
     * instance with a new listener.
     */
    public static void destroyedAmapNavi() {
        if (aMapNavi != null) {
            AMapNavi.destroy();
        }
        aMapNavi = null;
    }

    /**
     * A non-static inner class, so it can reach the app's telephonyManager.
     */
    class PhoneStateReceiver extends BroadcastReceiver {

        // 同一个监听器，重复注册只会替换，不会累积
        private PhoneStateListener listener;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The first broadcast creates the listener, and later broadcasts pass the same object
            // to listen again.
            telephonyManager.listen(listener != null ? listener : (listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    // IDLE allows the reminder again, while an active or ringing call blocks it.
                    // onActivityStopped reads the flag when the app goes to the background. Other
                    // states leave it as it is.
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            play = true;
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                        case TelephonyManager.CALL_STATE_RINGING:
                            play = false;
                            break;
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            }), PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}

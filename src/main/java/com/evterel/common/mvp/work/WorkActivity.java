/*
 * Runs the driver's home screen. onResume pulls the driver record and the running orders, the
 * driver and settings are stored in the local database, and showStatus turns the status and the
 * order count into the status label and the listen button. The button leads either through
 * listenOrder, confirmAndOnline and online, or through offline; each success calls loadDriver
 * again so the label follows the server. The listener interfaces are called back by receivers, and
 * their methods mostly reload or redraw. status and orders are the shared state read by
 * canShowWindow and hasOrderCount, so both are only as fresh as the last load.
 */
package com.evterel.common.mvp.work;

import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommApiService;
import com.evterel.common.CommonApp;
import com.evterel.common.R;
import com.evterel.common.activity.ElectronicWorkCardActivity;
import com.evterel.common.entity.ActInfo;
import com.evterel.common.entity.Advertise;
import com.evterel.common.entity.ListenStopOrder;
import com.evterel.common.entity.MultipleOrder;
import com.evterel.common.mvp.appointment.AppointmentActivity;
import com.evterel.common.receiver.AnnReceiver;
import com.evterel.common.receiver.EmployStatusChangeReceiver;
import com.evterel.common.receiver.NoticeReceiver;
import com.evterel.common.receiver.SettingChangeReceiver;
import com.evterel.common.result.LoginResult;
import com.evterel.common.result.QueryOrdersResult;
import com.evterel.common.viewpager.CommonViewPager;
import com.evterel.common.viewpager.ViewImageHolder;
import com.evterel.common.widget.ListeningConfirmationDialog;
import com.evterel.common.widget.NoListenOrderDialog;
import com.evterel.common.widget.SystemCheckDialog;
import com.evterel.component.Config;
import com.evterel.component.EmployStatus;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.receiver.MqttChangeReceiver;
import com.evterel.component.receiver.SystemcheckReceiver;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.activity.CreateActivity;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 工作台: the driver's state and listen control, his running orders, and the way to the other screens.
 */
public class WorkActivity extends RxBaseActivity implements MqttChangeReceiver.OnMqttChange,
        CancelOrderReceiver.OnCancelListener, EmployStatusChangeReceiver.OnStatusChangeListener,
        NoticeReceiver.OnReceiveNotice, AnnReceiver.OnReceiveAnn, SettingChangeReceiver.OnSettingChangeListener,
        SystemcheckReceiver.OnNetChange, ViewImageHolder.ActivityId {

    /**
     * Request code passed with the create-order screen.
     */
    private static final int CREATE = 1;

    private TextView textStatus;
    private Button btnListen;
    private TextView textMqtt;
    private TextView textUpRecord;
    private TextView textNoOrder;
    private TextView textDevice;
    private CommonViewPager<Advertise.AdvertiseInfo> banner;
    /**
     * Registered in initViews and unregistered in onDestroy, so each registration has exactly one
     * matching unregister.
     */
    private final SystemcheckReceiver systemcheckReceiver = new SystemcheckReceiver();

    /**
     * Replaced as a whole by loadOrders; OrderAdapter reads this list directly.
     */
    private final List<MultipleOrder> orders = new ArrayList<>();
    private final OrderAdapter adapter = new OrderAdapter();
    /**
     * The last value passed to showStatus; it is null until the first driver load or status
     * broadcast.
     */
    private String status;
    /**
     * Kept so online can dismiss it after success; it is null until the listen button has been
     * pressed once.
     */
    private NoListenOrderDialog noListenOrderDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CommonApp.bindLocationService();
        textStatus = findViewById(R.id.text_status);
        btnListen = findViewById(R.id.btn_listen);
        textMqtt = findViewById(R.id.text_mqtt);
        textUpRecord = findViewById(R.id.text_up_record);
        textNoOrder = findViewById(R.id.text_no_order);
        textDevice = findViewById(R.id.text_device);
        banner = findViewById(R.id.banner);
        loadAdvertise();
        systemcheckReceiver.setEvent(this);
        // One receiver takes both the system broadcasts (connectivity, location providers) and the
        // app's own actions, and setEvent(this) routes them to onNetChange, showGpsState,
        // updateDriverInfo and the window methods.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction(SystemcheckReceiver.ACTION_UP_DRIVER_INFO);
        filter.addAction(SystemcheckReceiver.ACTION_HIDE_WINDOW);
        filter.addAction(SystemcheckReceiver.ACTION_SHOW_WINDOW);
        registerReceiver(systemcheckReceiver, filter);
        RecyclerView recyclerView = findViewById(R.id.recycler_orders);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        btnListen.setOnClickListener(v -> {
            // showStatus treats ONLINE as resting, so pressing the button then starts listening;
            // any other status takes the stop path.
            if (EmployStatus.ONLINE.equals(status)) {
                noListenOrderDialog = new NoListenOrderDialog(this, this::listenOrder);
                noListenOrderDialog.show();
            } else {
                offline();
            }
        });
        findViewById(R.id.btn_appointment).setOnClickListener(v -> startActivity(new Intent(this, AppointmentActivity.class)));
        findViewById(R.id.btn_work_card).setOnClickListener(v -> startActivity(new Intent(this, ElectronicWorkCardActivity.class)));
        findViewById(R.id.btn_personal).setOnClickListener(v ->
                startActivity(new Intent().setClassName(this, "com.evterel.personal.activity.PersonalActivity2")));
        findViewById(R.id.btn_history).setOnClickListener(v -> ARouter.getInstance().build("/common/LiushuiActivity2").navigation());
        findViewById(R.id.btn_health).setOnClickListener(v -> startActivity(new Intent(this, WebHelpActivity.class)
                .putExtra(WebHelpActivity.TITLE, getString(R.string.work_health))
                .putExtra(WebHelpActivity.CONTENT, WebHelpActivity.HEALTH_CLOCKING)));
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.work_toolbar);
        toolbar.setTitle(R.string.work_title);
        toolbar.setRightText(R.string.work_create, v -> {
            // In service means listening or on a trip. Then the driver may create an order for
            // himself (CREATE_BYME); otherwise only for a customer. isOnline and origigStatus
            // carry the same fact as a boolean and as 1 or 0.
            boolean inService = canShowWindow();
            startActivityForResult(new Intent(this, CreateActivity.class)
                    .putExtra(CreateActivity.CREATE_TYPE, inService ? CreateActivity.CREATE_BYME : CreateActivity.CREATE_ONLY_HELP_CUSTOMERS)
                    .putExtra("isOnline", inService)
                    .putExtra("origigStatus", inService ? 1 : 0), CREATE);
        });
    }

    /**
     * Also after creating an order: the driver's state and orders as the new order left them.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadDriver();
        loadOrders();
    }

    /**
     * Every request in this class goes through this helper against Config.HOST.
     */
    private CommApiService api() {
        return ApiManager.getInstance().createApi(Config.HOST, CommApiService.class);
    }

    /**
     * The driver and his company's settings, as the server has them now.
     */
    private void loadDriver() {
        mRxManager.add(api().getDriverInfo(EmUtil.getEmployId(), EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<LoginResult>(this, false, false, result -> {
                    // The driver row is stored before showStatus runs. The settings are replaced
                    // only when the answer carries them: deleteAll and then insert, so findOne
                    // sees the new row, while a null setting keeps the old one.
                    AppDataBase.getInstance().employDao().insertEmploy(result.employInfo);
                    if (result.setting != null) {
                        AppDataBase.getInstance().settingDao().deleteAll();
                        AppDataBase.getInstance().settingDao().insertSetting(result.setting);
                    }
                    showStatus(result.employInfo.status);
                })));
    }

    private void loadOrders() {
        // Page 1 with limit 100, so at most 100 running orders are listed and counted by
        // hasOrderCount.
        mRxManager.add(api().queryRunningOrders(EmUtil.getEmployId(), EmUtil.getAppKey(), 1, 100)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<QueryOrdersResult>(this, false, false, result -> {
                    // Clear and then add replaces the list; a null orders field leaves it empty
                    // and shows the no-order text.
                    orders.clear();
                    if (result.orders != null) {
                        orders.addAll(result.orders);
                    }
                    adapter.notifyDataSetChanged();
                    textNoOrder.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    // Redraws the status because the trip or listening label depends on
                    // orders.size(). For example, a working status shows listening with 0 orders
                    // and trip after a load that brings 1. This is skipped until status has been
                    // set.
                    if (status != null) {
                        showStatus(status);
                    }
                })));
    }

    /**
     * The home banner: the company's adverts of slot 1 (首页滚动广告).
     */
    private void loadAdvertise() {
        mRxManager.add(api().getAdvertise(EmUtil.getAppKey(), EmUtil.getEmployId())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<Advertise>(this, false, false, result -> {
                    List<Advertise.AdvertiseInfo> home = new ArrayList<>();
                    // A null advertises field iterates over the empty home list itself, so the
                    // loop runs zero times.
                    for (Advertise.AdvertiseInfo info : result.advertises == null ? home : result.advertises) {
                        if (info.loc == 1) {
                            home.add(info);
                        }
                    }
                    // With no slot-1 advert the banner keeps its layout visibility.
                    if (!home.isEmpty()) {
                        banner.setVisibility(View.VISIBLE);
                        banner.setPagers(home, () -> new ViewImageHolder(this));
                    }
                })));
    }

    /**
     * An advert of an activity opens its share screen: invite passengers, or drivers for referral_employ.
     */
    @Override
    public void clickId(long activityId, long id) {
        // The share screen gets TYPE 1 when the activity type is referral_employ and 0 for any
        // other type.
        mRxManager.add(api().getActivity(EmUtil.getAppKey(), activityId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ActInfo>(this, true, false, result -> startActivity(new Intent()
                        .setClassName(this, "com.evterel.personal.activity.ShareActivity")
                        .putExtra("TYPE", "referral_employ".equals(result.activity.type) ? 1 : 0)))));
    }

    /**
     * A resting driver may go online and a working one offline; a frozen or logged-out one has
     * neither.
     */
    private void showStatus(String status) {
        this.status = status;
        boolean resting = EmployStatus.ONLINE.equals(status);
        // Checked in order: resting, frozen, offline, then any other status split by running
        // orders. For example, a working status with 2 orders shows trip and with 0 shows
        // listening.
        textStatus.setText(resting ? R.string.status_resting : EmployStatus.FROZEN.equals(status) ? R.string.status_frozen
                : EmployStatus.OFFLINE.equals(status) ? R.string.status_offline
                : hasOrderCount() > 0 ? R.string.status_trip : R.string.status_listening);
        // Visible when resting (go online) or in service (stop listening); hidden for frozen,
        // offline and a null status.
        btnListen.setVisibility(resting || canShowWindow() ? View.VISIBLE : View.GONE);
        btnListen.setText(resting ? R.string.work_listen : R.string.work_stop_listen);
    }

    /**
     * 听单: the device check when the company asks for it, then the part-time or full-time
     * confirmation, then online.
     */
    private void listenOrder() {
        Setting setting = AppDataBase.getInstance().settingDao().findOne();
        // The check dialog appears only when checkDevices is set, isOnline is 1 and the last check
        // is more than 300000 ms old. A check 4 minutes ago goes straight on; one 6 minutes ago
        // shows the dialog. A missing setting row makes this line throw.
        if (setting.checkDevices && setting.isOnline == 1
                && System.currentTimeMillis() - EmUtil.getLastSysCheckTime() > 5 * 60 * 1000) {
            new SystemCheckDialog(this, result -> {
                // An empty result means every check passed and the flow goes on. A non-empty
                // result is uploaded with devicesRecord and confirmAndOnline is not called. The
                // null return satisfies the callback's return type.
                if (result.isEmpty()) {
                    confirmAndOnline(setting);
                } else {
                    mRxManager.add(api().devicesRecord(EmUtil.getAppKey(), EmUtil.getEmployId(), result)
                            .filter(new HttpResultFunc<>())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubscriber<EmResult>(this, false, false, emResult -> {
                            })));
                }
                return null;
            }).show();
        } else {
            confirmAndOnline(setting);
        }
    }

    private void confirmAndOnline(Setting setting) {
        Employ employ = AppDataBase.getInstance().employDao().findById(EmUtil.getEmployId());
        // driver_type 1 gets type 1 when part-time confirmation is on and isOnline is 1. Any other
        // driver_type gets 2 when full-time confirmation is on and isOnline is 1. 0 skips the
        // dialog, e.g. driver_type 1 with isOnline 0 goes online with no remark.
        int listenType = 0;
        if (employ.driver_type == 1) {
            listenType = setting.isParttimeEmploy && setting.isOnline == 1 ? 1 : 0;
        } else if (setting.isFulltimeEmploy && setting.isOnline == 1) {
            listenType = 2;
        }
        if (listenType > 0) {
            new ListeningConfirmationDialog(this, listenType, type -> {
                // The remark is the fixed confirmation text for the chosen type; online(null)
                // sends no remark field at all.
                online(type == 1 ? "兼职代驾司机上线时已确认听单信息。" : "全职代驾司机上线时已确认听单信息。");
                return null;
            }).show();
        } else {
            online(null);
        }
    }

    private void online(String remark) {
        mRxManager.add(api().online(EmUtil.getEmployId(), EmUtil.getAppKey(), remark)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<ListenStopOrder>(this, true, false, result -> {
                    if (noListenOrderDialog != null) {
                        noListenOrderDialog.dismiss();
                    }
                    // Plays the ON_LINE voice prompt, then reloads the driver so the label and
                    // button follow the new status.
                    XApp.getInstance().syntheticVoice("", XApp.ON_LINE);
                    loadDriver();
                })));
    }

    private void offline() {
        // Uses the last loaded order list: any running order blocks going offline, and no request
        // is sent.
        if (hasOrderCount() > 0) {
            ToastUtil.showMessage(this, getString(R.string.work_has_order));
            return;
        }
        mRxManager.add(api().offline(EmUtil.getEmployId(), EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<EmResult>(this, true, false, result -> loadDriver())));
    }

    public void showUpRecordView(boolean connected) {
        // runOnUiThread lets this be called from any thread.
        runOnUiThread(() -> textUpRecord.setVisibility(connected ? View.VISIBLE : View.GONE));
    }

    /**
     * 服务中: listening or on a trip.
     */
    public boolean canShowWindow() {
        // A null status counts as not in service.
        return status != null && !EmployStatus.ONLINE.equals(status)
                && !EmployStatus.OFFLINE.equals(status) && !EmployStatus.FROZEN.equals(status);
    }

    public int hasOrderCount() {
        return orders.size();
    }

    @Override
    public void onMqttChange(int status) {
        // Any MQTT state other than MQTT_NOTIFY_OK shows the warning.
        textMqtt.setVisibility(status == MqttChangeReceiver.MQTT_NOTIFY_OK ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onCancelOrder(long orderId, String orderType, String msg) {
        ToastUtil.showMessage(this, msg);
        // Reloading the orders also redraws the status, because loadOrders calls showStatus.
        loadOrders();
    }

    @Override
    public void onStatusChange(String status) {
        showStatus(status);
    }

    @Override
    public void onSendBookOrder(long orderId) {
        loadOrders();
    }

    @Override
    public void onReceiveNotice(String content) {
        new AlertDialog.Builder(this).setTitle(R.string.work_notice).setMessage(content)
                .setPositiveButton(R.string.sure, null).show();
    }

    @Override
    public void onReceiveAnn(String content) {
        new AlertDialog.Builder(this).setTitle(R.string.work_ann).setMessage(content)
                .setPositiveButton(R.string.sure, null).show();
    }

    @Override
    public void onSettingChange() {
        loadDriver();
    }

    @Override
    public void onNetChange(int netWorkState) {
        // textDevice is shared with showGpsState, and whichever call comes last sets both its text
        // and its visibility; a GPS-on event can hide the network warning.
        textDevice.setVisibility(netWorkState == -1 ? View.VISIBLE : View.GONE);
        textDevice.setText(R.string.work_net_error);
    }

    @Override
    public void showGpsState(boolean isEnable) {
        textDevice.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        textDevice.setText(R.string.work_gps_error);
    }

    @Override
    public void updateDriverInfo() {
        loadDriver();
    }

    /**
     * Another screen of the app covers this one, so the floating ball is not wanted.
     */
    @Override
    public void setShowWindow() {
        // The floating window is set up only when the window service exists and canShowWindow
        // holds.
        if (CommonApp.windowConService != null && canShowWindow()) {
            CommonApp.windowConService.mInitWindowManager();
        }
    }

    @Override
    public void setHideWindow() {
        if (CommonApp.windowConService != null) {
            CommonApp.windowConService.mRemoveWindowManager();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver from initViews.
        unregisterReceiver(systemcheckReceiver);
        super.onDestroy();
    }

    /**
     * An inner class, so it reads the activity's orders list and getString directly.
     */
    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work_order, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            MultipleOrder order = orders.get(position);
            // A null endPlace prints as an empty string after the arrow.
            holder.place.setText(order.startPlace + " → " + (order.endPlace == null ? "" : order.endPlace));
            // isBookOrder 1 labels the row as a booked order; any other value labels it as
            // running.
            holder.status.setText(order.isBookOrder == 1 ? getString(R.string.work_book_order) : getString(R.string.work_running_order));
            holder.itemView.setOnClickListener(v -> ARouter.getInstance()
                    .build("/daijia/FlowActivity")
                    .withLong("orderId", order.orderId)
                    .navigation());
        }

        @Override
        public int getItemCount() {
            // Counts the activity's list, so every change to orders needs notifyDataSetChanged, as
            // loadOrders does.
            return orders.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final TextView place;
            final TextView status;

            Holder(View itemView) {
                super(itemView);
                place = itemView.findViewById(R.id.text_order_place);
                status = itemView.findViewById(R.id.text_order_status);
            }
        }
    }
}

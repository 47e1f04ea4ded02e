/*
 * Lists reservation orders for the driver and lets the driver grab or cancel one. A query can be
 * started by a tab change, a seekbar release, pull-to-refresh, a cancel or back broadcast, or a
 * finished grab or cancel. Each query first takes one location fix through the AMap client and
 * then fetches the driver's running orders, keeping those flagged as reservations in
 * receiverOrders. It then asks for nearby reservation orders using the current distance and
 * sortType, and showOrderRecycler merges both lists for the adapter. The location client is
 * created lazily and destroyed after each fix or failure, and the broadcast receiver lives from
 * initViews to onDestroy.
 */
package com.evterel.common.mvp.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.adapter.BookOrderAdapter;
import com.evterel.common.entity.MultipleOrder;
import com.evterel.common.result.BookOrder;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 预约列表
 */
public class AppointmentActivity extends RxBaseActivity {

    private TabLayout tabLayout;
    private SwipeRecyclerView recyclerView;
    private TextView noOrderText;
    private BookOrderAdapter adapter;
    /**
     * Registered in initViews and unregistered in onDestroy. Two actions trigger a requery and a
     * third finishes the activity.
     */
    private BroadcastReceiver cancelReceiver;

    private SeekBar seekbar;
    private TextView text_progress;

    private CusToolbar toolbar;

    /**
     * Kept so that cancelOrder can tell whether a dialog is already showing.
     */
    private CancelAppointmentDialog cancelAppointmentDialog;

    private double distance; //滑动条的距离数值（km）单位
    private int sortType; //选项卡的排序方式（1为按时间排序，2为按距离排序）
    private List<BookOrder.BookData> datas;
    /**
     * Built afresh inside the running-orders flatMap on the io scheduler and read in
     * showOrderRecycler, so queries that overlap never fill the same list twice.
     */
    private List<BookOrder.BookData> receiverOrders = new ArrayList<>();

    /**
     * Created lazily by initAmapClient and set back to null by stopLocation, so each query starts
     * with a fresh client.
     */
    private AMapLocationClient aMapLocationClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment;
    }

    @Override
    public void initToolBar() {
        super.initToolBar();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLeftIcon(R.drawable.ic_arrow_back, view -> {
            finish();
        });
        toolbar.setTitle("预约订单池");
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Cancel and back broadcasts requery the list, and the finish action lets other
                // screens close this one.
                if ("com.evterel.v5driver.BROAD_CANCEL_ORDER".equals(intent.getAction()) ||
                        "com.evterel.v5driver.BROAD_BACK_ORDER".equals(intent.getAction())) {
                    queryOrder();
                } else if ("finish_appointment_activity".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evterel.v5driver.BROAD_BACK_ORDER");
        filter.addAction("com.evterel.v5driver.BROAD_CANCEL_ORDER");
        filter.addAction("finish_appointment_activity");
        registerReceiver(cancelReceiver, filter);

        noOrderText = findViewById(R.id.noOrderText);
        text_progress = findViewById(R.id.text_progress);
        seekbar = findViewById(R.id.seekbar);
        tabLayout = findViewById(R.id.sub_tab_layout);
        recyclerView = findViewById(R.id.recyclerView);
        // The tabs are rebuilt from scratch. onTabSelected tells them apart by their text, so the
        // labels and the comparison must match.
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("预约时间"));
        tabLayout.addTab(tabLayout.newTab().setText("预约距离"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().toString().equals("预约时间")) {
                    sortType = 1;
                } else {
                    sortType = 2;
                }

                queryOrder();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        //拖动进度条监听
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values up to 10 are raised to 10, so the smallest radius is 10 km. For example,
                // dragging to 4 snaps back and shows "10km内".
                if (progress <= 10) {
                    progress = 10;
                    seekbar.setProgress(10);
                }
                String label = progress + "km内";
                text_progress.setText(label);
                // distance follows every change, but the server is queried only when the drag
                // ends.
                distance = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                queryOrder();
            }
        });

        // The defaults match the first tab (time order) and the seekbar minimum.
        distance = 10;//距离默认为10
        sortType = 1;


        adapter = new BookOrderAdapter(this, new BookOrderAdapter.CallBack() {
            @Override
            public void grabOrder(long id) {
                grabBookOrder(id);
            }

            @Override
            public void cancelOrder(long orderId) {
                //对话框已显示时不重复弹出
                if (cancelAppointmentDialog != null && cancelAppointmentDialog.isShowing()) {
                    return;
                }
                // The dialog's OK button is the only path to cancelBookOrder; its cancel button
                // does nothing.
                cancelAppointmentDialog = new CancelAppointmentDialog(AppointmentActivity.this, new CancelAppointmentDialog.BtnCallback() {
                    @Override
                    public void btnOk() {
                        cancelBookOrder(orderId);
                    }

                    @Override
                    public void btnCancel() {

                    }
                });
                cancelAppointmentDialog.show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(AppointmentActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Load-more is disabled, so pull-to-refresh is the only list gesture that starts a
                // query.
                queryOrder();
            }

            @Override
            public void onLoadMore() {
            }
        });



        recyclerView.setRefreshing(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }

    @Override
    protected void onDestroy() {
        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }
        // Also releases a location client that is still waiting for a fix.
        stopLocation();
        super.onDestroy();
    }


    /**
     * 初始化高德定位
     */
    private void initAmapClient() {
        // Builds a client only when none exists, so the second call, from inside getLocationInfo,
        // reuses the one queryOrder created.
        if (aMapLocationClient == null) {
            // If construction throws, the client stays null. getLocationInfo's setLocationListener
            // call then throws a NullPointerException inside its own try, which reports a location
            // error.
            try {
                aMapLocationClient = new AMapLocationClient(this);
                // Asks for a fix every second, GPS first, high accuracy, with no cached fixes, no
                // address lookup and no mock locations.
                AMapLocationClientOption option = new AMapLocationClientOption()
                        .setInterval(1000)
                        .setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport)
                        .setGpsFirst(true)
                        .setWifiScan(true)
                        .setLocationCacheEnable(false)
                        .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                        .setNeedAddress(false)
                        .setMockEnable(false)
                        .setSensorEnable(true);
                aMapLocationClient.setLocationOption(option);
            } catch (Exception e) {
            }
        }
    }

    private void stopLocation() {
        if (aMapLocationClient != null) {
            // The SDK client is stopped and destroyed before the field is nulled, and
            // initAmapClient builds a new one for the next query.
            aMapLocationClient.stopLocation();
            aMapLocationClient.onDestroy();
            aMapLocationClient = null;
        }
    }

    //根据公司id和距离查询预约单
    private void queryBookOrder(double latitude, double longitude) {
        // Running orders (page 1, up to 100) are fetched first only to collect the driver's own
        // reservations. HttpResultFunc is placed after the flatMap, so it filters only the
        // bookOrder response.
        CommApiService service = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class);

        mRxManager.add(
                service.queryRunningOrders(EmUtil.getEmployId(), EmUtil.getAppKey(), 1, 100)
                        .flatMap(queryRunningOrdersResult -> {
                            List<BookOrder.BookData> running = new ArrayList<>();
                            if (queryRunningOrdersResult != null && queryRunningOrdersResult.orders != null
                                    && queryRunningOrdersResult.orders.size() > 0) {
                                for (int i = 0; i < queryRunningOrdersResult.orders.size(); i++) {
                                    // isBookOrder == 1 marks a reservation; all other running
                                    // orders are dropped.
                                    if (queryRunningOrdersResult.orders.get(i).isBookOrder == 1) {
                                        MultipleOrder multipleOrder = queryRunningOrdersResult
                                                .orders.get(i);
                                        BookOrder.BookData data = new BookOrder.BookData();
                                        data.orderStatus = multipleOrder.orderStatus;
                                        data.book_time = multipleOrder.orderTime;
                                        data.id = multipleOrder.orderId;
                                        data.isRunningBookOrder = true;
                                        // orderTime is in seconds, so it is multiplied by 1000
                                        // before being formatted as yyyy-MM-dd HH:mm.
                                        data.realTime = TimeUtil.getTime("yyyy-MM-dd HH:mm", multipleOrder.orderTime * 1000L);
                                        data.book_address = multipleOrder.startPlace;
                                        data.destination = multipleOrder.endPlace;

                                        // A null or empty detail type becomes "", so c_name is
                                        // never null for these rows.
                                        if (multipleOrder.orderDetailType != null
                                                && !multipleOrder.orderDetailType.isEmpty()) {
                                            data.c_name = multipleOrder.orderDetailType;
                                        } else {
                                            data.c_name = "";
                                        }
                                        running.add(data);
                                    }
                                }
                            }
                            // Assigned before bookOrder is requested, so showOrderRecycler reads
                            // the running orders from this same chain.
                            receiverOrders = running;
                            // The pool query uses distance and sortType as they are read at this
                            // moment on the io thread, together with the company id from the
                            // stored employee info.
                            return service.bookOrder(EmUtil.getAppKey(), EmUtil.getEmployId(),
                                    EmUtil.getEmployInfo().company_id, latitude, longitude, distance, sortType);
                        })
                        .filter(new HttpResultFunc<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                this, true, false, new HaveErrSubscriberListener<BookOrder>() {
                            @Override
                            public void onNext(BookOrder bookOrder) {
                                showOrderRecycler(bookOrder);
                            }

                            @Override
                            public void onError(int code) {
                                // An error in either request ends here and shows the empty state.
                                showEmpty();
                            }
                        })));

    }

    //获取当前位置信息
    public void getLocationInfo() {
        // Failures are emitted as RuntimeException values through onNext instead of onError, so
        // the subscriber's onNext sorts them by type.
        Observable<Object> observable = Observable.create(subscriber -> {
            try {
                //在订阅的时候开启高德定位
                initAmapClient();
                aMapLocationClient.setLocationListener(aMapLocation -> {
                    // Fixes with a non-zero error code are ignored, and the client keeps trying
                    // each second until it gets a good fix or the timeout fires.
                    if (aMapLocation.getErrorCode() == 0) {
                        // The client is stopped before emitting, so at most one EmLoc is sent
                        // before completion.
                        stopLocation();
                        EmLoc emLoc = new EmLoc();
                        emLoc.latitude = aMapLocation.getLatitude();
                        emLoc.longitude = aMapLocation.getLongitude();
                        subscriber.onNext(emLoc);
                        subscriber.onCompleted();
                    }
                });
                aMapLocationClient.startLocation();
            } catch (Exception e) {
                stopLocation();
                // The message carries the exception text, for example the NullPointerException
                // raised when no client could be built.
                subscriber.onNext(new RuntimeException("定位错误:" + e.getMessage()));
                subscriber.onCompleted();
            }
        });
        // If no good fix arrives within 10 seconds, the chain ends in onError, whose code is
        // appended to the location error text.
        mRxManager.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10, TimeUnit.SECONDS)
                .subscribe(new MySubscriber<>(
                        this, false, false, new HaveErrSubscriberListener<Object>() {
                    @Override
                    public void onNext(Object o) {
                        stopLocation();
                        if (o instanceof EmLoc) {
                            queryBookOrder(((EmLoc) o).latitude, ((EmLoc) o).longitude);
                        } else if (o instanceof RuntimeException) {
                            // Only the refresh indicator is stopped; the current list stays as it
                            // was.
                            recyclerView.complete();
                            ToastUtil.showMessage(AppointmentActivity.this, ((RuntimeException) o).getMessage());
                        }
                    }

                    @Override
                    public void onError(int code) {
                        stopLocation();
                        recyclerView.complete();
                        ToastUtil.showMessage(AppointmentActivity.this,
                                getString(R.string.location_status_error) + code);
                    }
                })));
    }


    //查询数据
    private void queryOrder() {
        // Clearing here, on the main thread, empties the list until queryBookOrder replaces it.
        if (receiverOrders != null) {
            receiverOrders.clear();
        }
        // getLocationInfo calls initAmapClient again inside the subscription, where it then does
        // nothing because the client already exists.
        initAmapClient();
        getLocationInfo();


    }

    //抢单
    private void grabBookOrder(long id) {
        final CommApiService service = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class);
        mRxManager.add(
                service.grabBookOrder(EmUtil.getAppKey(), id, EmUtil.getEmployId())
                        .subscribeOn(Schedulers.io())
                        .filter(new HttpResultFunc<>())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                this, true, false, new HaveErrSubscriberListener<EmResult>() {
                            @Override
                            public void onNext(EmResult emResult) {
                                // Codes 20032 and 120326 count as failure. Every other code is
                                // treated as success and reloads the list.
                                switch (emResult.getCode()) {
                                    case 20032:
                                        ToastUtil.showMessage(AppointmentActivity.this, "抢单失败");
                                        break;
                                    case 120326:
                                        ToastUtil.showMessage(AppointmentActivity.this, "订单业务和司机业务不匹配");
                                        break;
                                    default:
                                        ToastUtil.showMessage(AppointmentActivity.this, "抢单成功");
                                        queryOrder();
                                        break;
                                }
                            }

                            @Override
                            public void onError(int code) {
                                // Codes 120602, 120603 and 120326 get their own messages, and any
                                // other failure shows the generic one.
                                switch (code) {
                                    case 120602:
                                        ToastUtil.showMessage(AppointmentActivity.this, "预约单前后1小时不能重复接单");
                                        break;
                                    case 120603:
                                        ToastUtil.showMessage(AppointmentActivity.this, "预约单已达上限");
                                        break;
                                    case 120326:
                                        ToastUtil.showMessage(AppointmentActivity.this, "订单业务和司机业务不匹配");
                                        break;
                                    default:
                                        ToastUtil.showMessage(AppointmentActivity.this, "抢单失败");
                                        break;
                                }
                            }
                        })));
    }

    //取消预约单
    private void cancelBookOrder(long orderId) {
        CommApiService service = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class);
        // The cancellation is followed by a pool query at the last stored location
        // (EmUtil.getLastLoc), not at a fresh fix. That result is not shown: on success queryOrder
        // takes a new fix and reloads.
        mRxManager.add(
                service.cancelOrder(orderId, EmUtil.getEmployId(), EmUtil.getAppKey(), "取消预约单")
                        .filter(new HttpResultFunc<>())
                        .flatMap(new Func1<EmResult, Observable<BookOrder>>() {
                            @Override
                            public Observable<BookOrder> call(EmResult cancelOrderResult) {
                                return service.bookOrder(EmUtil.getAppKey(), EmUtil.getEmployId(),
                                        EmUtil.getEmployInfo().company_id,
                                        EmUtil.getLastLoc().latitude, EmUtil.getLastLoc().longitude
                                        , distance, sortType);
                            }
                        })
                        .filter(new HttpResultFunc<>())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new MySubscriber<>(
                                this, true, false, new HaveErrSubscriberListener<BookOrder>() {
                            @Override
                            public void onNext(BookOrder order) {
                                ToastUtil.showMessage(AppointmentActivity.this, "取消成功");
                                queryOrder();
                            }

                            @Override
                            public void onError(int code) {
                                ToastUtil.showMessage(AppointmentActivity.this, "取消失败");
                                // A failure leaves the list as it is and only stops the refresh
                                // indicator.
                                recyclerView.complete();
                            }
                        })));

    }

    //查询 预约订单界面的展示
    private void showOrderRecycler(BookOrder bookOrder) {
        recyclerView.complete();
        // A null response clears the adapter and shows the empty state.
        if (bookOrder == null ||
                (bookOrder.book_order == null && receiverOrders == null)) {
            adapter.setList(null);
            showEmpty();
            return;
        }
        hideEmpty();
        // datas is created once, then cleared and refilled on every call.
        if (datas == null) {
            datas = new ArrayList<>();
        }

        datas.clear();
        for (BookOrder.BookData bookData : receiverOrders) {
            // Only running reservations with orderStatus below 15 are kept.
            if (bookData.orderStatus < 15) {
                datas.add(bookData);
            }
        }

        // Running reservations come first, earliest book_time first. Pool orders are appended
        // after them in server order, so sortType affects only the pool part.
        Collections.sort(datas, new Comparator<BookOrder.BookData>() {
            @Override
            public int compare(BookOrder.BookData o1, BookOrder.BookData o2) {
                return Long.compare(o1.book_time, o2.book_time);
            }
        });

        if (bookOrder.book_order != null) {
            for (int i = 0; i < bookOrder.book_order.size(); i++) {
                BookOrder.BookData data = bookOrder.book_order.get(i);
                data.realTime = TimeUtil.getTime("yyyy-MM-dd HH:mm", bookOrder.book_order.get(i).book_time * 1000L);

                double orderDistance = data.distance;
                // Distances under 1 km show whole metres, truncated: 0.3456 gives "345m". Larger
                // ones show two decimals in the default locale: 2.456 gives "2.46km".
                if (orderDistance < 1) {
                    orderDistance *= 1000;
                    data.dinstanceStr = (int) orderDistance + "m";
                } else {
                    data.dinstanceStr = String.format("%.2f", orderDistance) + "km";
                }
            }
            datas.addAll(bookOrder.book_order);
        }
        // An empty merge goes through showEmpty, which also clears the adapter.
        if (datas == null || datas.size() == 0) {
            showEmpty();
        } else {
            adapter.setList(datas);
        }
    }

    public void showEmpty() {
        if (recyclerView != null) {
            recyclerView.complete();
        }
        if (adapter != null) {
            adapter.setList(null);
        }
        noOrderText.setText(R.string.no_order);
        // setCompoundDrawables uses the drawable's bounds, so they are set to its natural size
        // first; the drawable is placed above the text.
        Drawable emptyDrawable = getResources().getDrawable(R.mipmap.ic_no_order);
        emptyDrawable.setBounds(0, 0, emptyDrawable.getMinimumWidth(), emptyDrawable.getMinimumHeight());
        noOrderText.setCompoundDrawables(null, emptyDrawable, null, null);
        noOrderText.setVisibility(View.VISIBLE);
    }

    public void hideEmpty() {
        // Only hides the text; the caller sets the adapter list.
        noOrderText.setVisibility(View.GONE);
    }
}

/*
 * Shows a paged, pull-to-refresh list of cancelled orders for the current employee, optionally
 * limited to a time range. finishCreateView finds the views, sets up the recycler and calls
 * setRefreshing(true); the refresh and load-more callbacks reset or advance page and call
 * loadData. loadData requests a page on an io thread, then on the main thread replaces or appends
 * to orderList and either enables load-more or shows the no-more footer by comparing page times
 * limit with total. An empty list or an error shows the error layout, and tapping it hides the
 * layout and refreshes again.
 */
package com.evterel.common.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.adapter.CancelOrderAdapter;
import com.evterel.common.entity.CancelOrders;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxLazyFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CancelOrderFragment extends RxLazyFragment {
    SwipeRecyclerView recyclerView;
    CancelOrderAdapter adapter;

    /**
     * Accumulates rows across pages; it is created in finishCreateView, so loadData must not
     * deliver results before that runs.
     */
    private List<CancelOrders.CancelOrder> orderList;
    CusErrLayout errLayout;

    /**
     * One-based page number sent to the server; it is reset to 1 on refresh or on a new time range
     * and incremented on load-more.
     */
    private int page = 1;
    /**
     * Page size; together with page, it decides whether more rows remain.
     */
    private int limit = 10;

    /**
     * A value of -1 means no bound, and loadData then sends null instead of a seconds value.
     */
    private Long startTime = -1L;//开始时间
    private Long endTime = -1L;  //结束时间
    @Override
    public int getLayoutResId() {
        return R.layout.liushui_fragment;
    }

    @Override
    public void finishCreateView(Bundle state) {
        orderList = new ArrayList<>();
        recyclerView = $(R.id.recyclerView);
        errLayout = $(R.id.cus_err_layout);
        initRecycler();
        recyclerView.setRefreshing(true);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // 如果更改时间则需要重新请求
        if (args != null) {
            // A Bundle without these keys yields 0 here, not -1, so a bound of 0 would be sent
            // rather than null.
            startTime = args.getLong("startTime");
            endTime = args.getLong("endTime");
            if (recyclerView != null) {
                page = 1;
                loadData();
            }
        }
    }

    private void initRecycler() {
        adapter = new CancelOrderAdapter(getActivity());
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Load-more starts disabled and is only turned on after a response shows that more rows
        // remain.
        recyclerView.setLoadMoreEnable(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page advances before the request is made, and onError does not move it back.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {

        // Times are kept in milliseconds and divided by 1000 to send whole seconds, for example
        // 90500 becomes 90. HttpResultFunc filters each response before the subscriber sees it;
        // the request runs on io and the result arrives on the main thread.
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, CommApiService.class)
                .getCancelOrders(EmUtil.getAppKey(),
                        EmUtil.getEmployId(),
                        startTime == -1L ? null : startTime / 1000,
                        endTime == -1L ? null : endTime / 1000,
                        page, limit)
                .filter(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<>(getActivity(),
                false, false, new HaveErrSubscriberListener<CancelOrders>() {
            @Override
            public void onNext(CancelOrders orders) {
                // Stops the refresh or load-more indicator first, whether or not rows came back.
                recyclerView.complete();
                // Page 1 replaces the list and later pages append to it, so a refresh drops stale
                // rows.
                if (page == 1) orderList.clear();
                // A null list from the server counts as empty, so addAll never receives null.
                orderList.addAll(orders.cancelOrders == null ? new ArrayList<>() : orders.cancelOrders);
                // The whole accumulated list is handed to the adapter each time, not just the new
                // page.
                adapter.setBaseOrders(orderList);
                // With total 25, pages 1 and 2 enable load-more and page 3 stops.
                if (page * limit < orders.total) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.onNoMore(XApp.getMyString(R.string.com_not_any_more));
                }

                // Checks the accumulated list, so an empty later page still leaves earlier rows
                // shown; code 0 marks the empty case.
                if (orderList.size() == 0) {
                    showErr(0);
                } else {
                    hideErr();
                }
            }

            @Override
            public void onError(int code) {
                // Also stops the indicator on failure, then passes the error code on to the error
                // layout.
                recyclerView.complete();
                showErr(code);
            }
        })));
    }

    /**
     * 显示异常布局
     */
    private void showErr(int code) {
        // Code 0 stands for an empty list rather than a failure, so the layout's error text and
        // image are left unchanged.
        if (code != 0) {
            errLayout.setErrText(code);
            errLayout.setErrImg();
        }
        errLayout.setVisibility(View.VISIBLE);
        // A new listener is set on each call; tapping hides the layout and calls
        // setRefreshing(true) to try again.
        errLayout.setOnClickListener(v -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    /**
     * 隐藏异常布局
     */
    private void hideErr() {
        errLayout.setVisibility(View.GONE);
    }
}

/*
 * Shows a paged list of orders from queryOverOrdersByBunsiness for the "daijia" business, filtered
 * by an optional status and time window passed in as fragment arguments. New arguments,
 * pull-to-refresh, load-more and refreshDataByOutSide all set page and then call loadData.
 * loadData queries the server and either replaces the list (page 1) or appends to it. The page,
 * status and time fields are shared across all of these, so they decide what each load fetches.
 * Row buttons open the reimbursement screen or the settle screen for that order, both with request
 * code 9 on the host activity.
 */
package com.evterel.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.common.activity.BaoxiaoActivity;
import com.evterel.common.adapter.LiuShuiAdapter;
import com.evterel.common.adapter.LiushuiOnClickListener;
import com.evterel.common.result.QueryOrdersResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxLazyFragment;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.entity.BaseOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiushuiFragment extends RxLazyFragment {
    SwipeRecyclerView recyclerView;

    CusErrLayout errLayout;

    /**
     * Time bounds are in milliseconds, and -1 means no bound; loadData then sends null instead of
     * a value in seconds.
     */
    private Long startTime = -1L;

    private Long endTime = -1L;

    private List<BaseOrder> orders;

    private int page = 1;

    /**
     * Page size. page is 1-based, so page n covers items (n-1)*10+1 to n*10.
     */
    private int limit = 10;

    /**
     * Status filter sent with each query. It stays null until an argument supplies a non-blank
     * value.
     */
    private String status;

    LiuShuiAdapter adapter;


    /**
     * Stores the filters from the arguments. Once the view exists (recyclerView is set in
     * finishCreateView), it reloads from page 1 at once; before that the values wait for the first
     * load. A blank status keeps the previous one. Bundle.getLong gives 0 for a missing key, so an
     * absent time replaces the -1 default with 0.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            String newStatus = args.getString("status");
            if (StringUtils.isNotBlank(newStatus)) {
                status = newStatus;
            }

            startTime = args.getLong("startTime");
            endTime = args.getLong("endTime");

            if (recyclerView != null) {
                page = 1;
                loadData();
            }
        }
    }

    /**
     * Reloads from page 1 for callers outside the fragment. It does nothing before the view is
     * created.
     */
    public void refreshDataByOutSide() {
        if (recyclerView != null) {
            page = 1;
            loadData();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.liushui_fragment;
    }

    @Override
    public void finishCreateView(Bundle state) {
        recyclerView = $(R.id.recyclerView);
        errLayout = $(R.id.cus_err_layout);
        // orders must exist before any load, because onNext clears it and appends to it.
        orders = new ArrayList<>();

        initRecycler();
        recyclerView.setRefreshing(true);
    }

    private void initRecycler() {
        adapter = new LiuShuiAdapter(getActivity());
        adapter.setListener(new LiushuiOnClickListener() {
            @Override
            public void toBaoxiao(long orderId, int position) {
                Intent intent = new Intent(getActivity(), BaoxiaoActivity.class);
                intent.putExtra("orderId", orderId);
                // The activity is started on the host activity, so request code 9 is delivered to
                // the activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 9);
            }

            @Override
            public void toSettle(long orderId, int position) {
                ARouter.getInstance()
                        .build("/daijia/SettleNewActivity")
                        .withLong("orderId", orderId)
                        .withBoolean("isFromOrder", true)
                        .navigation(getActivity(), 9);
            }
        });
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Load-more stays off until a response shows that more items exist than have been loaded.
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
                // page is advanced before the request, so the matching onNext appends instead of
                // clearing.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        Long driverId = EmUtil.getEmployId();
        Employ employ = EmUtil.getEmployInfo();
        // Without employee info no request is sent, and the refresh indicator is left as it is.
        if (employ == null) {
            return;
        }
        Observable<QueryOrdersResult> observable = ApiManager.getInstance().createApi(
                Config.HOST, CommApiService.class)
                .queryOverOrdersByBunsiness(driverId, "daijia",
                        startTime == -1 ? null : startTime / 1000,
                        endTime == -1 ? null : endTime / 1000,
                        EmUtil.getAppKey(),
                        employ.name,
                        page, limit, status
                ).filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<>(
                getActivity(), false, false, new HaveErrSubscriberListener<QueryOrdersResult>() {
            @Override
            public void onNext(QueryOrdersResult queryOrdersResult) {
                recyclerView.complete();
                // Page 1 replaces the list and later pages append, so the adapter always receives
                // the whole accumulated list.
                if (page == 1) {
                    orders.clear();
                }
                orders.addAll(queryOrdersResult.orders == null ? new ArrayList<>() : queryOrdersResult.orders);
                adapter.setBaseOrders(orders);

                // For example, page 2 with a total of 25 gives 20 < 25, so there is more. With a
                // total of 20 there is no more.
                if (page * limit < queryOrdersResult.total) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.onNoMore(XApp.getMyString(R.string.com_not_any_more));
                }

                if (orders.size() == 0) {
                    // Code 0 shows the error layout without changing its text or image; here that
                    // marks an empty result.
                    showErr(0);
                } else {
                    hideErr();
                }
            }

            @Override
            public void onError(int code) {
                recyclerView.complete();
                showErr(code);
            }
        }
        )));
    }

    private void showErr(int errCode) {
        // A non-zero code sets the message and image for that code. Code 0 keeps whatever the
        // layout already shows.
        if (errCode != 0) {
            errLayout.setErrText(errCode);
            errLayout.setErrImg();
        }
        errLayout.setVisibility(View.VISIBLE);
        // Tapping the layout hides it and restarts the refresh indicator. The click listener is
        // replaced on every call.
        errLayout.setOnClickListener(v -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        errLayout.setVisibility(View.GONE);
    }
}

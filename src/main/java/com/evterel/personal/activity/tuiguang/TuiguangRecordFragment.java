/*
 * Lists the records within one time range, 10 per page, under swipe refresh and load more. The
 * range comes from the arguments in milliseconds and is sent in seconds. Refresh resets to page 1
 * and replaces the list, while load more appends the next page. Load more is turned on only while
 * the server's total exceeds what has been fetched. An empty result or an error shows the error
 * layout, and tapping it starts a refresh.
 */
package com.evterel.personal.activity.tuiguang;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evterel.common.CommApiService;
import com.evterel.common.entity.TuiguangItem;
import com.evterel.common.result.TuiguangListResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxLazyFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.evterel.personal.adapter.TuiguangListAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TuiguangRecordFragment extends RxLazyFragment {

    SwipeRecyclerView recyclerView;
    TuiguangListAdapter adapter;
    CusErrLayout errLayout;

    private List<TuiguangItem> items;

    /**
     * -1 means no bound and is sent as null; a missing argument key makes getLong return 0 rather
     * than -1.
     */
    private Long startTime = -1L;
    private Long endTime = -1L;
    /**
     * Page numbers start at 1 and are sent as-is.
     */
    private int page = 1;
    private int limit = 10;

    @Override
    public int getLayoutResId() {
        return R.layout.liushui_fragment;
    }

    @Override
    public void finishCreateView(Bundle state) {
        recyclerView = $(R.id.recyclerView);
        errLayout = $(R.id.cus_err_layout);
        items = new ArrayList<>();
        initRecycler();
        // Starts with the refresh indicator showing.
        recyclerView.setRefreshing(true);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null) {
            startTime = args.getLong("startTime");
            endTime = args.getLong("endTime");

            // When arguments are set before the view exists, as TuiguangRecordActivity does, only
            // the times are stored; once the view exists, new arguments reload from page 1.
            if (recyclerView != null) {
                page = 1;
                loadData();
            }
        }
    }

    private void initRecycler() {
        adapter = new TuiguangListAdapter(getActivity());
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        // Kept off until a first response shows that more pages exist.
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
                // The page is advanced before the request; onError takes it back if the request
                // fails.
                page++;
                loadData();
            }
        });
    }

    @Override
    protected void loadData() {
        Long employId = EmUtil.getEmployId();
        // Times are divided by 1000 to send seconds, for example 86,400,000 ms becomes 86,400.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .queryTuiguangRecord(employId,
                        startTime == -1 ? null : startTime / 1000,
                        endTime == -1 ? null : endTime / 1000,
                        EmUtil.getAppKey(),
                        page,
                        limit)
                .filter(new HttpResultFunc<TuiguangListResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber(getActivity(), false, false, new HaveErrSubscriberListener<TuiguangListResult>() {
            @Override
            public void onNext(TuiguangListResult result) {
                recyclerView.complete();
                // Page 1 replaces the list, and later pages add to it.
                if (page == 1) {
                    items.clear();
                }
                // A null spreads list counts as an empty page.
                items.addAll(result.spreads == null ? new ArrayList<TuiguangItem>() : result.spreads);
                adapter.setTuiguangItems(items);
                // The page size is limit, 10. For example, page 2 with a total of 25 gives
                // 20 < 25, so more can load.
                if (page * limit < result.total) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.onNoMore(XApp.getMyString(R.string.p_no_more));
                }
                if (items.size() == 0) {   //无数据显示
                    showErr(0);
                } else {
                    hideErr();
                }
            }

            @Override
            public void onError(int err) {
                recyclerView.complete();
                // A failed load-more takes its page back, so the next one asks for it again.
                if (page > 1) page--;
                // Code 300000 also gets a toast, while showErr shows the layout without setting
                // its error text.
                if (300000 == err) {
                    ToastUtil.showMessage(getActivity(), "当前套餐未开通物料推广功能");
                }
                showErr(err);
            }
        })));
    }


    /**
     * Codes 0 and 300000 leave the layout's text and image as they are; any other code sets them
     * from the code first. Each call sets a click listener that hides the layout and starts a
     * refresh.
     */
    private void showErr(int code) {
        if (code == 300000) {
            code = 0;
        }
        if (code != 0) {
            errLayout.setErrText(code);
            errLayout.setErrImg();
        }
        errLayout.setVisibility(View.VISIBLE);

        errLayout.setOnClickListener(v -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        errLayout.setVisibility(View.GONE);
    }


}

/*
 * Lists the driver's points records page by page. onRefresh resets page to 1 and reloads both the
 * day totals and the list, while onLoadMore advances page and appends. getRecords clears the
 * shared list only on page 1 and decides from total whether more pages exist. It shows the error
 * layout when the list ends up empty or the request fails, and tapping that layout starts a
 * refresh again.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.adapter.IntegraRecordAdapter;
import com.evterel.personal.result.DayIntegral;
import com.evterel.personal.result.ScoreRecordResult;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分记录: points earned today and yesterday, and the driver's records, 10 per page.
 */
public class IntegralRecordActivity extends RxBaseActivity {

    private SwipeRecyclerView recyclerView;
    private CusErrLayout errLayout;
    private IntegraRecordAdapter adapter;
    /**
     * The one list the adapter is given on each answer; it holds every loaded page in order.
     */
    private final List<ScoreRecordResult.EmployScoreRecords> records = new ArrayList<>();
    /**
     * The page the next getRecords asks for; the first page is 1.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.integral_record);
        toolbar.setLeftBack(v -> finish());
        errLayout = findViewById(R.id.cus_err_layout);
        // Hiding the layout first lets the refresh show; initViews starts the first load with the
        // same setRefreshing(true) call.
        errLayout.setOnClickListener(v -> {
            errLayout.setVisibility(View.GONE);
            recyclerView.setRefreshing(true);
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IntegraRecordAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Both requests run side by side; the day totals are reloaded only on refresh.
                page = 1;
                getRecords();
                getDayScore();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, so getRecords asks for the next page.
                page++;
                getRecords();
            }
        });
        recyclerView.setRefreshing(true);
    }

    private void getDayScore() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .queryDayScore(EmUtil.getAppKey(), EmUtil.getEmployId())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, new NoErrSubscriberListener<DayIntegral>() {
                    // Writes both totals as plain numbers into their text views.
                    @Override
                    public void onNext(DayIntegral day) {
                        ((TextView) findViewById(R.id.text_today_score)).setText(String.valueOf(day.today_score));
                        ((TextView) findViewById(R.id.text_yesterday_score)).setText(String.valueOf(day.yesterday_score));
                    }
                })));
    }

    private void getRecords() {
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .queryScoreRecords(EmUtil.getAppKey(), EmUtil.getEmployId(), 10, page)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, false, false, new HaveErrSubscriberListener<ScoreRecordResult>() {
                    @Override
                    public void onNext(ScoreRecordResult result) {
                        recyclerView.complete();
                        // Page 1 replaces the list, so a refresh starts from an empty list instead
                        // of appending to old rows.
                        if (page == 1) records.clear();
                        if (result.employ_score_records != null) records.addAll(result.employ_score_records);
                        adapter.setList(records);
                        // With 10 per page, total 25 on page 2 gives 25 > 20 and loading goes on;
                        // page 3 gives 25 > 30, false, so the no-more text is shown.
                        if (result.total > page * 10) recyclerView.setLoadMoreEnable(true);
                        else recyclerView.onNoMore(XApp.getMyString(R.string.p_no_more));
                        // Visible only when nothing at all has been loaded, since later pages add
                        // to what is kept.
                        errLayout.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code) {
                        // The error layout is shown even when earlier pages are still listed.
                        recyclerView.complete();
                        errLayout.setErrText(code);
                        errLayout.setErrImg();
                        errLayout.setVisibility(View.VISIBLE);
                    }
                })));
    }

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}

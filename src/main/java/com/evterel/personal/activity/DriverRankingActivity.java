/*
 * Shows the driver leaderboard. One tab row picks ranking by finished orders or by income, and a
 * second row picks today, this week or this month. Every tab change, refresh or load-more goes
 * through getDriverRanking, which asks CommApiService for one page, adds it to emplyRanks, fills
 * the driver's own rank header and turns load-more on or off by comparing the rows loaded with the
 * server total. The tab listeners, the list listener and the response callback share timeType,
 * rankType, page and emplyRanks. A stored setting, employRankNum, decides whether the list area
 * may be shown.
 */
package com.evterel.personal.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.CommApiService;
import com.evterel.common.adapter.DriverRankAdapter;
import com.evterel.common.entity.DriverRanking;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 接单司机排行
 */
public class DriverRankingActivity extends RxBaseActivity {
    CusToolbar toolbar;
    private TabLayout main_tab_layout;
    private TabLayout sub_tab_layout;

    CusErrLayout errLayout;
    LinearLayout li_content;
    TextView text_driver_ranking;//排名
    ImageView img_driver_head;//头像
    TextView text_driver_name;//昵称

    TextView text_value;//按单 金额数值
    TextView text_com;
    private SwipeRecyclerView recyclerView;
    private DriverRankAdapter adapter;
    private int timeType;// 0 今日 1 本周 2 本月
    private int rankType;// 0 完成单量 1 完成金额
    /**
     * 1-based page number. limit is the page size sent with each request.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Rows collected across pages and handed to the adapter as a whole.
     */
    private List<DriverRanking.Rank> emplyRanks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_driver_ranking;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.person_driver_ranking));
        toolbar.setLeftBack(v -> finish());
        li_content = findViewById(R.id.li_content);
        text_driver_ranking = findViewById(com.evterel.common.R.id.text_driver_ranking);
        img_driver_head = findViewById(com.evterel.common.R.id.img_driver_head);
        text_driver_name = findViewById(com.evterel.common.R.id.text_driver_name);
        text_value = findViewById(com.evterel.common.R.id.text_value);
        text_com = findViewById(com.evterel.common.R.id.text_com);
        errLayout = findViewById(R.id.cus_err_layout);

        recyclerView = findViewById(com.evterel.common.R.id.recyclerView);
        recyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(DriverRankingActivity.this, LinearLayoutManager.VERTICAL, false));
        // Load-more stays off until a response shows that the server has more rows than are
        // loaded.
        recyclerView.setLoadMoreEnable(false);

        main_tab_layout = findViewById(R.id.main_tab_layout);
        // Existing tabs are removed first, so the tab text matches the exact strings the listeners
        // compare against.
        main_tab_layout.removeAllTabs();
        main_tab_layout.addTab(main_tab_layout.newTab().setText("完成单量排行"));
        main_tab_layout.addTab(main_tab_layout.newTab().setText("订单收入排行"));
        // The listener is attached after the tabs are added, so adding them does not start a load.
        main_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                recyclerView.complete();
                // The old rows are cleared right away, so figures from the previous ranking type
                // are not shown while the new one loads.
                adapter.setList(null);
                adapter.notifyDataSetChanged();
                // Matched by tab text, so a change to a tab label must also be made here.
                if (tab.getText().equals("完成单量排行")) {//完成单量排行
                    rankType = 0;
                } else {//订单收入排行
                    rankType = 1;
                }
                page = 1;
                // Tells the adapter to show rows as order counts or as amounts.
                adapter.setRankType(rankType);
                emplyRanks.clear();
                getDriverRanking();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        sub_tab_layout = findViewById(com.evterel.common.R.id.sub_tab_layout);
        sub_tab_layout.removeAllTabs();
        sub_tab_layout.addTab(sub_tab_layout.newTab().setText("今日排行"));
        sub_tab_layout.addTab(sub_tab_layout.newTab().setText("本周排行"));
        sub_tab_layout.addTab(sub_tab_layout.newTab().setText("本月排行"));
        sub_tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                recyclerView.complete();
                adapter.setList(null);
                adapter.notifyDataSetChanged();

                // Time window chosen by label, in the same way as the main tabs.
                if (tab.getText().toString().equals("今日排行")) {//今日排行
                    timeType = 0;
                } else if (tab.getText().toString().equals("本周排行")) {//本周排行
                    timeType = 1;
                } else {//本月排行
                    timeType = 2;
                }
                emplyRanks.clear();
                page = 1;
                getDriverRanking();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Assumes a settings row exists. hideErr makes li_content visible again after a
        // non-empty load only while the setting shows the list.
        if (AppDataBase.getInstance().settingDao().findOne().employRankNum <= 0) {
            //隐藏排行列表
            li_content.setVisibility(View.INVISIBLE);
        }

        // These defaults match the first tab in each row: finished orders, today.
        timeType = 0;
        rankType = 0;

        // Created after the tab listeners are registered, which is fine because they use the
        // adapter only when a tab is selected.
        adapter = new DriverRankAdapter(this, rankType);
        recyclerView.setLayoutManager(new LinearLayoutManager(DriverRankingActivity.this));
        recyclerView.setAdapter(adapter);

        recyclerView.setLoadMoreEnable(false);

        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts again from page 1. The callback clears the old rows only
                // when page 1 comes back, so the list stays visible while loading.
                page = 1;
                getDriverRanking();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request, and onError lowers it again if that page
                // fails.
                page++;
                getDriverRanking();
            }
        });
        recyclerView.setRefreshing(true);

        // Sets the large orange style of the driver's own score in the header.
        text_value.setTextSize(24);
        text_value.setTextColor(Color.parseColor("#F8A745"));


    }

    private void getDriverRanking() {
        CommApiService service = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class);
        //订单类型	0 完成单量 1 完成金额
        //时间类型	0 今日	1 本周	2 本月
        final int askedTime = timeType, askedRank = rankType;
        // The request runs on the io scheduler and the result is handled on the main thread. It is
        // added to mRxManager, which keeps track of the subscription.
        mRxManager.add(service.getDriverRank(EmUtil.getAppKey(), EmUtil.getEmployId(), timeType, rankType, limit, page)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true,
                        false,
                        new HaveErrSubscriberListener<DriverRanking>() {
                            @Override
                            public void onNext(DriverRanking rank) {
                                // The answer for a tab the driver has left since is dropped; the
                                // new tab's own request fills the screen.
                                if (askedTime != timeType || askedRank != rankType) {
                                    return;
                                }
                                recyclerView.complete();

                                // The header is updated only when the response has a self_rank;
                                // otherwise it keeps its previous content.
                                if (rank.self_rank != null) {
                                    showMyDriverInfo(rank.self_rank);
                                }

                                // Page 1 replaces the list; later pages append to it.
                                if (page == 1) {
                                    emplyRanks.clear();
                                }
                                emplyRanks.addAll(rank.rank == null ? new ArrayList<>() : rank.rank);
                                adapter.setList(emplyRanks);

                                // Example with total 40 and limit 15: after page 1 there are 15
                                // rows, and 15 < 40 turns load-more on. Page 2 gives 30, still
                                // less than 40. Page 3 gives 40 rows, so onNoMore is shown.
                                if (adapter.getItemCount() < rank.total) {
                                    recyclerView.onLoadingMore();
                                    recyclerView.setLoadMoreEnable(true);
                                } else {
                                    recyclerView.onNoMore(XApp.getMyString(com.evterel.common.R.string.com_not_any_more));
                                }

                                // An empty result calls showErr(0), which shows the error layout
                                // with whatever text and image it already has.
                                if (emplyRanks.size() == 0) {
                                    showErr(0);
                                } else {
                                    hideErr();
                                }
                            }

                            @Override
                            public void onError(int code) {
                                recyclerView.complete();
                                // A failed load-more takes its page back, so the next one asks for it again.
                                if (page > 1) page--;
                                showErr(code);
                            }
                        })));
    }

    /**
     * 显示自己的排名
     */
    private void showMyDriverInfo(DriverRanking.Rank selfRank) {
        // -10000 is a marker value meaning no medal image applies. Ranks are 0-based, so rank 0 is
        // first place and rank -1 means the driver is not ranked.
        int bgRes = -10000;
        if (selfRank.rank == -1) {//未参与
            bgRes = R.mipmap.driver_no_rank;
        } else if (selfRank.rank == 0) {//第一
            bgRes = R.mipmap.driver_one;
        } else if (selfRank.rank == 1) {//第二
            bgRes = R.mipmap.driver_two;
        } else if (selfRank.rank == 2) {//第三
            bgRes = R.mipmap.driver_three;
        }

        // Ranks below the top three are shown as numbers, for example rank 5 shows "6", and the
        // background is cleared in case a medal image was set earlier.
        if (bgRes == -10000) {
            text_driver_ranking.setText(((selfRank.rank + 1) + ""));
            text_driver_ranking.setBackgroundResource(0);
        } else {
            text_driver_ranking.setText("");
            text_driver_ranking.setBackgroundResource(bgRes);
        }

        text_driver_name.setText(selfRank.name);//昵称

        // Order counts are cut to whole numbers; income is shown with its full score value.
        if (rankType == 0) {//完成单量
            text_value.setText(((int) selfRank.score) + "");
            text_com.setText("单");
        } else {//完成金额
            text_com.setText("元");
            text_value.setText(selfRank.score + "");
        }

        // The avatar path from the response is added to a fixed image host and loaded with the
        // circular options from getOptions.
        String url = "https://image.driverapp.example/" + selfRank.icon;
        Glide.with(this)
                .load(url)
                .apply(getOptions())
                .into(img_driver_head);
    }

    private void showErr(int code) {
        // Code 0 means an empty result, not an error, so the layout keeps its current text and
        // image.
        if (code != 0) {
            errLayout.setErrText(code);
            errLayout.setErrImg();
        }
        errLayout.setVisibility(View.VISIBLE);
        // A tap hides the error and starts a refresh again.
        errLayout.setOnClickListener((v) -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        // The setting is read again on every call, so the list area becomes visible only while
        // employRankNum is positive.
        if (AppDataBase.getInstance().settingDao().findOne().employRankNum > 0) li_content.setVisibility(View.VISIBLE);
        errLayout.setVisibility(View.GONE);
    }


    private RequestOptions getOptions() {
        // Crops the picture to a circle, shows the default photo while loading and caches on disk.
        return new RequestOptions()
                .centerCrop()
                .transform(new GlideCircleTransform()) //设置圆形
                .placeholder(com.evterel.common.R.mipmap.photo_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }
}

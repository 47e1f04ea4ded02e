/*
 * Shows a frequency number, a switch and a paged list of privilege records fetched ten per page.
 * finishCreateView reads the values newInstance stored and wires the SwipeRecyclerView. Refresh
 * resets page to 1 and load-more increments it, and both then call queryYouxiangDriverRecord.
 * Touching the switch never toggles it directly: on release, the opposite state goes to the
 * server, and only a successful reply flips the switch and informs the hosting
 * YouxiangDateActivity. Failed or empty pages show the error layout, and tapping it hides the
 * layout and restarts refreshing.
 */
package com.evterel.personal.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseFragment;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusErrLayout;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.component.widget.switchButton.SwitchButton;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.activity.YouxiangDateActivity;
import com.evterel.personal.adapter.PrivilegeRecordsAdapter;
import com.evterel.personal.result.PrivilegeRecords;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YouxiangFreqFragment extends RxBaseFragment implements View.OnTouchListener {
    TextView freq;
    SwipeRecyclerView recyclerView;
    CusErrLayout errLayout;
    SwitchButton youxiang_switch;
    PrivilegeRecordsAdapter adapter;
    /**
     * One-based page number shared by the load listener, the request and onNext. It must match the
     * page whose result is being handled.
     */
    private int page = 1;
    /**
     * Records gathered over all pages loaded so far. The same instance is handed to the adapter
     * each time.
     */
    private List<PrivilegeRecords.PrivilegeRecord> mPrivilegeRecords = new ArrayList<>();
    public static final String PARAM_FREQ = "freq";
    public static final String PARAM_SWITCH_PRIVILEGE = "switch_privilege";

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_youxiang_freq;
    }

    @Override
    public void finishCreateView(Bundle state) {
        Bundle args = getArguments();
        // Without arguments no view is bound and no listener is set, so nothing loads.
        if (args == null) return;
        freq = $(R.id.freq);
        recyclerView = $(R.id.recyclerView);
        errLayout = $(R.id.cus_err_layout);
        youxiang_switch = $(R.id.youxiang_switch);
        youxiang_switch.setOnTouchListener(this);

        adapter = new PrivilegeRecordsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                page = 1;
                queryYouxiangDriverRecord();
            }

            @Override
            public void onLoadMore() {
                page++;
                queryYouxiangDriverRecord();
            }
        });
        recyclerView.setRefreshing(true);
        // The number is concatenated into a String, because TextView.setText(int) would treat it
        // as a string resource id.
        freq.setText(args.getInt(PARAM_FREQ) + "");
        // Only the value 1 turns the switch on. Any other value leaves it in its layout default.
        if (args.getInt(PARAM_SWITCH_PRIVILEGE) == 1) {
            youxiang_switch.setChecked(true);
        }
    }

    public static YouxiangFreqFragment newInstance(int freq, int switch_privilege) {
        YouxiangFreqFragment fragment = new YouxiangFreqFragment();
        Bundle args = new Bundle();
        args.putInt(PARAM_FREQ, freq);
        args.putInt(PARAM_SWITCH_PRIVILEGE, switch_privilege);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * status is 1 or 2, as chosen in onTouch. On success the switch flips and the activity gets
     * the new state, 1 for checked and 2 for unchecked. For example, an unchecked switch sends 1,
     * then becomes checked and reports 1. The host activity must be a YouxiangDateActivity, or the
     * cast throws.
     */
    private void setYouxingSwitch(long employId, int status) {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .setYouxiangDriverSwith(employId, status, EmUtil.getAppKey())
                .filter(new HttpResultFunc<EmResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(getActivity(), true, false, result -> {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                youxiang_switch.setChecked(!youxiang_switch.isChecked());
                ((YouxiangDateActivity) activity).setYouxingSwitch(youxiang_switch.isChecked() ? 1 : 2);
            }
        })));
    }

    /**
     * Asks for page number page with a page size of 10. The same 10 appears in the has-more test
     * below, so both must change together.
     */
    private void queryYouxiangDriverRecord() {
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .queryYouxiangDriverRecord(page, 10, EmUtil.getEmployId(), EmUtil.getAppKey())
                .filter(new HttpResultFunc<PrivilegeRecords>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<>(getActivity(), false, false, new HaveErrSubscriberListener<PrivilegeRecords>() {
            @Override
            public void onNext(PrivilegeRecords result) {
                recyclerView.complete();
                // A first-page result replaces the accumulated records instead of adding to them.
                if (page == 1) {
                    mPrivilegeRecords.clear();
                }

                if (result.privilege_records != null) {
                    mPrivilegeRecords.addAll(result.privilege_records);
                }

                // More pages exist while total exceeds the rows requested so far. With total 25,
                // page 2 gives 25 > 20 and keeps load-more on; page 3 gives 25 > 30 and turns it
                // off.
                if (result.total > page * 10) {
                    recyclerView.setLoadMoreEnable(true);
                } else {
                    recyclerView.setLoadMoreEnable(false);
                }

                adapter.setList(mPrivilegeRecords);
                // This tests only the records of this response, not the accumulated list. So an
                // empty later page also shows the error layout.
                if (result.privilege_records == null || result.privilege_records.size() == 0) {
                    showErr(0);
                } else {
                    hideErr();
                }
            }

            @Override
            public void onError(int code) {
                // complete() runs on both outcomes so the refresh or load-more indicator stops
                // either way.
                recyclerView.complete();
                showErr(code);
            }
        })));
    }

    private void showErr(int code) {
        // Code 0, used for an empty result, keeps whatever text and image the layout already has.
        // Any other code sets the error text and image.
        if (code != 0) {
            errLayout.setErrText(code);
            errLayout.setErrImg();
        }
        errLayout.setVisibility(View.VISIBLE);
        // The click listener is set again on every show. Tapping hides the layout and starts
        // refreshing again.
        errLayout.setOnClickListener(v -> {
            hideErr();
            recyclerView.setRefreshing(true);
        });
    }

    private void hideErr() {
        errLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == youxiang_switch.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setYouxingSwitch(EmUtil.getEmployId(), youxiang_switch.isChecked() ? 2 : 1);
                    break;
            }
        }
        return true;
    }
}

/*
 * Shows records in three pages on a ViewPager with tabs for today, yesterday and the day before.
 * Each page is a TuiguangRecordFragment given the start and end milliseconds of its day. The
 * toolbar's right action opens TuiguangActivity with type 2. After layout, setTabLine spaces the
 * tabs so that each tab's text is centred in an equal share of the screen width.
 */
package com.evterel.personal.activity.tuiguang;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.TimeUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.R;
import com.evterel.personal.adapter.TuiguangFragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class TuiguangRecordActivity extends RxBaseActivity {

    TabLayout mTabLayout;
    private ViewPager mViewPager;
    CusToolbar toolbar;
    /**
     * Index 0, 1 and 2 hold today, yesterday and the day before, matching the tab positions
     * labelled in initViews.
     */
    List<TuiguangRecordFragment> fragments = new ArrayList<>();
    private TuiguangFragmentAdapter fragmentAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tuiguang_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

        mTabLayout = findViewById(R.id.tl_home);
        mViewPager = findViewById(R.id.vp_home);
        // With three pages, a limit of 3 keeps every page's fragment alive while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // Must run before setData, since the adapter gets this list and the three getTabAt calls
        // below need three pages.
        initTabLayout();
        fragmentAdapter = new TuiguangFragmentAdapter(getSupportFragmentManager());
        fragmentAdapter.setData(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // Tabs are created from the adapter's pages; their texts are replaced right after.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.getTabAt(0).setText(XApp.getMyString(R.string.p_today));
        mTabLayout.getTabAt(1).setText(XApp.getMyString(R.string.p_yesterday));
        mTabLayout.getTabAt(2).setText(XApp.getMyString(R.string.p_qian_day));
        mTabLayout.getTabAt(0).select();

        setTabLine(mTabLayout);
    }

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.person_ground_push);
        toolbar.setLeftIcon(R.drawable.ic_arrow_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbar.setRightText(R.string.tianjia_tuiguang, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 gives the submit screen its "add" title and no existing item.
                ARouter.getInstance()
                        .build("/personal/TuiguangActivity")
                        .withInt("type", 2)
                        .navigation();
            }
        });

    }


    private void initTabLayout() {
        TuiguangRecordFragment todayFragment = new TuiguangRecordFragment();
        Bundle todayBundle = new Bundle();
        todayBundle.putLong("startTime", TimeUtil.getDayBegin().getTime());
        todayBundle.putLong("endTime", TimeUtil.getDayEnd().getTime());
        todayFragment.setArguments(todayBundle);
        fragments.add(todayFragment);

        TuiguangRecordFragment yesterdayFragment = new TuiguangRecordFragment();
        Bundle yesterdayBundle = new Bundle();
        // 24 * 3600 * 1000 is 86,400,000 ms, one day; the int product fits, as does the two-day
        // 172,800,000 below the int maximum of 2,147,483,647.
        yesterdayBundle.putLong("startTime", TimeUtil.getDayBegin().getTime() - 24 * 3600 * 1000);
        yesterdayBundle.putLong("endTime", TimeUtil.getDayEnd().getTime() - 24 * 3600 * 1000);
        yesterdayFragment.setArguments(yesterdayBundle);
        fragments.add(yesterdayFragment);

        TuiguangRecordFragment dayBeforeFragment = new TuiguangRecordFragment();
        Bundle dayBeforeBundle = new Bundle();
        dayBeforeBundle.putLong("startTime", TimeUtil.getDayBegin().getTime() - 2 * 24 * 3600 * 1000);
        dayBeforeBundle.putLong("endTime", TimeUtil.getDayEnd().getTime() - 2 * 24 * 3600 * 1000);
        dayBeforeFragment.setArguments(dayBeforeBundle);
        fragments.add(dayBeforeFragment);

    }

    /**
     * Posted so it runs after the tabs have been laid out. It reads each tab view's private
     * mTextView field by reflection. If that field is missing, the exception is printed and the
     * loop stops, leaving the remaining tabs as they were.
     */
    public void setTabLine(final TabLayout tabLayout) {
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is the strip that holds one view per tab.
                    LinearLayout ll_tab = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < ll_tab.getChildCount(); i++) {
                        View child = ll_tab.getChildAt(i);
                        Field textViewField = child.getClass().getDeclaredField("mTextView");
                        textViewField.setAccessible(true);
                        TextView textView = (TextView) textViewField.get(child);
                        // Padding is cleared so that the margins alone set the spacing around the
                        // text.
                        child.setPadding(0, 0, 0, 0);
                        int width = textView.getWidth();
                        if (width == 0) {
                            // measure(0, 0) passes UNSPECIFIED for both sides, giving the text's
                            // natural width when no layout width is known yet.
                            textView.measure(0, 0);
                            width = textView.getMeasuredWidth();
                        }
                        int tabWidth = DensityUtil.getDisplayWidth(TuiguangRecordActivity.this) / tabLayout.getTabCount();
                        // Example: a 1080 px display with 3 tabs gives 360 px per tab; 120 px of
                        // text leaves a margin of 120 px on each side.
                        int tabMargin = (tabWidth - width) / 2;
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
                        params.leftMargin = tabMargin;
                        params.rightMargin = tabMargin;
                        child.setLayoutParams(params);
                        child.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }
}

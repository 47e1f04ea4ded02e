/*
 * Builds a three-tab pager and passes one kind of activity result on to the finished-orders list.
 * The tabs are fixed fragments, each paired with its title by index, and TabLayout takes its
 * labels from getPageTitle.
 */
package com.evterel.common.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.R;
import com.evterel.common.fragment.CancelOrderFragment;
import com.evterel.common.fragment.HelpCustomersFragment;
import com.evterel.common.fragment.LiushuiFragment;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.widget.CusToolbar;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的流水: tabs of the finished, cancelled and placed-for-customer orders. The finished list's row
 * actions (reimbursement, settling) start their screens from here with request 9; RESULT_OK
 * reloads that list.
 */
@Route(path = "/common/LiushuiActivity2")
public class LiushuiActivity2 extends RxBaseActivity {
    /**
     * Held in a field rather than created inside initViews, so onActivityResult can refresh the
     * very instance shown in the first tab.
     */
    private final LiushuiFragment liushuiFragment = new LiushuiFragment();

    @Override
    public int getLayoutId() {
        return R.layout.activity_liushui;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.dp_menu_liushui);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // pages and titles are parallel arrays: index 0 is the finished list with
        // liushui_finished, 1 the cancelled list, and 2 the orders placed for customers.
        Fragment[] pages = {liushuiFragment, new CancelOrderFragment(), new HelpCustomersFragment()};
        int[] titles = {R.string.liushui_finished, R.string.order_cancel, R.string.create_help_customers};
        ViewPager pager = findViewById(R.id.view_pager);
        // With this behavior only the visible tab is resumed; the other tabs stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or non-OK result does nothing; for example, a claim screen closed
        // with back returns RESULT_CANCELED and the list stays as it was.
        if (requestCode == 9 && resultCode == RESULT_OK) {
            liushuiFragment.refreshDataByOutSide();
        }
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}

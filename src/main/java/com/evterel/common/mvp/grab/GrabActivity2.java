/*
 * Keeps one GrabFragment per pushed order id in pages and hands the adapter a fresh copy after
 * every change. addOrder runs for the launching intent and for each later intent delivered to the
 * running activity; onCancelOrder removes the matching page. Both go through showPages, which also
 * updates the count and closes the screen when the last page is gone.
 */
package com.evterel.common.mvp.grab;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evterel.common.R;
import com.evterel.common.adapter.GrabFragmentAdapter;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders offered to the driver, one page each; each push adds a page, a cancel drops it.
 */
public class GrabActivity2 extends RxBaseActivity implements CancelOrderReceiver.OnCancelListener {

    /**
     * The list of record; the adapter only ever receives copies of it, so editing this list never
     * changes the adapter's data directly.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private GrabFragmentAdapter adapter;
    private TextView textCount;

    @Override
    public int getLayoutId() {
        return R.layout.activity_grab;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        textCount = findViewById(R.id.text_grab_count);
        ViewPager viewPager = findViewById(R.id.grab_pager);
        adapter = new GrabFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        addOrder(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addOrder(intent);
    }

    private void addOrder(Intent intent) {
        // A missing extra gives -1, and 0 is rejected as well, so only positive ids make a page.
        long orderId = intent.getLongExtra("orderId", -1);
        if (orderId <= 0) {
            return;
        }
        // A second push for an id that already has a page is ignored.
        for (Fragment page : pages) {
            if (((GrabFragment) page).getOrderId() == orderId) {
                return;
            }
        }
        pages.add(GrabFragment.newInstance(orderId, intent.getStringExtra("orderType")));
        showPages();
    }

    private void showPages() {
        adapter.setData(new ArrayList<>(pages));
        textCount.setText(getString(R.string.grab_count, pages.size()));
        if (pages.isEmpty()) {
            finish();
        }
    }

    @Override
    public void onCancelOrder(long orderId, String orderType, String msg) {
        for (Fragment page : pages) {
            if (((GrabFragment) page).getOrderId() == orderId) {
                // Returning right after remove ends the loop; continuing to iterate the list just
                // changed would throw ConcurrentModificationException.
                pages.remove(page);
                ToastUtil.showMessage(this, msg);
                showPages();
                return;
            }
        }
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}

/*
 * Shows the wait state of one order. The text comes from the local DymOrder row, read on open and
 * again whenever a daijia fee push names this order. Meanwhile findOne fetches the order from the
 * server, and showOrder decides whether to stay, close or hand over to OldRunningActivity.
 * FlowPresenter gets this activity as its view and reads the order back through getOrder.
 */
package com.evterel.daijia.flowMvp.oldCalc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evterel.common.push.FeeChangeObserver;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.R;
import com.evterel.daijia.flowMvp.FlowActivity;
import com.evterel.daijia.flowMvp.FlowContract;
import com.evterel.daijia.flowMvp.FlowPresenter;

/**
 * The meter while the order waits on the way (extra orderId): the minutes waited and the wait fee
 * from the local row, refreshed on fee pushes; resuming drives on and goes back to the running meter.
 */
public class OldWaitActivity extends RxBaseActivity implements FlowContract.View, FeeChangeObserver {

    private FlowPresenter presenter;
    private long orderId;
    private DJOrder djOrder;
    private TextView text_wait;

    @Override
    public int getLayoutId() {
        return R.layout.activity_old_wait;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orderId = getIntent().getLongExtra("orderId", -1);
        presenter = new FlowPresenter(this, this);
        text_wait = findViewById(R.id.old_wait);
        LoadingButton resume = findViewById(R.id.old_wait_resume);
        resume.setOnClickListener(v -> presenter.startDrive(orderId, resume, null, false));
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // Fills the text from the local row at once, before the server answers.
        showView();
        presenter.findOne(orderId, false);
    }

    /**
     * Back goes to the flow screen of the order, as from the running meter.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, FlowActivity.class).putExtra("orderId", orderId).putExtra("fromOld", true));
        finish();
    }

    @Override
    public void showOrder(DJOrder order) {
        if (order == null) {
            finish();
            return;
        }
        djOrder = order;
        // Status 25 hands over to OldRunningActivity and closes this screen; any other status
        // stays here and refreshes the text.
        if (order.orderStatus == 25) {
            startActivity(new Intent(this, OldRunningActivity.class).putExtra("orderId", orderId));
            finish();
        } else {
            showView();
        }
    }

    @Override
    public void feeChanged(long orderId, String feeType) {
        // The parameter shadows the field, hence this.orderId; pushes for other orders or other
        // fee types are ignored.
        if (orderId == this.orderId && "daijia".equals(feeType)) {
            showView();
        }
    }

    private void showView() {
        DymOrder dymOrder = AppDataBase.getInstance().dymOrderDao().findById(orderId);
        // With no local row the text keeps whatever it showed before.
        if (dymOrder != null) {
            text_wait.setText(getString(R.string.flow_wait_fee, dymOrder.waitTime, dymOrder.waitTimeFee));
        }
    }

    @Override
    public DJOrder getOrder() {
        // Null until showOrder receives a non-null order.
        return djOrder;
    }

    @Override
    public RxManager getManager() {
        return mRxManager;
    }

    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}

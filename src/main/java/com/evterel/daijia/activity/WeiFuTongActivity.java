/*
 * Shows the order's payment QR code, built from the weifutong_code extra at size 600 with no logo
 * passed, and closes once payResult reports the order id read from the order_id extra.
 */
package com.evterel.daijia.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.receiver.PaySuccReceiver;
import com.evterel.component.utils.QrCodeUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.R;

/**
 * The payment partner's scan-to-pay page (extras weifutong_code, order_id): the code the passenger
 * scans; the order stays unpaid until the payment push for it arrives, which closes the page.
 */
public class WeiFuTongActivity extends RxBaseActivity implements PaySuccReceiver.PaySucc {

    private long orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wei_fu_tong;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // A missing extra yields 0, so only a payment result for order 0 would then match.
        orderId = getIntent().getLongExtra("order_id", 0);
        CusToolbar toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle(R.string.flow_qr_title);
        toolbar.setLeftBack(v -> finish());
        ((ImageView) findViewById(R.id.wft_qr)).setImageBitmap(
                QrCodeUtil.createQRCodeWithLogo(getIntent().getStringExtra("weifutong_code"), 600, null));
    }

    @Override
    public void payResult(long orderId) {
        // Results for other orders are ignored, so a push meant for another order leaves the code
        // on screen.
        if (orderId == this.orderId) {
            ((TextView) findViewById(R.id.wft_status)).setText(R.string.flow_qr_paid);
            ToastUtil.showMessage(this, getString(R.string.flow_qr_paid));
            finish();
        }
    }

    /**
     * Window hooks required by the base class; this page does nothing on them.
     */
    @Override
    public void setShowWindow() {
    }

    @Override
    public void setHideWindow() {
    }
}

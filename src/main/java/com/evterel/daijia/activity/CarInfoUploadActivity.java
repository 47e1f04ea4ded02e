/*
 * Hosts one CarInfoUploadFragment in the container and hands it the order id and three string
 * extras, copying each from the launching intent into the fragment's arguments under the same key.
 * It also takes order-cancel callbacks. When a cancelled order id equals this screen's own order
 * id, it shows the server's message and calls ActManager's finishAllActivity with "WorkActivity".
 */
package com.evterel.daijia.activity;

import android.os.Bundle;

import com.evterel.component.app.ActManager;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.R;
import com.evterel.daijia.fragment.CarInfoUploadFragment;

public class CarInfoUploadActivity extends RxBaseActivity implements CancelOrderReceiver.OnCancelListener {
    public static final int PHOTO = 10086;
    /**
     * This key and the three below name both the incoming intent extras and the fragment
     * arguments, so the fragment reads them under the same names.
     */
    public static final String PHOTO_PERMISSION = "photo_permission";
    public static final String ORDERPHOTO = "orderPhoto";
    public static final String ORDERID = "orderId";
    public static final String DEPARTUREBEFORE = "departureBefore";

    CusToolbar toolbar;

    @Override
    public void initToolBar() {
        toolbar = findViewById(R.id.cus_toolbar);
        toolbar.setTitle("车辆信息拍摄");
        toolbar.setLeftBack(view -> finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_info_upload;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        CarInfoUploadFragment fragment = new CarInfoUploadFragment();
        Bundle b = new Bundle();
        // An intent without an order id gives 0 here. onCancelOrder reads the same default.
        b.putLong(ORDERID, getIntent().getLongExtra(ORDERID, 0));
        b.putString(PHOTO_PERMISSION, getIntent().getStringExtra(PHOTO_PERMISSION));
        b.putString(ORDERPHOTO, getIntent().getStringExtra(ORDERPHOTO));
        b.putString(DEPARTUREBEFORE, getIntent().getStringExtra(DEPARTUREBEFORE));
        fragment.setArguments(b);
        // commitAllowingStateLoss lets the replace go through even if the activity state has
        // already been saved. In that case the transaction is not kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }


    @Override
    public void onCancelOrder(long orderId, String serverId, String message) {
        // Cancellations for other orders are ignored, so no toast appears and nothing is closed.
        if (getIntent().getLongExtra(ORDERID, 0) == orderId) {
            ToastUtil.showMessage(this, message);
            ActManager.getInstance().finishAllActivity("WorkActivity");
        }
    }
}

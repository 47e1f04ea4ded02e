/*
 * Shows an order's details. Three labels come as ready-made text in intent extras, the order
 * number and source come from the DJOrder passed as the "order" extra, and the company and signing
 * fields come from a server request keyed by the order id. The order is initViews, then
 * showOrderInfo for the local fields, then getConsumerInfo, whose callback fills the rest once the
 * response arrives.
 */
package com.evterel.daijia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.result.ConsumerResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderInfoActivity extends RxBaseActivity {

    /**
     * These three keys carry display-ready strings that go straight into TextViews without
     * formatting.
     */
    public final static String CUSTOMER_TYPE = "CUSTOMER_TYPE";
    public final static String ORDER_CUSTOMER = "ORDER_CUSTOMER";
    public final static String ORDER_DETAIL_TYPE = "ORDER_DETAIL_TYPE";

    TextView order_customer;
    TextView customer_type;

    TextView order_number;

    TextView order_create_type;

    TextView order_company;

    TextView consumer_company;

    TextView can_sign;

    TextView dj_order_type;

    private DJOrder djOrder;

    @Override
    public void initToolBar() {
        CusToolbar cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setTitle(R.string.order_msg);
        cusToolbar.setLeftBack(v -> onBackPressed());

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumer_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The caller must supply a DJOrder under "order". showOrderInfo reads its fields without a
        // null check.
        djOrder = (DJOrder) getIntent().getSerializableExtra("order");
        consumer_company = findViewById(R.id.consumer_company);
        order_number = findViewById(R.id.order_number);
        order_create_type = findViewById(R.id.order_create_type);
        order_company = findViewById(R.id.order_company);
        dj_order_type = findViewById(R.id.dj_order_type);
        order_customer = findViewById(R.id.order_customer);
        customer_type = findViewById(R.id.customer_type);
        can_sign = findViewById(R.id.can_sign);
        dj_order_type.setText(getIntent().getStringExtra(ORDER_DETAIL_TYPE));
        order_customer.setText(getIntent().getStringExtra(ORDER_CUSTOMER));
        customer_type.setText(getIntent().getStringExtra(CUSTOMER_TYPE));

        // Called only after every TextView has been looked up, since it writes to order_number and
        // order_create_type.
        showOrderInfo();
    }

    private void showOrderInfo() {
        order_number.setText(djOrder.orderNumber);
        order_create_type.setText(djOrder.orderSource);
        getConsumerInfo();

    }

    private void getConsumerInfo() {
        // Requests the consumer info by orderId and app key on the io scheduler, with results
        // delivered on the main thread so the TextViews can be updated.
        Observable<ConsumerResult> observable = ApiManager
                .getInstance()
                .createApi(Config.HOST, DJApiService.class)
                .getConsumer(djOrder.orderId, EmUtil.getAppKey())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        mRxManager.add(observable.subscribe(new MySubscriber<>(this, false, false,
                consumerResult -> {
                    // With no consumerInfo in the response, the three fields keep whatever the
                    // layout gave them.
                    if (consumerResult.consumerInfo != null) {
                        order_company.setText(consumerResult.consumerInfo.orderCompany);
                        consumer_company.setText(consumerResult.consumerInfo.consumerCompany);
                        // The canSign boolean picks the allow or not_allow string resource. For
                        // example, true shows R.string.allow.
                        can_sign.setText(getString(consumerResult.consumerInfo.canSign ? R.string.allow : R.string.not_allow));
                    }
                })));

    }


    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }
}

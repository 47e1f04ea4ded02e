/*
 * Reads an amount and a remark, checks that the amount is a positive number, and posts both with
 * CommApiService.baoxiao for the order whose id arrived in the intent. The toast, setResult and
 * finish run only in the success callback of MySubscriber.
 */
package com.evterel.common.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.evterel.common.CommApiService;
import com.evterel.common.R;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 报销: the driver claims an amount for the order (extra "orderId"); a claim the server takes ends the
 * screen with RESULT_OK, so the list refreshes.
 */
public class BaoxiaoActivity extends RxBaseActivity {
    /**
     * Both fields are bound in initViews and read only when submit runs.
     */
    private EditText editMoney;
    private EditText editRemark;

    @Override
    public int getLayoutId() {
        return R.layout.activity_baoxiao;
    }

    @Override
    public void initToolBar() {
        CusToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.baoxiao_title);
        toolbar.setLeftBack(v -> finish());
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        editMoney = findViewById(R.id.edit_money);
        editRemark = findViewById(R.id.edit_remark);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        double money;
        // Empty or non-numeric text becomes 0, so the single check below rejects it along with
        // zero and negative amounts. For example, "abc", "" and "-5" all show the error and
        // nothing is sent.
        try {
            money = Double.parseDouble(editMoney.getText().toString());
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            ToastUtil.showMessage(this, getString(R.string.baoxiao_money_error));
            return;
        }
        // A missing orderId extra sends 0. The request runs on the io scheduler and the callback
        // on the main thread, where the toast and finish may touch the UI.
        mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .baoxiao(EmUtil.getAppKey(), getIntent().getLongExtra("orderId", 0), EmUtil.getEmployId(), money,
                        editRemark.getText().toString())
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<EmResult>(this, true, false, result -> {
                    ToastUtil.showMessage(this, getString(R.string.baoxiao_done));
                    // setResult must come before finish so that the caller's onActivityResult
                    // receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                })));
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}

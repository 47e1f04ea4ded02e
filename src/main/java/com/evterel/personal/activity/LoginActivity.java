/*
 * Logs the driver in and sets up his session. After local checks, the login request is chained
 * with the system configuration request for his company, and the configuration is stored inside
 * that chain on the io thread. loginSuccess then stores the driver, his settings and the login
 * flags before opening WorkActivity. A failure anywhere in the chain reaches MySubscriber instead
 * of loginSuccess, so none of loginSuccess's writes happen.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evterel.common.CommApiService;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.common.result.LoginResult;
import com.evterel.component.Config;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.LoadingButton;
import com.evterel.personal.McService;
import com.evterel.personal.R;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录: phone and password; the driver, his company's settings and system configuration are kept
 * for the session.
 */
@Route(path = "/personal/LoginActivity")
public class LoginActivity extends RxBaseActivity {

    private EditText editPhone;
    private EditText editPassword;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        editPhone = findViewById(R.id.edit_phone);
        editPassword = findViewById(R.id.edit_password);
        LoadingButton btnLogin = findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(v -> {
            // The phone is trimmed, but the password is sent exactly as typed.
            String phone = editPhone.getText().toString().trim();
            String password = editPassword.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showMessage(this, getString(R.string.login_phone_empty));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtil.showMessage(this, getString(R.string.login_password_empty));
                return;
            }
            mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                    .login(phone, password, Config.APP_KEY, XApp.getMyPreferences().getString("udid", ""))
                    .filter(new HttpResultFunc<>())
                    .flatMap(login -> ApiManager.getInstance().createApi(Config.HOST, McService.class)
                            .getSystemConfig(Config.APP_KEY, login.employInfo.company_id)
                            .filter(new HttpResultFunc<>())
                            .map(config -> {
                                // The old configuration rows are deleted before the new one is
                                // inserted, so earlier rows don't remain; the map then passes the
                                // login result on unchanged.
                                AppDataBase.getInstance().systemConfigDao().deleteAll();
                                AppDataBase.getInstance().systemConfigDao().insertConfig(config.systemConfig);
                                return login;
                            }))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MySubscriber<LoginResult>(this, btnLogin, this::loginSuccess)));
        });
        // Opens WebHelpActivity with the agreement title, using the DRIVERSERVICEAGREEMENT key as
        // its own value.
        findViewById(R.id.text_agreement).setOnClickListener(v -> startActivity(new Intent(this, WebHelpActivity.class)
                .putExtra(WebHelpActivity.TITLE, getString(R.string.login_agreement))
                .putExtra(WebHelpActivity.DRIVERSERVICEAGREEMENT, WebHelpActivity.DRIVERSERVICEAGREEMENT)));
    }

    private void loginSuccess(LoginResult result) {
        AppDataBase.getInstance().employDao().insertEmploy(result.employInfo);
        if (result.setting != null) {
            // The stored setting is replaced only when the answer carries one; otherwise the
            // previous rows stay.
            AppDataBase.getInstance().settingDao().deleteAll();
            AppDataBase.getInstance().settingDao().insertSetting(result.setting);
        }
        // driverId and isLogin are written only after the database inserts.
        XApp.getPreferencesEditor()
                .putLong("driverId", result.employInfo.id)
                .putBoolean("isLogin", true)
                .apply();
        startActivity(new Intent(this, WorkActivity.class));
        // Finishing keeps Back in WorkActivity from returning to the login form.
        finish();
    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}

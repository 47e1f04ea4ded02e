/*
 * Tests the login screen against the test server through AppTest's logIn helper. A right password
 * must reach the work screen and store the login flag, the employee and the setting row. A wrong
 * password must show the server's message and store none of them. The agreement link must open the
 * help page with the driver agreement's alias.
 */
package com.evterel.personal.activity;

import android.content.Intent;

import com.evterel.AppTest;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.app.XApp;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.utils.EmUtil;
import com.evterel.personal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Logging in.
 */
public class LoginActivityTest extends AppTest {

    @Test
    public void seededDriverReachesTheWorkScreen() {
        logIn("13800000001", "123456");
        assertTrue(started(nextStarted(), WorkActivity.class));
        // A successful login stores the isLogin flag, the employee id and phone, and a setting row
        // whose isScan is 1.
        assertTrue(XApp.getMyPreferences().getBoolean("isLogin", false));
        assertEquals(1L, (long) EmUtil.getEmployId());
        assertEquals("13800000001", EmUtil.getEmployInfo().phone);
        assertEquals(1, AppDataBase.getInstance().settingDao().findOne().isScan);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        logIn("13800000001", "000000");
        // The toast text comes from the server's reply, so it is awaited before the check.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(XApp.getMyPreferences().getBoolean("isLogin", false));
        // After a refused login, no employee row is cached for driver 1.
        assertNull(AppDataBase.getInstance().employDao().findById(1));
    }

    @Test
    public void agreementLinkShowsTheDriverAgreement() {
        LoginActivity login = launch(LoginActivity.class, new Intent(app(), LoginActivity.class)).get();
        login.findViewById(R.id.text_agreement).performClick();
        Intent page = nextStarted();
        assertTrue(started(page, WebHelpActivity.class));
        // The help page fetches its article once launched, and the alias names which article.
        launch(WebHelpActivity.class, page);
        waitUntil(() -> server.lastRequest("driver/api/v1/article") != null);
        assertEquals(WebHelpActivity.DRIVERSERVICEAGREEMENT, server.lastRequest("driver/api/v1/article").opt("alias"));
    }
}

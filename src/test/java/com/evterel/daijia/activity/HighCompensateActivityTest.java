/*
 * Tests HighCompensateActivity, which shows an article in its WebView. With driver 1 logged in,
 * the request carries company_id 1 and the company's article appears. With no login, the request
 * has no company_id and only the generic article shows. Pausing and resuming the page shows the
 * article again, and the confirm button finishes with RESULT_OK.
 */
package com.evterel.daijia.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evterel.AppTest;
import com.evterel.daijia.R;
import com.evterel.personal.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The explanation of the higher compensation, the company's own when the driver is known.
 */
public class HighCompensateActivityTest extends AppTest {

    private String shownAfterLoad(HighCompensateActivity page) {
        WebView web = page.findViewById(R.id.web_view);
        // The shown page is read from the shadow WebView's last loadData call. It is awaited
        // because the article arrives from the server.
        waitUntil(() -> shadowOf(web).getLastLoadData() != null);
        return shadowOf(web).getLastLoadData().data;
    }

    @Test
    public void theCompanysArticleIsShownAndConfirmed() {
        ActivityController<LoginActivity> login = logIn("13800000001", "123456");
        nextStarted();
        end(login);
        HighCompensateActivity page = launch(HighCompensateActivity.class, new Intent(app(), HighCompensateActivity.class)).get();
        assertTrue(shownAfterLoad(page).contains("示例代驾高额赔付"));
        // The request sends company_id 1, driver 1's company.
        assertEquals("1", server.lastRequest("driver/api/v1/article").params.get("company_id"));

        page.findViewById(R.id.btnSure).performClick();
        // Confirming both finishes the page and sets RESULT_OK.
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void theArticleIsShownAgainAfterAPause() {
        ActivityController<HighCompensateActivity> page = launch(HighCompensateActivity.class, new Intent(app(), HighCompensateActivity.class));
        assertTrue(shownAfterLoad(page.get()).contains("高额赔付"));
        // After pause and resume, the last loaded page is read again and must still hold the
        // article.
        page.pause().resume();
        assertTrue(shownAfterLoad(page.get()).contains("高额赔付"));
    }

    @Test
    public void withoutADriverThePlatformsArticleIsShown() {
        HighCompensateActivity page = launch(HighCompensateActivity.class, new Intent(app(), HighCompensateActivity.class)).get();
        String shown = shownAfterLoad(page);
        assertTrue(shown.contains("高额赔付"));
        // Without a login the request sends no company_id, and the company's article text is
        // absent.
        assertFalse(shown.contains("示例代驾"));
        assertNull(server.lastRequest("driver/api/v1/article").params.get("company_id"));
    }
}

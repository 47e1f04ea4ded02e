/*
 * Opens the help web screen with one string extra at a time and checks what its web view received.
 * This covers loaded HTML data or a URL, the status bar colour, the records page the toolbar
 * opens, the file chooser results handed back to the page, and the script interface that finishes
 * the activity. Each test first stores driver 1 through driver, and that driver's values appear in
 * the checked URLs and requests (employ_id=1, company_id 1).
 */
package com.evterel.component.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.evterel.AppTest;
import com.evterel.component.R;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.standin.State;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help web screen's pages other than the privacy text (the driver agreement, the health
 * clock-in and its records, an article or a payment page), its picture upload and its script's close.
 */
public class WebHelpActivityTest extends AppTest {

    /** A driver as the login screen leaves him: the session and his stored profile. */
    private void driver(long id) {
        // The server's record for the driver is turned into JSON by State.employView and parsed
        // into an Employ with Gson before it is inserted.
        loggedIn(id);
        AppDataBase.getInstance().employDao().insertEmploy(new Gson().fromJson(
                State.employView(server.state().driver(id)), Employ.class));
    }

    private WebHelpActivity open(String key, String value) {
        // Starts the screen with a single string extra and returns the running activity.
        return launch(WebHelpActivity.class, new Intent(app(), WebHelpActivity.class).putExtra(key, value)).get();
    }

    private static ShadowWebView web(WebHelpActivity page) {
        // The layout holds a com.tencent.smtt.sdk WebView. getView yields the platform WebView
        // inside it, which Robolectric can shadow to expose what was loaded and which clients were
        // set.
        return shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getView());
    }

    @Test
    public void driverAgreementIsTheCompanysArticle() {
        driver(1);
        // Article 2's contents are replaced with text holding a percent sign and a hash, to show
        // they reach the page unchanged.
        server.state().find("articles", "id", 2).addProperty("contents", "<p>违约金为车费的 20%,见第 #3 条</p>");
        WebHelpActivity page = open(WebHelpActivity.DRIVERSERVICEAGREEMENT, "");
        // The wait accepts either load method, but the assertion then requires
        // loadDataWithBaseURL.
        waitUntil(() -> web(page).getLastLoadData() != null || web(page).getLastLoadDataWithBaseURL() != null);
        assertEquals("<p>违约金为车费的 20%,见第 #3 条</p>", web(page).getLastLoadDataWithBaseURL().data);
        // The article request for driver 1 must carry company_id 1.
        assertEquals("1", server.lastRequest("driver/api/v1/article").params.get("company_id"));
    }

    @Test
    public void healthClockInLeadsToItsRecords() {
        driver(1);
        WebHelpActivity page = open(WebHelpActivity.CONTENT, WebHelpActivity.HEALTH_CLOCKING);
        // HEALTH_CLOCKING passed as CONTENT loads the clock-in URL with the driver's id and the
        // app key, and the window's status bar becomes transparent.
        assertEquals("https://register.example/#/healthy/clockIn?employ_id=1&app_key=v5driver", web(page).getLastLoadedUrl());
        assertEquals(Color.TRANSPARENT, page.getWindow().getStatusBarColor());

        // The toolbar's right text starts a new WebHelpActivity intent with its own title. The
        // test launches that intent by hand and checks that it loads the list URL.
        page.findViewById(R.id.cus_toolbar).findViewById(R.id.toolbar_right_text).performClick();
        Intent records = nextStarted();
        assertEquals("安全打卡记录", records.getStringExtra(WebHelpActivity.TITLE));
        WebHelpActivity list = launch(WebHelpActivity.class, records).get();
        assertEquals("https://register.example/#/healthy/clockInList?employ_id=1&app_key=v5driver", web(list).getLastLoadedUrl());
    }

    @Test
    public void anArticleOrAPaymentPageIsShownAsGiven() {
        driver(1);
        // Plain HTML passed as CONTENT is loaded as data, while a MINI_PROGRAM_PAYMENT value is
        // loaded as a URL; both arrive unchanged.
        assertEquals("<p>关于我们</p>", web(open(WebHelpActivity.CONTENT, "<p>关于我们</p>")).getLastLoadDataWithBaseURL().data);
        assertEquals("https://pay.example/mini?order=1004",
                web(open(WebHelpActivity.MINI_PROGRAM_PAYMENT, "https://pay.example/mini?order=1004")).getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheChosenPictureAndClosesFromItsScript() throws InterruptedException {
        driver(1);
        WebHelpActivity page = open(WebHelpActivity.MINI_PROGRAM_PAYMENT, "https://pay.example/mini?order=1004");
        List<Uri[]> given = new ArrayList<>();
        ValueCallback<Uri[]> callback = given::add;
        android.webkit.WebView view = (android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getView();

        // Calling the chrome client's file chooser directly starts a picker intent. A cancelled
        // result must still call back exactly once, with null.
        web(page).getWebChromeClient().onShowFileChooser(view, callback, null);
        Intent picker = nextStarted();
        shadowOf(page).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertEquals(1, given.size());
        assertNull(given.get(0));

        Thread.sleep(1000); // the picker ignores a second open within a moment, as a double tap
        web(page).getWebChromeClient().onShowFileChooser(view, callback, null);
        picker = nextStarted();
        // pickerReturns hands back a chosen file path, which the page receives as a one-element
        // array of file URIs.
        pickerReturns(page, picker, "/sdcard/Pictures/c1.jpeg");
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/Pictures/c1.jpeg")}, given.get(1));

        ((WebHelpActivity.AndroidJs) web(page).getJavascriptInterface("appback")).appback();
        // Calling appback on the object the page exposes under that name must finish the screen.
        assertTrue(page.isFinishing());
    }
}

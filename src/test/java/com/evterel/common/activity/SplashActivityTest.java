/*
 * Tests launch the splash screen with different stored states: a first launch that needs privacy
 * consent, a logged-in driver with or without microphone permission, and the consent link that
 * opens the privacy page. Each test checks the started intent, the stored preferences or the
 * requests the server recorded.
 */
package com.evterel.common.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;
import com.evterel.component.activity.WebHelpActivity;
import com.evterel.component.app.XApp;
import com.evterel.personal.activity.LoginActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, privacy consent and routing; the privacy page behind the consent link.
 */
public class SplashActivityTest extends AppTest {

    @Test
    public void firstLaunchAsksConsentThenGoesToLogin() {
        launch(SplashActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Consent is stored only once agree is tapped; before that, the flag reads false.
        assertFalse(XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false));

        dialog.findViewById(R.id.agree_yinsi).performClick();

        assertTrue(XApp.getMyPreferences().getBoolean("SP_YINSI_AGREED", false));
        assertTrue(started(nextStarted(), LoginActivity.class));
    }

    @Test
    public void consentLinkOpensThePrivacyPage() {
        // Privacy text of type 2 is set before launch, so the page's later request returns it.
        server.state().find("privacy", "privacy_type", 2).addProperty("privacy_content", "<p>误差约 5%,见第 #3 条</p>");
        launch(SplashActivity.class, null);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textView);
        android.text.style.ClickableSpan[] spans = ((android.text.Spanned) text.getText())
                .getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        // Calling onClick on the dialog text's first clickable span opens the link without needing
        // a touch.
        spans[0].onClick(text);

        Intent intent = nextStarted();
        assertTrue(started(intent, WebHelpActivity.class));
        WebHelpActivity page = launch(WebHelpActivity.class, intent).get();
        waitUntil(() -> server.lastRequest("api/v1/privacy") != null);
        // The link asks for the privacy text of type 2.
        assertEquals("2", server.lastRequest("api/v1/privacy").params.get("privacy_type"));
        // The text reaches the page whole, '%' and '#' too.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((WebView) page.findViewById(R.id.webview)).getView());
        waitUntil(() -> web.getLastLoadData() != null || web.getLastLoadDataWithBaseURL() != null);
        // The wait accepts either load call, but the text must arrive through loadDataWithBaseURL;
        // a plain loadData leaves this null and the test fails.
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<p>误差约 5%,见第 #3 条</p>"));
    }

    @Test
    public void secondLaunchOfALoggedInDriverOpensTheWorkScreen() {
        loggedIn(1);
        // With the microphone granted, no dialog stays up and the work screen opens.
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        launch(SplashActivity.class, null);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(started(nextStarted(), WorkActivity.class));
    }

    @Test
    public void loggedInDriverWithoutMicrophoneIsLoggedOut() {
        loggedIn(1);
        // No microphone permission is granted here, so the app logs driver 1 out, clears isLogin
        // and starts another screen.
        launch(SplashActivity.class, null);
        waitUntil(() -> server.lastRequest("driver/api/v1/employ/logout") != null);
        assertEquals("1", server.lastRequest("driver/api/v1/employ/logout").params.get("employ_id"));
        assertFalse(XApp.getMyPreferences().getBoolean("isLogin", true));
        assertNotNull(nextStarted());
    }
}

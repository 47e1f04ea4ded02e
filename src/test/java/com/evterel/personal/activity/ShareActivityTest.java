/*
 * Tests for the invite screens and the official-account code, each opened from a personal-centre
 * menu entry by its label. Each test waits for the QR image, checks the requests the screen sent
 * for it, and then checks what the buttons do: the WeChat button starts AdvertiseActivity with
 * extras that describe the shared page, copy puts a link on the clipboard, and save writes the
 * image to a file.
 */
package com.evterel.personal.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evterel.common.activity.AdvertiseActivity;
import com.evterel.personal.CentreTest;
import com.evterel.personal.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Inviting drivers or car owners, and the official account's code.
 */
public class ShareActivityTest extends CentreTest {

    /**
     * The screen is opened through the centre menu entry whose text is the given string resource,
     * so driver and car-owner invites share this path.
     */
    private ShareActivity invite(int label) {
        PersonalActivity2 centre = centre("13800000001", "123456");
        return open(centre, centre.getString(label), ShareActivity.class);
    }

    @Test
    public void driverInviteGoesToWechatWithTheReferralActivity() {
        ShareActivity share = invite(R.string.dp_menu_invite_driver);
        ImageView qr = share.findViewById(R.id.qr_code_img);
        // A drawable in the QR view means the QR code request has been answered, so the requests
        // asserted next have been sent.
        waitUntil(() -> qr.getDrawable() != null);
        // employ_id is the logged-in driver's id, sent as a string parameter.
        assertEquals("1", server.lastRequest("driver/api/v1/employ/promote/qrcode").opt("employ_id"));
        assertEquals("referral_employ", server.lastRequest("driver/api/v1/activity/by_type").opt("activity_type"));

        share.findViewById(R.id.ic_wechat_share).performClick();
        Intent wechat = nextStarted();
        assertTrue(started(wechat, AdvertiseActivity.class));
        assertEquals("wx00000000standin", wechat.getStringExtra("app_id"));
        assertEquals("from_share_driver", wechat.getStringExtra("type"));
        // getLongExtra defaults to 0, so a missing activity id fails here and does not match by
        // chance.
        assertEquals(2L, wechat.getLongExtra("activity_id", 0));
        // Only the start of the URL is checked; whatever the screen appends after the driver's
        // name is not asserted.
        assertTrue(wechat.getStringExtra("page_url").startsWith("http://register.company.example/#/helpDriver?activity_id=2&scene=1,1,2,张伟"));

        share.findViewById(R.id.ic_save).performClick();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://register.company.example/#/helpShare?activity_id=2"));
        assertEquals(share.getString(R.string.copy_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passengerInviteSharesThePromotionCodeWithTheActivity() {
        ShareActivity share = invite(R.string.dp_menu_invite_owner);
        ImageView qr = share.findViewById(R.id.qr_code_img);
        // This also waits for the share-config request, which the passenger screen makes while
        // loading.
        waitUntil(() -> qr.getDrawable() != null && server.lastRequest("driver/api/v1/wechat/share_config") != null);
        assertEquals("referral_passenger", server.lastRequest("driver/api/v1/activity/by_type").opt("activity_type"));

        share.findViewById(R.id.ic_wechat_share).performClick();
        Intent wechat = nextStarted();
        assertTrue(started(wechat, AdvertiseActivity.class));
        assertEquals("from_share_passenger", wechat.getStringExtra("type"));
        assertEquals(1L, wechat.getLongExtra("activity_id", 0));
        assertTrue(wechat.getStringExtra("page_url").startsWith("http://register.company.example/#/helpPassenger?app_key=v5driver&activity_id=1&scene=1,1,2,1,张伟"));
    }

    @Test
    public void officialAccountCodeShowsAndCanBeSavedAndShared() {
        PersonalActivity2 centre = centre("13800000001", "123456");
        OfficialPromotionActivity promotion = open(centre, centre.getString(R.string.dp_menu_promotion), OfficialPromotionActivity.class);
        // The buttons work once the code's image has loaded from the image host.
        waitUntil(() -> promotion.findViewById(R.id.ic_save).hasOnClickListeners());
        assertEquals("2", server.lastRequest("driver/api/v1/employ/wechat_qrcode").opt("type"));
        assertTrue(((ImageView) promotion.findViewById(R.id.qr_code_img)).getDrawable() instanceof BitmapDrawable);

        promotion.findViewById(R.id.ic_save).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving writes driverWx.png into the app's EmDjTemp external files directory.
        assertTrue(new File(promotion.getExternalFilesDir("EmDjTemp"), "driverWx.png").exists());
        promotion.findViewById(R.id.ic_wechat_share).performClick();
        // Sharing is confirmed by the share-config request it sends.
        waitUntil(() -> server.lastRequest("driver/api/v1/wechat/share_config") != null);
    }
}

/*
 * Drives the work screen's advert banner and the advert page under Robolectric, recording every
 * request the app gives to the WeChat SDK. A shadow of WXAPIFactory wraps the real api in a proxy.
 * The proxy stores each sendReq argument and result in two static lists, which are emptied before
 * each test. share() builds the intent for each share case, and open() starts the page without the
 * base class tracking it. Pictures come from the backend's file map and are drawn with native
 * graphics wherever pixels are checked.
 */
package com.evterel.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evterel.AppTest;
import com.evterel.common.R;
import com.evterel.common.mvp.work.WorkActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The home banner of adverts; the advert page and what it hands to the WeChat SDK (WeChat
 * itself is not on the phone, so the SDK refuses each request).
 */
@Config(shadows = AdvertiseActivityTest.WxFactory.class)
public class AdvertiseActivityTest extends AppTest {

    /**
     * Requests passed to sendReq in call order, matched by index with the SDK's answers. The lists
     * are static because the shadow method is static.
     */
    static final List<BaseReq> sent = new ArrayList<>();
    static final List<Object> answers = new ArrayList<>();

    /** Keeps each request the app hands to the SDK's api, which then handles it. */
    @Implements(value = WXAPIFactory.class, isInAndroidSdk = false)
    public static class WxFactory {
        /**
         * Gets the real api through the reflector's direct call, so this shadow is not entered
         * again. It then returns a proxy that forwards every method and records only sendReq.
         */
        @Implementation
        public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            IWXAPI api = reflector(Sdk.class).createWXAPI(context, appId, checkSignature);
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (p, m, args) -> {
                // The real call runs before recording, so the stored answer is the SDK's own
                // result.
                Object answer = m.invoke(api, args);
                if (m.getName().equals("sendReq")) {
                    sent.add((BaseReq) args[0]);
                    answers.add(answer);
                }
                return answer;
            });
        }
    }

    @ForType(WXAPIFactory.class)
    interface Sdk {
        @Static
        @Direct
        IWXAPI createWXAPI(Context context, String appId, boolean checkSignature);
    }

    /**
     * The lists are static and outlive a test, so they are emptied before each one.
     */
    @Before
    public void clearSent() {
        sent.clear();
        answers.clear();
    }

    /** The advert page, which ends its own process when it closes, so a test never closes it. */
    private AdvertiseActivity open(Intent intent) {
        // Built without launch(), so it is never added to the list that the teardown ends.
        return Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
    }

    /**
     * Reads the page's WebView as the first child of the container. The cast fails if anything
     * else is there.
     */
    private static WebView web(AdvertiseActivity page) {
        return (WebView) ((FrameLayout) page.findViewById(R.id.container)).getChildAt(0);
    }

    /**
     * Asserts that exactly one request was sent and that the SDK answered false. It also asserts
     * that the request passes the SDK's own checkArgs, then returns it.
     */
    private SendMessageToWX.Req shared() {
        assertEquals(1, sent.size());
        assertEquals(false, answers.get(0));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.checkArgs());
        return req;
    }

    /**
     * Puts on the SDK ids, app key, share base URL and scene that every share case needs. The type
     * and activity id choose the case.
     */
    private Intent share(String type, long activityId) {
        return new Intent(app(), AdvertiseActivity.class).putExtra("type", type).putExtra("activity_id", activityId)
                .putExtra("app_id", "wx00000000standin").putExtra("src_id", "gh_000000standin").putExtra("app_key", "v5driver")
                .putExtra("share_base_url", "http://register.company.example/#/").putExtra("scene", "?app_key=v5driver&scene=1");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bannerShowsTheHomeAdvertsAndOpensThem() {
        // The banner needs the whole path through splash and login to the work screen, with
        // services bound.
        ActivityController<WorkActivity> controller = workScreen("13800000001", "123456");
        WorkActivity work = controller.get();
        View banner = work.findViewById(R.id.banner);
        waitUntil(() -> banner.getVisibility() == View.VISIBLE);
        ViewPager pager = banner.findViewById(R.id.viewPager);
        // Two pages are loaded. The pager must then move to item 1 by itself, which happens
        // because waitUntil advances the looper's clock faster than real time.
        assertEquals(2, pager.getAdapter().getCount());
        waitUntil(() -> pager.getCurrentItem() == 1);

        // Clicks the image on every child page. The started screens are then read in start order:
        // the advert page first, then the share screen with TYPE 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.viewpager_image).performClick();
        }
        Intent advert = nextStarted();
        assertTrue(started(advert, AdvertiseActivity.class));
        // The banner link opens with the app key, initiator and invite parameters added to its
        // query.
        assertEquals("https://ad.example/spring?app_key=v5driver&initiator_id=1&initiator_type=2&invite_id=1",
                advert.getStringExtra("ad_url"));
        Intent share = nextStarted();
        assertEquals("com.evterel.personal.activity.ShareActivity", share.getComponent().getClassName());
        assertEquals(1, share.getIntExtra("TYPE", -1));

        AdvertiseActivity page = open(advert);
        WebView web = web(page);
        // The page loads exactly the ad_url it was given.
        assertEquals(advert.getStringExtra("ad_url"), shadowOf(web).getLastLoadedUrl());
        // Http content inside the page is never allowed to load.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The latest broadcast the app sent asks to hide the floating window.
        assertEquals("action_hide_window", shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1).getAction());

        // Checks that the indicator dots are centred by scanning one pixel row in from each edge
        // until the first non-transparent pixel.
        View dots = banner.findViewById(R.id.circlePointView);
        Bitmap drawn = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(drawn));
        // The row 8 dp above the bottom, rounded. At density 1.0 on a 40-pixel-high view: 8 * 1 +
        // 0.5 = 8.5, cast to 8, so row 40 - 8 = 32.
        int y = dots.getHeight() - (int) (8 * work.getResources().getDisplayMetrics().density + 0.5f);
        int left = 0, right = dots.getWidth() - 1;
        while (Color.alpha(drawn.getPixel(left, y)) == 0) left++;
        while (Color.alpha(drawn.getPixel(right, y)) == 0) right--;
        // The left and right margins must match within one pixel. For example, width 100 with dots
        // over 40..59 gives left 40 and 99 - 59 = 40.
        assertEquals(dots.getWidth() - 1 - right, left, 1);

        // After a pause and a resume, the pager must still advance by itself.
        int shown = pager.getCurrentItem();
        controller.pause().resume();
        waitUntil(() -> pager.getCurrentItem() != shown);
    }

    @Test
    public void invitingPassengersSharesTheMiniProgram() {
        // A passenger invite with an activity id sends a mini program to a chat, titled by
        // activity_name, and the page finishes at once.
        AdvertiseActivity page = open(share("from_share_passenger", 1).putExtra("activity_name", "邀请乘客得优惠券"));
        SendMessageToWX.Req req = shared();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        assertEquals("gh_000000standin", mini.userName);
        // The mini program path is the invited page with the intent's scene string appended.
        assertEquals("pages/invitation/Invited/Invited?app_key=v5driver&scene=1", mini.path);
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, mini.miniprogramType);
        assertEquals("邀请乘客得优惠券", req.message.title);
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharesWithoutAnActivityAreWebPages() {
        // With activity id 0 both shares become web pages. The passenger one uses page_url, and
        // the driver one uses a registration link carrying the app key. Because they are opened in
        // order, sent holds them at 0 and 1.
        open(share("from_share_passenger", 0).putExtra("page_url", "https://image.company.example/qrcode/p1.png"));
        open(share("from_share_driver", 0));
        SendMessageToWX.Req passenger = (SendMessageToWX.Req) sent.get(0);
        assertEquals("https://image.company.example/qrcode/p1.png", ((WXWebpageObject) passenger.message.mediaObject).webpageUrl);
        assertEquals("邀请乘客", passenger.message.title);
        SendMessageToWX.Req driver = (SendMessageToWX.Req) sent.get(1);
        assertEquals("http://register.example/employ/registerOne/?app_key=v5driver", ((WXWebpageObject) driver.message.mediaObject).webpageUrl);
        assertEquals("邀您成为司机", driver.message.title);
        assertEquals(SendMessageToWX.Req.WXSceneSession, driver.scene);
    }

    @Test
    public void recruitingDriversOnMomentsSharesTheActivityPage() {
        // With is_share_friend and current_type 1 the share goes to Moments. Its link is
        // share_base_url, then helpShare, then the scene.
        open(share("from_share_driver", 2).putExtra("is_share_friend", true).putExtra("current_type", 1));
        SendMessageToWX.Req req = shared();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://register.company.example/#/helpShare?app_key=v5driver&scene=1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void invitingOnMomentsSharesTheSavedCodeThroughTheFileProvider() throws Exception {
        // The invite code must already be saved in the EmDjTemp external folder. The share then
        // names it by a content uri through the file provider, not by its file path.
        File code = new File(app().getExternalFilesDir("EmDjTemp"), "invite.png");
        // Passes whether the file is made now or is left over from an earlier test.
        assertTrue(code.createNewFile() || code.exists());
        open(share("from_share_passenger", 1).putExtra("is_share_friend", true).putExtra("current_type", 0));
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("content://com.evterel.v5driver.provider/em_dj_temp/invite.png", ((WXImageObject) req.message.mediaObject).imagePath);
    }

    @Test
    public void activityPagesShareFromTheirScript() {
        // Other types load page_url into the WebView and send nothing until the page's script
        // calls shareHelpEvent. Here that call goes through the registered JavaScript interface.
        AdvertiseActivity page = open(share("referral_employ", 0).putExtra("page_url", "http://register.company.example/#/helpDriver"));
        WebView web = web(page);
        assertEquals("http://register.company.example/#/helpDriver", shadowOf(web).getLastLoadedUrl());
        ((AdvertiseActivity.AndroidJs) shadowOf(web).getJavascriptInterface("shareHelpEvent")).shareHelpEvent();
        // The referral_employ share is the driver registration link, and the page finishes after
        // sending it.
        assertEquals("http://register.example/employ/registerOne/?app_key=v5driver",
                ((WXWebpageObject) shared().message.mediaObject).webpageUrl);
        assertTrue(page.isFinishing());

        // For a subscribe page only the title set by the screen is checked.
        AdvertiseActivity subscribe = open(share("subscribe_wechat", 0).putExtra("page_url", "https://mp.example/subscribe"));
        assertEquals("邀好友，领奖励", ((TextView) subscribe.findViewById(R.id.title)).getText().toString());
    }

    /** A picture as big and as varied as a photo, served by the image host at the path. */
    private void photo(String path, int width, int height) {
        // A fixed seed keeps the bytes the same on every run, and per-pixel noise keeps the PNG
        // from compressing small.
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) photo.setPixel(x, y, 0xFF000000 | random.nextInt(0x1000000));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Stored in the backend's file map under this path, where the app's request for the image
        // finds it.
        server.state().files.put(path, png.toByteArray());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anActivitysFullSizePictureIsSharedAsAThumbnail() {
        // 1080 x 600 is a full-size picture. shared() runs checkArgs, so the thumbnail made from
        // it must pass the SDK's own size check.
        photo("activity/photo.png", 1080, 600);
        AdvertiseActivity page = open(share("referral_passenger", 0).putExtra("page_url", "https://image.company.example/qrcode/p1.png")
                .putExtra("activity_rule", "{\"initiator_image_path\":\"activity/photo.png\"}"));
        ImageView image = page.findViewById(R.id.image);
        // The picture named by initiator_image_path in activity_rule must be in the page's image
        // view before the share is sent.
        waitUntil(() -> image.getDrawable() != null);
        ((AdvertiseActivity.AndroidJs) shadowOf(web(page)).getJavascriptInterface("shareHelpEvent")).shareHelpEvent();
        assertTrue(shared().message.thumbData.length > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savingTheCodeTwiceGivesTheSamePoster() throws Exception {
        photo("ad/poster.png", 600, 900);
        AdvertiseActivity page = open(share("referral_employ", 0).putExtra("page_url", "http://register.company.example/#/helpDriver"));
        // saveCode runs twice with the same poster, code and caption. Each call must leave one
        // more file whose name starts with save in EmDjTemp.
        AdvertiseActivity.AndroidJs js = (AdvertiseActivity.AndroidJs) shadowOf(web(page)).getJavascriptInterface("shareHelpEvent");
        File dir = app().getExternalFilesDir("EmDjTemp");
        List<File> saved = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            js.saveCode("ad/poster.png", "ad/invite.png", "有效期至2027-01-31");
            // A copy of the loop counter, because the lambda can capture only effectively final
            // locals.
            int count = i;
            waitUntil(() -> {
                // Rebuilt on each poll, so once the wait ends it holds exactly the save files
                // present.
                saved.clear();
                for (File f : dir.listFiles()) if (f.getName().startsWith("save")) saved.add(f);
                return saved.size() == count;
            });
        }
        // The two posters must match byte for byte, so drawing one must not depend on anything
        // that changes between calls.
        assertArrayEquals(Files.readAllBytes(saved.get(0).toPath()), Files.readAllBytes(saved.get(1).toPath()));
    }

    @Test
    public void aWechatLinkWithoutWechatKeepsThePage() {
        // Makes starting an activity fail when no installed activity resolves the intent, which is
        // what happens for a WeChat link here.
        shadowOf(app()).checkActivities(true);
        AdvertiseActivity page = open(share("referral_passenger", 0).putExtra("page_url", "https://ad.example/spring"));
        // The client takes over the weixin: link by returning true even though it cannot be
        // opened, and the page stays open instead of finishing.
        assertTrue(shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "weixin://dl/business/?t=1"));
        assertFalse(page.isFinishing());
    }
}

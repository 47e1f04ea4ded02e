/*
 * Shows a promotion page in a WebView and sends activity invitations to WeChat. onCreate sets up
 * the back button, the WebView and a JavaScript bridge, then reads the launching intent. The type
 * extra either sends a share request at once and closes the screen, or picks a page address to
 * load. The share methods pick a thumbnail, build a webpage, mini-program or image message and
 * send it to a chat or the timeline. The bridge lets the page trigger those shares again, or
 * compose and save a poster with a time line and a QR code.
 */
package com.evterel.common.activity;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evterel.common.R;
import com.evterel.component.utils.QrCodeUtil;
import com.evterel.component.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertiseActivity extends AppCompatActivity {

    /**
     * Created in code rather than inflated, then added to container; the lifecycle methods below
     * all call into it.
     */
    private WebView webView;

    /**
     * Keys of the intent extras read by onCreate and the share methods; the ACTIVITY_TYPE extra
     * holds one of the FROM_, SUBSCRIBE_ or REFERRAL_ values below.
     */
    public static final String ACTIVITY_NAME   = "activity_name";   // 需要平台

    public static final String APP_KEY         = "app_key";         //平台
    public static final String CURRENT_TYPE    = "current_type";    //平台
    public static final String AD_URL          = "ad_url";

    public static final String IS_SHARE_FRIEND = "is_share_friend"; //平台
    public static final String SHARE_BITMAP    = "share_bitmap";    //平台
    public static final String APP_ID          = "app_id";
    /**
     * File names for poster images; only SHARE_INVITE is read here, by shareActivityFriend, from
     * the app's EmDjTemp external files folder.
     */
    public static final String SHARE_INVITE    = "invite.png";
    public static final String SHARE_RECOMMEND = "recommend.png";
    public static final String SHARE_BASE_URL  = "share_base_url";
    /**
     * Path segment placed between SHARE_BASE_URL and SCENE when a driver share has a nonzero
     * activity id.
     */
    public static final String HELP_DRIVER_SHARE = "helpShare";
    public static final String HELP_DRIVER_PASSENGER = "helpPassenger";
    public static final String SRC_ID          = "src_id";
    public static final String SCENE           = "scene";

    public static final String ACTIVITY_TYPE = "type";
    public static final String PAGE_URL = "page_url";
    public static final String ACTIVITY_ID = "activity_id";
    public static final String ACTIVITY_RULE = "activity_rule";

    public static final String FROM_SHARE_PASSENGER = "from_share_passenger";
    public static final String FROM_SHARE_DRIVER = "from_share_driver";
    public static final String SUBSCRIBE_WECHAT = "subscribe_wechat";

    public static final String REFERRAL_PASSENGER = "referral_passenger";

    public static final String REFERRAL_EMPLOY = "referral_employ";

    /**
     * Header image filled by Glide from the activity rule; the share methods also take their
     * fallback thumbnail from it.
     */
    private ImageView image;
    private FrameLayout container;

    /**
     * Type extra kept from onCreate so the JavaScript bridge can later choose driver or passenger
     * sharing.
     */
    private String mType;

    /**
     * Activity name extra, used as the share title; each share falls back to its own default title
     * when this is empty.
     */
    private String activity_name;

    ImageView left_icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertise);
        // From Android P a WebView data directory cannot be shared between processes, so a WebView
        // in a non-main process gets its own suffix; this has to run before the first WebView is
        // created below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            if (!getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }

        left_icon = findViewById(R.id.left_icon);
        // The back arrow walks the WebView history first and only closes the screen when there is
        // nothing left to go back to.
        left_icon.setOnClickListener((view) -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        image = findViewById(R.id.image);
        container = findViewById(R.id.container);

        webView = new WebView(this);
        // Cancels the load on any certificate error instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Blocks http sub-resources inside https pages; the setting only exists from Lollipop.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page scripts reach AndroidJs under the name shareHelpEvent, e.g.
        // shareHelpEvent.shareHelpEvent() or shareHelpEvent.saveCode(poster, qr, time).
        webView.addJavascriptInterface(new AndroidJs(), "shareHelpEvent");
        container.addView(webView);

        Intent intent = getIntent();

        if (intent == null) {
            finish();
        }

        // The rule extra is a JSON string whose initiator_image_path is a path on the image host;
        // it feeds the header image and the fallback page address. Bad JSON or a missing key
        // leaves image_url null, so no image is shown.
        String activity_rule = intent.getStringExtra(ACTIVITY_RULE);
        String image_url = null;
        if (activity_rule != null) {
            try {
                JSONObject jsonObject = new JSONObject(activity_rule);
                image_url = (String) jsonObject.get("initiator_image_path");
            } catch (JSONException e) {
                // 规则无效时不显示图片
            }

            if (!TextUtils.isEmpty(image_url)) {
                Glide.with(AdvertiseActivity.this).load("https://image.example/" + image_url).into(image);
            }
        }

        activity_name = intent.getStringExtra(ACTIVITY_NAME);

        // The type extra chooses the flow: the two share types send a WeChat request and finish
        // without loading a page, the referral and subscribe types load PAGE_URL, and any other
        // value loads AD_URL.
        mType = intent.getStringExtra(ACTIVITY_TYPE);
        if (FROM_SHARE_PASSENGER.equals(mType)) {
            shareActivityPassenger(intent);
        } else if (FROM_SHARE_DRIVER.equals(mType)) {
            shareActivityDriver(intent);
        } else {
            String url;
            if (REFERRAL_PASSENGER.equals(mType)) {
                url = intent.getStringExtra(PAGE_URL);
            } else if (REFERRAL_EMPLOY.equals(mType)) {
                url = intent.getStringExtra(PAGE_URL);
            } else if (SUBSCRIBE_WECHAT.equals(mType)) {
                TextView title = findViewById(R.id.title);
                title.setText("邀好友，领奖励");
                url = intent.getStringExtra(PAGE_URL);
            } else {
                url = intent.getStringExtra(AD_URL);
                // Example: with no AD_URL and an initiator_image_path of "a.png", the page loaded
                // is the image host address followed by "a.png".
                if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(image_url)) {
                    url = "https://image.example/" + image_url;
                }
            }

            // With no address there is nothing to show, so the screen closes before loadUrl.
            if (TextUtils.isEmpty(url)) {
                finish();
                return;
            }

            webView.loadUrl(url);
        }

        // This link handler is installed after loadUrl and replaces the client set earlier.
        // weixin: links go to the installed app through ACTION_VIEW; every other link returns the
        // default and loads inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin:")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the scheme, the link is swallowed and the page stays
                        // as it is.
                        return true; // 未安装微信，留在当前页面
                    }
                    // After a successful hand-off the whole process exits, not just this screen.
                    System.exit(0);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the WebView's pause state in step with the screen.
        webView.onResume();
        // Sends action_hide_window while this screen is in front; onPause sends
        // action_show_window, so the two broadcasts alternate with the screen's visibility.
        sendBroadcast(new Intent("action_hide_window"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        sendBroadcast(new Intent("action_show_window"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView, then ends the whole process.
        webView.destroy();
        System.exit(0);
    }

    /**
     * Passenger share: with IS_SHARE_FRIEND set it delegates to the timeline share; otherwise it
     * sends to one chat, as a mini-program card when ACTIVITY_ID is nonzero or as a link to
     * PAGE_URL when it is zero. It finishes the screen in every case, so a share started from the
     * page also closes the page.
     */
    private void shareActivityPassenger(Intent intent) {
        if (intent.getBooleanExtra(IS_SHARE_FRIEND, false)) {
            shareActivityFriend(intent);
        } else {
            // The SDK handle is built from the APP_ID extra with signature checking on, then
            // registered before any sendReq.
            IWXAPI api = WXAPIFactory.createWXAPI(AdvertiseActivity.this, intent.getStringExtra(APP_ID), true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            long activityId = intent.getLongExtra(ACTIVITY_ID, 0);

            // Thumbnail fallback order: the SHARE_BITMAP extra, then the header image if Glide has
            // already filled it, then the launcher icon.
            Bitmap bitmap = intent.getParcelableExtra(SHARE_BITMAP);
            if (bitmap == null) {
                if (image != null && image.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
                    bitmap = drawable.getBitmap();
                }
            }

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            if (activityId != 0) {

                // 封装邀请好友分享

                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = "https://www.baidu.com/";
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;

                // SCENE is appended straight to the page path with no separator, so a SCENE of
                // "?id=5" gives "pages/invitation/Invited/Invited?id=5".
                miniProgramObj.userName = intent.getStringExtra(SRC_ID);

                miniProgramObj.path = "pages/invitation/Invited/Invited" + intent.getStringExtra(SCENE);

                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = intent.getStringExtra(ACTIVITY_NAME);
                msg.thumbData = bmpToByteArray(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            } else {
                WXWebpageObject webpageObject = new WXWebpageObject();
                webpageObject.webpageUrl = intent.getStringExtra(PAGE_URL);

                WXMediaMessage msg = new WXMediaMessage(webpageObject);
                msg.title = TextUtils.isEmpty(activity_name) ? "邀请乘客" : activity_name;
                msg.thumbData = bmpToByteArray(bitmap);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is the current time in milliseconds.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }

        }

        finish();
    }

    /**
     * Driver share: friend mode delegates to the timeline share; otherwise it sends a webpage link
     * with a thumbnail to one chat. It finishes the screen in both cases.
     */
    private void shareActivityDriver(Intent intent) {

        if (intent.getBooleanExtra(IS_SHARE_FRIEND, false)) {
            shareActivityFriend(intent);
        } else {
            long activityId = intent.getLongExtra(ACTIVITY_ID, 0);
            IWXAPI api = WXAPIFactory.createWXAPI(AdvertiseActivity.this, intent.getStringExtra(APP_ID), true);
            api.registerApp("YOUR_WECHAT_APP_ID");

            Bitmap bitmap = intent.getParcelableExtra(SHARE_BITMAP);
            if (bitmap == null) {
                if (image != null && image.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
                    bitmap = drawable.getBitmap();
                }
            }

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            WXWebpageObject webpageObject = new WXWebpageObject();

            if (activityId != 0) {
                // Example: base B and scene S give B + "helpShare" + S; with a zero activity id
                // the link is instead the registration page carrying the APP_KEY extra.
                webpageObject.webpageUrl = intent.getStringExtra(SHARE_BASE_URL) + HELP_DRIVER_SHARE + intent.getStringExtra(SCENE);
            } else {
                webpageObject.webpageUrl = "http://register.example/employ/registerOne/?app_key="+intent.getStringExtra(APP_KEY);
            }

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = TextUtils.isEmpty(activity_name) ? "邀您成为司机" : activity_name;
            msg.description = "打开链接,填写司机注册信息";
            msg.thumbData = bmpToByteArray(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);

        }

        finish();
    }

    /**
     * 获取文件的content方式Uri
     *
     * @param imageFile 文件对象
     * @return uri
     */
    public String getFileUri(Context context, File imageFile) {
        // Returns null for a null or missing file, which leaves the caller's imagePath null.
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }

        // The authority is the package name plus ".provider"; getUriForFile throws if no
        // FileProvider is declared for it.
        Uri fileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFile);

        // Lets the WeChat package read this content address without any file-path access.
        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }


    /**
     * Timeline share chosen by CURRENT_TYPE: 0 posts the saved invite image, 1 posts a driver help
     * or registration link with a thumbnail, and any other value, including the default -1, sends
     * nothing. It does not finish the screen itself; its callers do that afterwards.
     */
    private void shareActivityFriend(Intent intent) {

        IWXAPI api = WXAPIFactory.createWXAPI(AdvertiseActivity.this, intent.getStringExtra(APP_ID), true);
        api.registerApp("YOUR_WECHAT_APP_ID");

        // 通过 FileProvider 授权微信读取图片文件
        WXImageObject imageObject = new WXImageObject();

        int type = intent.getIntExtra(CURRENT_TYPE, -1);

        if (type == 0) {
            // 封装邀请司机分享
            imageObject.imagePath = getFileUri(this, new File(getExternalFilesDir("EmDjTemp") + "/" + SHARE_INVITE));

            WXMediaMessage msg = new WXMediaMessage(imageObject);
            msg.title = "分享得好礼";
            msg.description = "推荐好友，获取奖励";

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);

        } else if (type == 1) {

            long activityId = intent.getLongExtra(ACTIVITY_ID, 0);
            Bitmap bitmap = intent.getParcelableExtra(SHARE_BITMAP);
            if (bitmap == null) {
                if (image != null && image.getDrawable() != null) {
                    BitmapDrawable drawable = (BitmapDrawable) image.getDrawable();
                    bitmap = drawable.getBitmap();
                }
            }

            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }

            WXWebpageObject webpageObject = new WXWebpageObject();

            if (activityId != 0) {
                webpageObject.webpageUrl = intent.getStringExtra(SHARE_BASE_URL) + HELP_DRIVER_SHARE + intent.getStringExtra(SCENE);
            } else {
                webpageObject.webpageUrl = "http://register.example/employ/registerOne/?app_key="+intent.getStringExtra(APP_KEY);
            }

            WXMediaMessage msg = new WXMediaMessage(webpageObject);
            msg.title = TextUtils.isEmpty(activity_name) ? "邀您成为司机" : activity_name;
            msg.description = "打开连接,填写司机注册信息";
            msg.thumbData = bmpToByteArray(bitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
    }

    /**
     * 图片转化成流
     */
    private static byte[] bmpToByteArray(final Bitmap bmp) {
        // Shrinks the bitmap with QrCodeUtil.createBitmapThumbnail, then JPEG-encodes it at
        // quality 100. Returns null for a null bitmap or when writing fails.
        if (bmp != null) {
            ByteArrayOutputStream output = null;
            byte[] result = null;
            try {
                output = new ByteArrayOutputStream();
                QrCodeUtil.createBitmapThumbnail(bmp).compress(Bitmap.CompressFormat.JPEG, 100, output);
                output.flush();
                output.close();
                result = output.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Builds a request id from an optional prefix and the current milliseconds, e.g. prefix "img"
     * at 1700 gives "img1700", and no prefix gives "1700".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * URLEncoder.encode后的内容做一下替换
     */
    public static String encodeURIComponent(String s) {
        // Form-encodes as UTF-8, turns "+" into "%20" and un-escapes ! ' ( ) ~, so "a b!" goes
        // "a+b%21" then "a%20b!". If encoding fails, the input comes back unchanged.
        String result = s;
        try {
            result = URLEncoder.encode(s, "UTF-8").replaceAll("\\+", "%20").
                    replaceAll("\\%21", "!").replaceAll("\\%27", "'").replaceAll("\\%28", "(").
                    replaceAll("\\%29", ")").replaceAll("\\%7E", "~");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * Null passes through as null; otherwise the string is UTF-8 URL-decoded, which also turns "+"
     * into a space. On failure the input comes back unchanged.
     */
    private static String decodeURIComponent(String s) {
        if (s == null) {
            return null;
        }

        String result = s;

        try {
            result = URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // This exception should never occur.
        }

        return result;
    }

    /**
     * The WebView calls these methods from its own background thread, not from the main thread.
     */
    public class AndroidJs {

        //当前方法为网页分享点击回调执行方法
        @JavascriptInterface
        public void shareHelpEvent() {
            // Pauses this screen's Glide requests, then reuses the type read in onCreate:
            // referral_employ shares as a driver and every other type as a passenger; both end by
            // finishing the screen.
            Glide.with(AdvertiseActivity.this).onStop();
            if (REFERRAL_EMPLOY.equals(mType)) {
                shareActivityDriver(getIntent());
            } else {
                shareActivityPassenger(getIntent());
            }
        }

        /**
         * Loads the poster from the image host, draws the time text on a mutable copy, then loads
         * the QR image, centres it on the same canvas and saves the result as a PNG. Both draws
         * happen inside success callbacks, so nothing is saved if either load fails.
         */
        @JavascriptInterface
        public void saveCode(String poster, String qrUrl, String time) {

            Glide.with(AdvertiseActivity.this).asBitmap().load("https://image.example/" + poster).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap loaded, Transition<? super Bitmap> transition) {
                    // 在副本上绘制，Glide 缓存中的原图保持不变
                    Bitmap resource = loaded.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(resource);
                    Paint paint = new Paint();
                    paint.setTextSize(30);//此处可更改字号
                    paint.setAntiAlias(true);
                    paint.setColor(Color.parseColor("#FD6040")); //更改颜色
                    int posterHeight = resource.getHeight();
                    Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                    // Both values are offsets from the bottom edge, so their difference is just
                    // the line height, bottom minus top; if top is -28 and bottom 8, the line
                    // height is 36.
                    float ascent = posterHeight + fontMetricsInt.top;
                    float descent = posterHeight + fontMetricsInt.bottom;
                    // Centres the text across the poster: a 600-pixel poster with 200-pixel text
                    // gives x = 200.
                    float textX = (resource.getWidth() - paint.measureText(time)) / 2;

                    // The baseline sits three line heights above the bottom edge: with a 36-pixel
                    // line on a 900-pixel poster, y = 792.
                    canvas.drawText(time, textX, resource.getHeight() - (descent - ascent) * 3, paint);

                    // The nested load keeps the order, so the QR code is drawn only after the
                    // text, onto the same canvas.
                    Glide.with(AdvertiseActivity.this).asBitmap().load("https://image.example/" + qrUrl).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                            canvas.save();
                            // Integer division centres the QR code and rounds toward zero: a
                            // 600-pixel poster and a 201-pixel code give x = 199.
                            canvas.translate((resource.getWidth() - bitmap.getWidth()) / 2, (resource.getHeight() - bitmap.getHeight()) / 2);
                            canvas.drawBitmap(bitmap, new Matrix(), null);
                            canvas.restore();

                            // The milliseconds in the name keep each saved poster separate; a
                            // toast then reports success.
                            QrCodeUtil.saveBitmap(AdvertiseActivity.this, "save" + System.currentTimeMillis()  + ".png", resource, true);
                            ToastUtil.showMessage(AdvertiseActivity.this,"保存图片成功");
                        }
                    });

                }
            });
        }
    }

    /**
     * Matches this process's pid against the running process list and returns that entry's name; a
     * null context or no match gives null. onCreate compares the result with the package name to
     * spot a secondary process.
     */
    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}

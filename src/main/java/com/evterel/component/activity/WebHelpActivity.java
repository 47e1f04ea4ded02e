/*
 * Shows web content in an activity, choosing the source from the launching intent: an agreement
 * article or privacy text fetched from the server and rendered as HTML, a given payment URL,
 * health clock-in pages, or raw HTML passed in. A chrome client drives the progress bar and sends
 * page file-upload requests to an image picker. The picker's result returns through
 * onActivityResult to the callback stored in mFilePathCallback. Back presses walk the web history
 * before closing, a JavaScript bridge lets the page close the activity, and onDestroy tears the
 * WebView down.
 */
package com.evterel.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.evterel.component.Config;
import com.evterel.component.GlideEngine;
import com.evterel.component.R;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.ComponentApiService;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.result.ArticleResult;
import com.evterel.component.result.YinsiResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WebHelpActivity extends RxBaseActivity {

    /**
     * Intent extra keys. DRIVERSERVICEAGREEMENT and PRIVACY are only tested for non-null,
     * MINI_PROGRAM_PAYMENT carries the URL to load, and HEALTH_CLOCKING and PUNCH_IN_RECORD are
     * values of the CONTENT extra.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String DRIVERSERVICEAGREEMENT = "DriverServiceAgreement";
    public static final String PRIVACY = "privacy";
    public static final String PUNCH_IN_RECORD = "punch_in_record";
    public static final String HEALTH_CLOCKING = "health_clocking";
    public static final String MINI_PROGRAM_PAYMENT = "mini_program_payment";

    private WebView webview;
    private ProgressBar myProgressBar;

    private CusToolbar cus_toolbar;


    /**
     * Pending file-upload callback from the page, kept between onShowFileChooser and
     * onActivityResult and cleared after each picker result.
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Request code that matches the picker's result in onActivityResult.
     */
    private static final int PHOTO_CODE = 10086;

    @Override
    public int getLayoutId() {
        return R.layout.activity_web_help;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        myProgressBar = findViewById(R.id.myProgressBar);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true); //可用JS
        WebChromeClient chromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again if hidden, so a later
                // navigation after a finished load also shows progress.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.INVISIBLE);//加载完网页进度条消失
                } else {
                    if (View.INVISIBLE == myProgressBar.getVisibility()) {
                        //开始加载网页时显示进度条
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }

            //文件上传时会调用
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can hand the chosen file back to the page.
                mFilePathCallback = filePathCallback;
                // Picker limited to exactly one JPEG image (min and max both 1), with camera
                // capture and compression enabled; its result comes back under PHOTO_CODE.
                PictureSelector.create(WebHelpActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .imageSpanCount(4)
                        .isNotPreviewDownload(true)
                        .querySpecifiedFormatSuffix(PictureMimeType.ofJPEG())
                        .isSingleDirectReturn(false)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .isCamera(true)
                        .imageFormat(".jpeg")// 拍照保存图片格式后缀
                        .isZoomAnim(true)// 图片列表点击 缩放效果

                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .withAspectRatio(1, 1)//裁剪比例
                        .isGif(false)
                        .freeStyleCropEnabled(true)
                        .cutOutQuality(90)// 裁剪输出质量
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .forResult(PHOTO_CODE);
                // Returning true tells the WebView the app will answer through filePathCallback
                // itself.
                return true;
            }
        };
        webview.setWebChromeClient(chromeClient);
        // Exposes AndroidJs to page scripts under the name appback, so a page calling
        // appback.appback() closes this activity.
        webview.addJavascriptInterface(new AndroidJs(), "appback");
        cus_toolbar = findViewById(R.id.cus_toolbar);
        // A click anywhere on the toolbar runs the same back logic as the system back key.
        cus_toolbar.setOnClickListener(v -> {
            onBackPressed();
        });
        cus_toolbar.setTitle(getIntent().getStringExtra(TITLE));

        // Extras are checked in this order and the first non-null one wins; an intent carrying
        // both PRIVACY and CONTENT shows only the privacy text.
        if (getIntent().getStringExtra(DRIVERSERVICEAGREEMENT) != null) {
            showDriverServiceAgreement();
        } else if (getIntent().getStringExtra(PRIVACY) != null) {
            getYinSiData();
        } else if (getIntent().getStringExtra(MINI_PROGRAM_PAYMENT) != null) {
            webview.loadUrl(getIntent().getStringExtra(MINI_PROGRAM_PAYMENT));
        } else {
            showContent();
        }

    }

    /**
     * Bridge object for page scripts; only methods annotated with JavascriptInterface can be
     * called from the page.
     */
    public class AndroidJs {
        @JavascriptInterface
        public void appback() {
            WebHelpActivity.this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are left to the base class.
        if (requestCode == PHOTO_CODE) {
            Uri uri = null;
            if (resultCode == RESULT_OK) {
                List<LocalMedia> selected = PictureSelector.obtainMultipleResult(data);
                if (selected != null && selected.size() > 0) {
                    LocalMedia media = selected.get(0);
                    // Uses the compressed file's path, which depends on compress(true) in the
                    // picker setup.
                    String path = media.getCompressPath();
                    uri = Uri.fromFile(new File(path));
                    mFilePathCallback.onReceiveValue(new Uri[]{uri});
                }
            } else {
                if (mFilePathCallback != null) {
                    // On cancel, null is passed so the page's file input is released and can ask
                    // again.
                    mFilePathCallback.onReceiveValue(null);
                }
            }
            // Cleared so a later result can never reach an old callback.
            mFilePathCallback = null;
        }
    }

    private void showContent() {
        String content = getIntent().getStringExtra(CONTENT);
        // Clears the right-side toolbar action by default; only the HEALTH_CLOCKING branch sets
        // one.
        cus_toolbar.setRightText(0, null);
        webview.loadUrl("https://register.example/#/healthy/clockInList" +
                "?employ_id=" + EmUtil.getEmployId() + "&app_key=" + EmUtil.getAppKey());

        // HEALTH_CLOCKING styles a transparent-bar toolbar and adds a right button. The button
        // opens a new instance of this activity with CONTENT set to PUNCH_IN_RECORD. The clock-in
        // page then loads with the employee id and app key as query parameters.
        if (HEALTH_CLOCKING.equals(content)) {
            setWindow();
            cus_toolbar.setLayoutEmptyBg();
            cus_toolbar.getTitleView().setTextColor(Color.parseColor("#111111"));
            cus_toolbar.getRightText().setTextColor(Color.parseColor("#727272"));
            cus_toolbar.setLeftIcon(R.mipmap.ic_web_back, v -> finish());
            cus_toolbar.setRightText(R.string.punch_in_record, v -> {
                Intent intent = new Intent(WebHelpActivity.this, WebHelpActivity.class);
                intent.putExtra(WebHelpActivity.TITLE, "安全打卡记录");
                intent.putExtra(WebHelpActivity.CONTENT, PUNCH_IN_RECORD);
                startActivity(intent);
            });
            webview.loadUrl("https://register.example/#/healthy/clockIn" +
                    "?employ_id=" + EmUtil.getEmployId() + "&app_key=" + EmUtil.getAppKey());
        } else if (PUNCH_IN_RECORD.equals(content)) {
            setWindow();
            cus_toolbar.setLayoutEmptyBg();
            cus_toolbar.getTitleView().setTextColor(Color.parseColor("#111111"));
            cus_toolbar.getRightText().setTextColor(Color.parseColor("#727272"));
            cus_toolbar.setLeftIcon(R.mipmap.ic_web_back, v -> finish());
            cus_toolbar.setRightText(0, null);
            webview.loadUrl("https://register.example/#/healthy/clockInList" +
                    "?employ_id=" + EmUtil.getEmployId() + "&app_key=" + EmUtil.getAppKey());
        } else {
            // Any other CONTENT value is rendered directly as HTML with no base URL, so relative
            // links in it do not resolve against any site.
            webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    private void setWindow() {

        // Lollipop and later make the status bar colour transparent; KitKat uses the
        // translucent-status flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //透明状态栏
        }

    }

    @Override
    protected void onDestroy() {
        // Clients are detached and the WebView destroyed before super.onDestroy; the field is then
        // null, so no method may touch webview afterwards.
        webview.setWebViewClient(null);
        webview.setWebChromeClient(null);
        webview.removeAllViews();//避免webview内存泄露
        webview.destroy();
        webview = null;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history first; the activity closes only when there is none.
        if (webview.canGoBack()) {//不让webview直接退出
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Empty overrides of base-class window hooks; this screen does nothing on them.
     */
    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

    private void getYinSiData() {
        // Privacy request sends 2 and Config.APP_KEY, drops results rejected by HttpResultFunc,
        // runs the network call on the IO scheduler and delivers on the main thread so the WebView
        // can be touched.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, ComponentApiService.class)
                .QueryPrivacy(2, Config.APP_KEY)
                .filter(new HttpResultFunc<YinsiResult>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The subscription is registered with mRxManager from the base activity rather than kept
        // here.
        mRxManager.add(observable.subscribe(new MySubscriber<YinsiResult>(this, false
                , true, data -> {
            // Wraps privacy_content in a page whose CSS gives 15px top and side margins, 16px
            // text, word wrapping and auto-sized images.
            String html = "<html><header><style type=\"text/css\"> img {width:auto;" +
                    "height:auto;}" +
                    "body {" +
                    "margin-right:15px;" +
                    "margin-left:15px;" +
                    "margin-top:15px;" +
                    "font-size:16px;" +
                    "word-wrap:break-word;" +
                    "}" +
                    "</style></header>" + data.privacy_content + "</html>";
            webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        })));
    }

    private void showDriverServiceAgreement() {
        // Requests the article keyed by DRIVERSERVICEAGREEMENT for this app key, passing the
        // company id or null when no employee info is stored.
        Observable observable = ApiManager.getInstance().createApi(Config.HOST, ComponentApiService.class)
                .getArticle(EmUtil.getAppKey(), DRIVERSERVICEAGREEMENT, EmUtil.getEmployInfo() == null ? null : EmUtil.getEmployInfo().company_id)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Renders the article's contents field as HTML once the filtered result arrives on the
        // main thread.
        mRxManager.add(observable.subscribe(new MySubscriber<ArticleResult>(this, true, false, data -> {
            webview.loadDataWithBaseURL(null, data.article.contents, "text/html", "UTF-8", null);
        })));
    }
}

/*
 * Shows a server article about a coverage increase in a WebView, plus a confirm button that
 * returns RESULT_OK. initViews requests the article once. On success it wraps the contents in
 * styled HTML, keeps the result in article and loads it. onPause replaces the page with
 * about:blank, and onResume reloads the cached article, so the text reappears on each return
 * without a new request. The WebView's own lifecycle is forwarded: onResume and onPause are passed
 * on, and onDestroy clears its cache and destroys it.
 */
package com.evterel.daijia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;

import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.result.ArticleResult;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HighCompensateActivity extends RxBaseActivity implements View.OnClickListener {
    CusToolbar toolbar;
    WebView webView;
    ProgressBar myProgressBar;
    Button btnSure;
    /**
     * Stays null until the request succeeds. Until then onResume loads nothing and the success
     * callback loads the page itself.
     */
    private String article;

    @Override
    public void initToolBar() {
        super.initToolBar();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("提升保额说明");
        toolbar.setLeftBack(v -> this.finish());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_hight_compensate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is resumed before any content is loaded back into it.
        webView.onResume();
        if (article != null) {
            webView.loadData(article, "text/html; charset=UTF-8", null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Steps back one history entry whenever the WebView has one. This runs before onResume
        // reloads the article.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The displayed content is blanked on every pause and the article shown again on resume.
        // The article itself is requested only once, from initViews.
        webView.loadUrl("about:blank");
        webView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        // true also clears the on-disk cache. The WebView is destroyed before super.onDestroy so
        // it is released while the activity still exists.
        webView.clearCache(true);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        webView = findViewById(R.id.web_view);
        myProgressBar = findViewById(R.id.myProgressBar);
        btnSure = findViewById(R.id.btnSure);
        getInstructions();
        // The result carries no data; RESULT_OK alone signals confirmation.
        btnSure.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    private void getInstructions() {
        // The request sends the app key, the article key "HighCompensate", and the employee's
        // company_id, or null when there is no employee info. It runs on the io scheduler and
        // delivers on the main thread, so the callback can touch the WebView.
        Observable<ArticleResult> observable = ApiManager.getInstance().createApi(Config.HOST,
                DJApiService.class)
                .getArticle(EmUtil.getAppKey(), "HighCompensate",
                        EmUtil.getEmployInfo() == null ? null : EmUtil.getEmployInfo().company_id)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // Added to mRxManager so the subscription is tracked together with the activity's other Rx
        // work.
        mRxManager.add(observable.subscribe(new MySubscriber<>(HighCompensateActivity.this, false,
                true, result -> {
            // The wrapper adds 15px right, left and top margins, a 16px font, word-wrap to break
            // long words, and auto sizing for images. The server HTML goes inside unchanged.
            article = "<html><header><style type=\"text/css\"> " +
                    "img {" +
                    "width:auto;" +
                    "height:auto;" +
                    "}" +
                    "body {" +
                    "margin-right:15px;" +
                    "margin-left:15px;" +
                    "margin-top:15px;" +
                    "font-size:16px;word-wrap:break-word;}" +
                    "</style></header>" + result.article.contents + "</html>";
            // The charset is given inside the MIME type string. The same call and arguments are
            // used again in onResume.
            webView.loadData(article, "text/html; charset=UTF-8", null);
        })));

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void setShowWindow() {

    }

}

/*
 * Shows one points-mall goods item and lets the user exchange points for it. initViews reads the
 * goods id from the intent and closes the screen if it is not positive. Otherwise it calls
 * getShopDetail, which fetches the detail and fills in the name, required score, limit, type
 * label, an HTML introduction in the WebView and an auto-rotating image pager. The exchange button
 * opens ExchangeDialog with values read back from those views, and the dialog's callback runs
 * exchangeIntegraShop, so the dialog uses whatever the detail load has written by then. Every Rx
 * subscription, including the pager timer, is added to mRxManager.
 */
package com.evterel.personal.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.result.EmResult;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.result.GoodsDetail;
import com.evterel.personal.widget.ExchangeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointsMallActivity extends RxBaseActivity {

    /**
     * Intent extra key under which callers pass the goods id as a long; only values greater than 0
     * keep the screen open.
     */
    public static final String SHOP_ID = "shop_id";
    private long shopId = 0;
    private CusToolbar cus_toolbar;
    private TextView text_shop_name;
    private TextView text_need_score;
    private TextView text_restrictions;
    private TextView text_current_position;
    private TextView text_shop_type;
    private ViewPager viewPager;
    private Button btn_exchange;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_points_mall;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cus_toolbar = findViewById(R.id.cus_toolbar);
        cus_toolbar.setLeftBack(view -> finish());
        cus_toolbar.setLayoutBg(R.color.c_ffffff);
        cus_toolbar.getTitleView().setTextColor(getResources().getColor(R.color.c_000));
        cus_toolbar.getLeftIcon().setColorFilter(getResources().getColor(R.color.c_000));
        cus_toolbar.setTitle("商品详情");
        // A missing extra yields -1, so both a missing id and a non-positive id end the activity
        // before any view lookup, click handler or request is set up.
        shopId = getIntent().getLongExtra(SHOP_ID, -1);
        if (shopId <= 0) {
            finish();
            return;
        }
        text_shop_name = findViewById(R.id.text_shop_name);
        text_need_score = findViewById(R.id.text_need_score);
        text_restrictions = findViewById(R.id.text_restrictions);
        text_current_position = findViewById(R.id.text_current_position);
        text_shop_type = findViewById(R.id.text_shop_type);
        viewPager = findViewById(R.id.viewPager);
        btn_exchange = findViewById(R.id.btn_exchange);
        webView = findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The dialog takes its values from the views: the shown name, the first image URL, and the
        // per-order limit from the tag (0 before the detail arrives). It also takes the shop id
        // and the required score parsed from the score text. Its callback forwards the chosen
        // goods id and quantity to exchangeIntegraShop.
        btn_exchange.setOnClickListener(view -> {
            // 点击兑换
            ExchangeDialog dialog = new ExchangeDialog(this, text_shop_name.getText().toString(),
                    firstImgPath, text_restrictions.getTag() == null ? 0 : (Integer) text_restrictions.getTag(), shopId,
                    Integer.parseInt(text_need_score.getText().toString()), (goodsId, number)
                    -> exchangeIntegraShop(goodsId, number));
            dialog.show();
        });
        // Shows a limit of 0 until the detail response replaces it.
        text_restrictions.setText(String.format(getString(R.string.exchange_restrictions), 0));
        // 获取商品详情
        getShopDetail(shopId);
    }

    /**
     * Stays empty until the detail response sets it to the URL of the first image; the exchange
     * dialog reads it.
     */
    private String firstImgPath = "";

    /**
     * Requests the goods detail on the io scheduler, passes results through HttpResultFunc's
     * filter and delivers them on the main thread. The subscriber then fills every detail view and
     * starts the image pager.
     */
    private void getShopDetail(long shopId) {
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, McService.class)
                .getScoreGoodsById(EmUtil.getAppKey(), shopId)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<GoodsDetail.InfoBean>(this, true, false,
                info -> {
                    // Rewrites border="0" to border="1" so tables in the introduction are drawn
                    // with borders.
                    String htmlcontent = info.goods.introduce.replace("border=\"0\"", "border=\"1\"");
                    // loadDataWithBaseURL takes the HTML as written, so non-ASCII text, '#' and '%'
                    // in the introduction show as they are.
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    webView.loadDataWithBaseURL(null, htmlcontent, "text/html", "UTF-8", null);
                    text_shop_name.setText(info.goods.name);
                    text_need_score.setText(info.goods.need_score + "");
                    text_restrictions.setText(String.format(getString(R.string.exchange_restrictions), info.goods.single_limit));
                    // Stores the limit as a number in the tag so the exchange dialog can read it
                    // without parsing the formatted text.
                    text_restrictions.setTag(info.goods.single_limit);
                    String goodsPath = info.goods.path;
                    List<String> imgList = new ArrayList<>();
                    // The comma-separated path list becomes one URL per entry, with the first kept
                    // for the dialog; for example "a.jpg,b.jpg" gives two URLs, and the counter
                    // below shows position 1 of 2.
                    if (goodsPath != null && goodsPath.split(",").length > 0) {
                        String[] array = goodsPath.split(",");
                        firstImgPath = "https://image.example/" + array[0];
                        for (String path : array) {
                            imgList.add("https://image.example/" + path);
                        }
                    }
                    // With no images the counter reads 0 of 0; otherwise it starts at 1 of the
                    // image count.
                    text_current_position.setText(String.format(getString(R.string.quantity_of_goods), imgList.size() == 0 ? 0 : 1, imgList.size()));
                    // Type 1 gets the virtual-goods label and any other type the physical-goods
                    // label; the exchange success message later compares against this label text.
                    if (1 == info.goods.type) {
                        // 虚拟商品
                        text_shop_type.setText(getString(R.string.fictitious_shop));
                    } else {
                        // 实体商品
                        text_shop_type.setText(getString(R.string.entity_shop));
                    }
                    PagerAdapter adapter = new PagerAdapter() {
                        @Override
                        public int getCount() {
                            // Always reports at least one page, so a single placeholder page is
                            // shown when there are no images.
                            return imgList == null || imgList.size() == 0 ? 1 : imgList.size();
                        }

                        @Override
                        public boolean isViewFromObject(View view, Object o) {
                            return view == o;
                        }

                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {
                            container.removeView((View) object);
                        }

                        @Override
                        public Object instantiateItem(ViewGroup container, int position) {
                            // Inflated without a parent because instantiateItem adds the view to
                            // the container itself and returns it as the page key checked by
                            // isViewFromObject.
                            View viewItem = LayoutInflater.from(container.getContext()).inflate(R.layout.item_shop, null);
                            if (imgList != null && imgList.size() > 0) {
                                Glide.with(container.getContext()).load(imgList.get(position))
                                        .placeholder(R.mipmap.ic_noshop)
                                        .into((ImageView) viewItem.findViewById(R.id.img_shop));
                            } else {
                                Glide.with(container.getContext()).load(R.mipmap.ic_noshop)
                                        .into((ImageView) viewItem.findViewById(R.id.img_shop));
                            }
                            container.addView(viewItem);
                            return viewItem;
                        }
                    };
                    viewPager.setAdapter(adapter);
                    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Positions are 0-based, so one is added for the counter shown to the
                            // user.
                            text_current_position.setText(String.format(getString(R.string.quantity_of_goods), position + 1, imgList.size()));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    // After an initial 3-second delay, it fires every 3 seconds and advances the
                    // pager by one page, wrapping at the end: with 3 images on item 2, the index
                    // becomes 3 % 3 = 0.
                    mRxManager.add(Observable.interval(3, 3, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new MySubscriber<>(PointsMallActivity.this, false, false, new NoErrSubscriberListener<Long>() {
                                @Override
                                public void onNext(Long aLong) {
                                    // 没有图片时不轮播
                                    if (imgList.size() == 0) {
                                        return;
                                    }
                                    int index = viewPager.getCurrentItem() + 1;
                                    viewPager.setCurrentItem(index % imgList.size());
                                }
                            })));
                }
        )));
    }

    /**
     * 兑换积分商品
     *
     * @param goodsId 商品id
     * @param number  兑换数量
     */
    private void exchangeIntegraShop(long goodsId, int number) {
        // Sends the exchange request with the app key, goods id, current employee id and quantity;
        // the threading and filtering match getShopDetail.
        Observable observable = ApiManager.getInstance()
                .createApi(Config.HOST, McService.class)
                .buyScoreGoodsReq(EmUtil.getAppKey(), goodsId, EmUtil.getEmployId(), number)
                .filter(new HttpResultFunc<>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        mRxManager.add(observable.subscribe(new MySubscriber<EmResult>(this, true, false, new HaveErrSubscriberListener<EmResult>() {
            @Override
            public void onNext(EmResult result) {
                // The success text depends on the type label: the virtual-goods label selects the
                // personal-exchange message, and any other label selects the platform message.
                ToastUtil.showMessage(PointsMallActivity.this,
                        getString(getString(R.string.fictitious_shop)
                                .equals(text_shop_type.getText().toString()) ? R.string.exchange_succ_personal : R.string.exchange_succ_platform));
            }

            @Override
            public void onError(int code) {
                // Only error code 300000 produces a toast here; other codes get no message from
                // this listener.
                if (300000 == code) {
                    ToastUtil.showMessage(PointsMallActivity.this, "当前套餐未开通积分商城功能");
                }
            }
        })));
    }

    /**
     * The window show and hide hooks required by RxBaseActivity do nothing on this screen.
     */
    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }
}

/*
 * Points-exchange screen: the header shows the driver's spendable points, fetched again on every
 * resume from the driver-info endpoint, and a two-column grid lists exchangeable goods fetched ten
 * per page from queryScoreGoods. The field page is shared by the list's refresh and load-more
 * callbacks, getShop and its error handler. Refresh resets it to 1, load-more raises it before the
 * request, and a failed later page lowers it again. Loaded goods accumulate in datas, which is
 * handed to the adapter after each page. When no goods can be shown, an image replaces the list
 * and tapping it starts the refresh again.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.evterel.common.CommApiService;
import com.evterel.common.result.LoginResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.SwipeRecyclerView;
import com.evterel.personal.McService;
import com.evterel.personal.R;
import com.evterel.personal.adapter.GoodsAdapter;
import com.evterel.personal.result.IntegralResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*
* 积分兑换
* */
public class PointExchangeActivity extends RxBaseActivity {
  private CusToolbar cusToolbar;
  private TextView text_available_points;

  private SwipeRecyclerView recyclerView;

  private GoodsAdapter adapter;

  private List<IntegralResult.Score_goods> datas;

  private int page;

  private ImageView img_shop;

  @Override
  public int getLayoutId() {
    return R.layout.activity_point_exchange;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {
    // On 5.0 and later the content is laid out behind a transparent status bar; on 4.4 only the
    // translucent-status flag is available, so that flag is used instead.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //5.0或以上
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4到5.0
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    initRecy();
  }

  @Override
  public void initToolBar() {
    super.initToolBar();
    cusToolbar = findViewById(R.id.cus_toolbar);
    cusToolbar.setLeftBack(view -> {
      finish();
    });
    cusToolbar.setLayoutEmptyBg();
    cusToolbar.setTitle("积分兑换");
    // The right toolbar text opens the points record screen and is restyled below as small,
    // half-transparent white text.
    cusToolbar.setRightText(R.string.integral_record, view -> {
      startActivity(new Intent(PointExchangeActivity.this, IntegralRecordActivity.class));
    });
    cusToolbar.getRightText().setTextSize(14);
    cusToolbar.getRightText().setAlpha(0.5f);
    cusToolbar.getRightText().setTextColor(getResources().getColor(R.color.c_ffffffff));
    text_available_points = findViewById(R.id.text_available_points);
  }

  private void initRecy() {

    img_shop = findViewById(R.id.img_shop);

    recyclerView = findViewById(R.id.recyclerView);
    // datas holds every page loaded since the last refresh, and the same list is passed to the
    // adapter each time.
    datas = new ArrayList<>();

    // A tapped goods item reports its shop id, which is forwarded to PointsMallActivity under
    // shop_id.
    adapter = new GoodsAdapter(this, shopId -> {
      Intent intent = new Intent(PointExchangeActivity.this, PointsMallActivity.class);
      intent.putExtra("shop_id", shopId);
      startActivity(intent);
    });

    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    recyclerView.setAdapter(adapter);

    recyclerView.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
      @Override
      public void onRefresh() {
        // A refresh starts again from page 1, and getShop then clears datas before adding the new
        // results.
        page = 1;
        getShop();
      }

      @Override
      public void onLoadMore() {
        page++;
        getShop();
      }
    });
    // getShop runs only from the two listener callbacks and page starts at 0, so the first load
    // depends on this refreshing state leading to onRefresh, which sets page to 1.
    recyclerView.setRefreshing(true);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getScore();
  }

  private void getScore() {
    mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
        .getDriverInfo(EmUtil.getEmployId(), EmUtil.getAppKey())
        .filter(new HttpResultFunc<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new MySubscriber<LoginResult>(
                PointExchangeActivity.this,
                false, false,
                new NoErrSubscriberListener<LoginResult>() {
                  @Override
                  public void onNext(LoginResult loginResult) {
                    // Only shop_score is shown, as a bare number.
                    text_available_points.setText(loginResult.employInfo.shop_score + "");
                  }
                })));
  }

  private void getShop() {
    // The page size of 10 here must match the 10 in the page * 10 check in onNext; the company id
    // is read from the locally stored driver record.
    Observable<IntegralResult> ob = ApiManager.getInstance().createApi(Config.HOST,
        McService.class).queryScoreGoods(EmUtil.getAppKey(), EmUtil.getEmployInfo().company_id, 10, page)
        .filter(new HttpResultFunc<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    mRxManager.add(ob.subscribe(new MySubscriber<IntegralResult>(this,
        false, false, new HaveErrSubscriberListener<IntegralResult>() {

      @Override
      public void onNext(IntegralResult integralResult) {
        recyclerView.complete();
        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) datas.clear();


        if (integralResult.score_goods != null)
         datas.addAll(integralResult.score_goods);

        // Load-more stays on while the total exceeds the rows requested so far. With a total of
        // 25, pages 1 and 2 enable it (25 > 10, 25 > 20), and page 3 turns it off (25 > 30 is
        // false).
        if (integralResult.total > page * 10) recyclerView.setLoadMoreEnable(true);
        else recyclerView.setLoadMoreEnable(false);


        adapter.setList(datas);


        if (datas.size() == 0) {
          showErr();
        } else {
          hideErr();
        }

        recyclerView.setVisibility(View.VISIBLE);

        if (datas.size() == 0) {
          showErr();
        } else if (datas.size() >= integralResult.total) {
          recyclerView.setLoadMoreEnable(true);
          recyclerView.onNoMore(XApp.getMyString(com.evterel.common.R.string.com_not_any_more));
        }
      }

      @Override
      public void onError(int code) {
        // Code 300000 means the current package has no points mall; an error on the first page
        // shows the empty image, one on a later page keeps the list and takes the page back so
        // the next load-more asks for it again.
        if (300000 == code) {
          ToastUtil.showMessage(PointExchangeActivity.this, "当前套餐未开通积分商城功能");
        }
        recyclerView.complete();
        if (page > 1) page--;
        else showErr();
      }
    })));
  }

  /**
   * Replaces the list with the empty image and makes the image a retry button.
   */
  private void showErr() {
    recyclerView.setVisibility(View.GONE);
    img_shop.setVisibility(View.VISIBLE);
    img_shop.setOnClickListener(view -> {
      // Retry hides the image and puts the list into the refreshing state again, the same way
      // initRecy starts the first load.
      hideErr();
      recyclerView.setRefreshing(true);
    });
  }

  private void hideErr() {
    img_shop.setVisibility(View.GONE);
    recyclerView.setVisibility(View.VISIBLE);
  }

  @Override
  public void setShowWindow() {

  }

  @Override
  public void setHideWindow() {

  }
}

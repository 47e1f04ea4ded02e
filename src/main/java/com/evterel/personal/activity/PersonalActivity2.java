/*
 * Driver personal-centre screen: on every resume it makes two calls to the same getDriverInfo
 * endpoint. The first checks the returned driver id, stores the record in the local database and
 * in preferences, and then fills the profile, balance, rating and level views. The second only
 * writes the accumulated points line. Which level block is shown depends on employLevelType in the
 * locally stored system config. The public methods that take a View each open another screen, all
 * by explicit Intent except one that uses a router path.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evterel.common.CommApiService;
import com.evterel.common.result.LoginResult;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HttpResultFunc;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.NoDragSeekbar;
import com.evterel.personal.R;
import com.evterel.personal.activity.tuiguang.TuiguangRecordActivity;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalActivity2 extends RxBaseActivity {

  private static final String TAG = "PersonalTag";
  ImageView driver_photo;
  TextView youxiang_sign;
  TextView real_name;
  TextView star_text;
  TextView person_account_balance;
  TextView text_integral;
  TextView text_exp;
  TextView text_next_exp;
  TextView text_slash;
  TextView text_next_level_name;
  TextView tv_level_name;
  TextView company_phone;

  NoDragSeekbar noSeekbar;

  @Override
  public int getLayoutId() {
    return R.layout.activity_person_new;
  }

  @Override
  public void initViews(Bundle savedInstanceState) {

    driver_photo = findViewById(R.id.driver_photo);
    real_name = findViewById(R.id.real_name);
    star_text = findViewById(R.id.star_text);
    text_slash = findViewById(R.id.text_slash);
    youxiang_sign = findViewById(R.id.youxiang_sign);
    tv_level_name = findViewById(R.id.tv_level_name);
    text_next_level_name = findViewById(R.id.text_next_level_name);
    text_integral = findViewById(R.id.text_integral);
    person_account_balance = findViewById(R.id.person_account_balance);
    noSeekbar = findViewById(R.id.noSeekbar);
    text_exp = findViewById(R.id.text_exp);
    text_next_exp = findViewById(R.id.text_next_exp);
    company_phone = findViewById(R.id.company_phone);

    // The left icon closes this screen and does nothing else.
    findViewById(R.id.left_icon).setOnClickListener(view -> finish());
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both requests run on every resume, not only at creation, so values changed in the screens
    // opened from here are fetched again when the user comes back.
    getDriverInfo(EmUtil.getEmployId());
    getShop();
  }

  @Override
  public void onBackPressed() {
    // Pauses this activity's Glide requests before the default back handling closes the screen.
    Glide.with(this).onStop();
    super.onBackPressed();
  }

  //获取积分信息
  private void getShop() {
    // Returns early when no local driver record exists; the record itself is not used, because the
    // request reads the id and app key from EmUtil.
    Employ employ = EmUtil.getEmployInfo();
    if (employ == null) {
      return;
    }

    mRxManager.add(ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
        .getDriverInfo(EmUtil.getEmployId(), EmUtil.getAppKey())
        .filter(new HttpResultFunc<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            new MySubscriber<LoginResult>(
                this,
                false, false,
                new NoErrSubscriberListener<LoginResult>() {
                  @Override
                  public void onNext(LoginResult loginResult) {
                    // Only shop_score is used from this response; the other profile fields are
                    // shown by the separate getDriverInfo request.
                    text_integral.setText("累计积分" + loginResult.employInfo.shop_score);
                  }
                })));
  }

  /**
   * Fills the profile views from one driver record and does nothing when it is null; it is called
   * only after getDriverInfo has stored that record.
   */
  private void showBase(Employ employ) {

    if (employ != null) {
      company_phone.setText(employ.company_phone);
      // Dials whatever number the text view holds at click time, which is the company_phone set
      // just above.
      company_phone.setOnClickListener(view -> PhoneUtil.call(PersonalActivity2.this, company_phone.getText().toString()));
      // The amount is balance cast to float plus non_present_balance, formatted with one decimal
      // in the default locale; for example 12.34 and 0.5 give 12.84, shown as 账户余额12.8元.
      person_account_balance.setText("账户余额" + String.format("%.1f", (float) employ.balance + employ.non_present_balance) + "元");
      real_name.setText(employ.real_name);
      // A score of 0 is shown as the default 5.0 rather than zero, while a score of 4.5 is shown
      // as 4.5.
      star_text.setText("" + (float) (employ.score == 0 ? 5.0 : employ.score));

      RequestOptions options = new RequestOptions().centerCrop().transform(new GlideCircleTransform())
          .placeholder(R.mipmap.photo_default).diskCacheStrategy(DiskCacheStrategy.ALL);

      // The portrait path is appended to a fixed image host, circle-cropped, shown with the
      // default photo while loading, and kept in the disk cache.
      Glide.with(this).load("https://images.example/" + employ.portrait_path).apply(options).into(driver_photo);


      if (employ.isYouxiang == 1) {
        youxiang_sign.setVisibility(View.VISIBLE);
      } else {
        youxiang_sign.setVisibility(View.GONE);
      }

      // Reads the level mode from the stored system config and uses the result without a null
      // check, so a config row is expected to be present before this screen resumes.
      if (AppDataBase.getInstance().systemConfigDao().findOne().employLevelType == 1) { //开启会员等级制度
        tv_level_name.setText(employ.lv_name);  //当前等级名称
        RequestBuilder<Drawable> requestBuilder = Glide.with(this).load("https://images.example/" + employ.lv_icon).override(50, 50);
        // The icon goes into a custom target instead of an ImageView because it becomes the left
        // compound drawable of the level name; after the 50 by 50 override, its bounds are set
        // from its minimum size.
        requestBuilder.into(new SimpleTarget<Drawable>() {
          @Override
          public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
            tv_level_name.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);// 设置左图标
          }
        });

        // exp_strip is passed straight in as the bar's progress value.
        noSeekbar.setProgress(employ.exp_strip);  //更新滚动条进度

        text_next_exp.setText("" + employ.next_exp);
        text_exp.setText("" + employ.exp);
        text_next_level_name.setText(employ.next_lv_name);

        // These two views are turned back on because the other branch hides them, and the same
        // views are reused on each resume.
        text_next_exp.setVisibility(View.VISIBLE);
        text_slash.setVisibility(View.VISIBLE);
      } else {  //不开启会员等级制度，刷新界面
        text_exp.setText("" + employ.exp);
        // INVISIBLE keeps the space of the next-level value and the slash, so the row keeps its
        // width in both modes.
        text_next_exp.setVisibility(View.INVISIBLE);
        text_slash.setVisibility(View.INVISIBLE);
        Drawable left = getResources().getDrawable(R.mipmap.ic_member);
        tv_level_name.setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);// 设置左图标
        tv_level_name.setText(employ.level_name);
      }
    }
  }


  /**
   * Requests the driver record for the given id and, on success, checks it, saves it and then
   * displays it, in that order; onResume passes EmUtil.getEmployId() as the id.
   */
  private void getDriverInfo(Long employId) {  //请求司机详情
    Observable<LoginResult> obs = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
        .getDriverInfo(employId, EmUtil.getAppKey()).filter(new HttpResultFunc<>()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    mRxManager.add(obs.subscribe(new MySubscriber<LoginResult>(PersonalActivity2.this,
        false, true, loginResult -> {

      Employ employ = loginResult.employInfo;

      // If the server returns a different driver than the one logged in, the mismatch is reported
      // to Bugly as a caught exception, a toast asks for a new login and the driver is logged out.
      // The method returns before the record is stored or shown.
      if (employ.id != EmUtil.getEmployId()) { //判断责任司机有没有变化，后台返回的id是否与本地id相等
        CrashReport.postCatchedException(new IllegalArgumentException(String.format("自定义异常：司机id发生变化，本地id-->%d,后台返回id-->%d", EmUtil.getEmployId(), employ.id)));
        ToastUtil.showMessage(PersonalActivity2.this, "司机信息已变更，请重新登陆");
        EmUtil.employLogout(PersonalActivity2.this);
        return;
      }

      AppDataBase.getInstance().employDao().insertEmploy(employ);

      SharedPreferences.Editor editor = XApp.getPreferencesEditor();
      // The driver id is also kept in shared preferences under driverId; commit writes it
      // synchronously on the main thread.
      editor.putLong("driverId", employ.id);
      editor.commit();

      showBase(employ);
    })));
  }

  /**
   * 司机名片
   */
  public void toPersonCard(View view) {
    startActivity(new Intent(PersonalActivity2.this, PersonCardActivity.class));
  }

  public void toLiushui(View view) {
    // This target is opened by route path through ARouter rather than by class reference.
    ARouter.getInstance()
        .build("/common/LiushuiActivity2")
        .navigation();
  }

  public void toPocket(View view) {
    startActivity(new Intent(PersonalActivity2.this, PocketActivity.class));
  }

  public void toRefer(View view) {
    startActivity(new Intent(PersonalActivity2.this, RecommendMoneyActivity.class));
  }

  public void toEva(View view) {
    startActivity(new Intent(PersonalActivity2.this, EvaActivity.class));
  }

  public void toMessage(View view) {
    startActivity(new Intent(PersonalActivity2.this, MsgActivity.class));
  }

  public void toSet(View view) {
    startActivity(new Intent(PersonalActivity2.this, SetActivity.class));
  }

  public void toStats(View view) {
    startActivity(new Intent(PersonalActivity2.this, StatsActivity.class));
  }

  public void toCarInfo(View view) {
    startActivity(new Intent(PersonalActivity2.this, CarInfoActivity.class));
  }

  /**
   * 邀请车主
   */
  public void inviteCarOwners(View view) {
    Intent intent = new Intent(this, ShareActivity.class);
    // TYPE 0 asks ShareActivity for the car-owner invitation; inviteCarDriver passes 1 for
    // drivers.
    intent.putExtra("TYPE", 0);
    startActivity(intent);
  }

  /**
   * 邀请司机
   */
  public void inviteCarDriver(View view) {
    Intent intent = new Intent(this, ShareActivity.class);
    intent.putExtra("TYPE", 1);
    startActivity(intent);
  }

  public void toYouxiang(View view) {
    startActivity(new Intent(PersonalActivity2.this, YouxiangDateActivity.class));
  }

  public void toCheck(View view) {
    startActivity(new Intent(PersonalActivity2.this, SysHealthCheckActivity.class));
  }

  public void toHelp(View view) {
    startActivity(new Intent(PersonalActivity2.this, HelpCenterActivity.class));
  }

  public void toMyTuiguang(View view) {
    startActivity(new Intent(PersonalActivity2.this, TuiguangRecordActivity.class));
  }

  /**
   * 跳转积分兑换
   */
  public void toIntegra(View view) {
    startActivity(new Intent(PersonalActivity2.this, PointExchangeActivity.class));
  }

  /**
   * 司机排行榜
   */
  public void toDriverRanking(View view) {
    startActivity(new Intent(PersonalActivity2.this, DriverRankingActivity.class));
  }

  /**
   * 官方推广
   */
  public void officialPromotion(View view) {
    startActivity(new Intent(PersonalActivity2.this, OfficialPromotionActivity.class));
  }

  /**
   * Both window callbacks required by the base class do nothing here.
   */
  @Override
  public void setShowWindow() {

  }

  @Override
  public void setHideWindow() {

  }
}

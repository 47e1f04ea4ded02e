/*
 * Shows a referral screen with a passenger tab (type 0) and a driver tab (type 1), each with a QR
 * code the user can share, save or copy as a link. The first type comes from the TYPE extra. Both
 * initViews and each tab click call getShareInfo, which builds a fresh share intent and then
 * chains three requests: the user's promotion QR image, the activity for that type, and the share
 * app settings. After all three answer, initType styles the tab and loads the QR image. The share
 * intent, the activity info and the QR URL are shared state that wxShare and onClick read later,
 * to launch AdvertiseActivity or to copy a link.
 */
package com.evterel.personal.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evterel.common.CommApiService;
import com.evterel.common.activity.AdvertiseActivity;
import com.evterel.common.entity.ActInfo;
import com.evterel.common.entity.WechatShareInfo;
import com.evterel.common.result.QrResult;
import com.evterel.component.Config;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.dao.Employ;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.network.NoErrSubscriberListener;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.QrCodeUtil;
import com.evterel.component.utils.SysUtil;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.personal.McService;
import com.evterel.personal.R;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ShareActivity extends RxBaseActivity implements View.OnClickListener {

    /**
     * Key of the int extra read in initViews; without it the type is -1.
     */
    public static final String TYPE = "TYPE";

    private CusToolbar cusToolbar;
    private TextView text_desc1;
    private TextView invite_customers;
    private TextView invite_drivers;
    private ImageView qrCodeImg;
    private TextView shareWechat;
    private TextView shareFriend;
    private TextView saveCode;

    /**
     * Collects the extras for AdvertiseActivity; getShareInfo replaces it on every call, and the
     * request callbacks compare against it to detect that their chain has been replaced.
     */
    private Intent shareIntent;

    /**
     * Result of the second request; it stays null until that request answers, and wxShare refuses
     * to share while it is null.
     */
    private ActInfo mActInfo;

    private int currentType = -1;//0,乘客,1,司机

    /**
     * Full URL of the user's promotion QR image, set by the first request; it is shown for type 0
     * or -1 and used as page_url for a passenger share without an activity.
     */
    private String promoteQrCodeUrl;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tuiguang;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        cusToolbar = findViewById(R.id.cus_toolbar);
        cusToolbar.setLeftBack((View v) -> {
            finish();
        });

        text_desc1 = findViewById(R.id.text_desc1);

        invite_customers = findViewById(R.id.invite_customers);
        invite_drivers = findViewById(R.id.invite_drivers);
        invite_customers.setOnClickListener(this);
        invite_drivers.setOnClickListener(this);

        qrCodeImg = findViewById(R.id.qr_code_img);
        shareWechat = findViewById(R.id.ic_wechat_share);
        shareWechat.setOnClickListener(this);
        shareFriend = findViewById(R.id.ic_circle);
        shareFriend.setOnClickListener(this);
        saveCode = findViewById(R.id.ic_save);
        saveCode.setOnClickListener(this);

        // An absent extra gives -1, for which showToolBar sets no title and getShareInfo asks for
        // the driver activity.
        currentType = getIntent().getIntExtra(TYPE, -1);

        showToolBar();

        getShareInfo(currentType);

    }

    /**
     * Only types 0 and 1 set a title; any other value leaves the toolbar title as it is.
     */
    private void showToolBar() {
        //显示toolbar
        if (currentType == 0) {
            cusToolbar.setTitle(getString(R.string.person_invite_car_owners));
        } else if (currentType == 1) {
            cusToolbar.setTitle(getString(R.string.person_recommended_driver));
        }
    }

    /**
     * 分享到微信
     */
    private void wxShare(boolean isShareFriend) {
        // 0 stands for "no activity"; it stays 0 when mActInfo has no activity.
        long activityId = 0;
        if (mActInfo == null) {
            ToastUtil.showMessage(ShareActivity.this, getString(R.string.cannot_share));
            return;
        }

        // A QR bitmap must already be on screen; if it is not, the else branch shows the same
        // message as a missing activity.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) qrCodeImg.getDrawable();
        if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
            if (mActInfo.activity != null) {
                activityId = mActInfo.activity.id;
            }

            // These extras are common to both types; those below depend on the type and on whether
            // an activity exists.
            shareIntent.putExtra("activity_id", activityId);
            shareIntent.putExtra("share_base_url", "http://register.company.example/#/");
            shareIntent.putExtra("is_share_friend", isShareFriend);
            shareIntent.putExtra("app_key", EmUtil.getAppKey());

            // Only the friend variant, from the shareFriend button, carries the type.
            if (isShareFriend) {
                shareIntent.putExtra("current_type", currentType);
            }

            if (currentType == 0) {//邀请乘客
                shareIntent.putExtra("type", "from_share_passenger");

                if (activityId == 0) {//无活动id 使用默认的小程序码 pageUrl

                    // promoteQrCodeUrl already holds the full image URL from the first request.
                    shareIntent.putExtra("page_url", promoteQrCodeUrl);
                    startActivity(shareIntent);

                } else {//有活动 使用启动参数

                    shareIntent.putExtra("activity_name", mActInfo.activity.name);
                    shareIntent.putExtra("activity_rule", mActInfo.activity.rule);


                    // imageUrl stays null when the rule is not JSON or lacks the key, and the
                    // launcher icon is loaded instead.
                    String imageUrl = null;
                    try {
                        JSONObject jsonObject = new JSONObject(mActInfo.activity.rule);
                        imageUrl = (String) jsonObject.get("initiator_image_path");
                    } catch (Exception ignored) {

                    }
                    // Glide loads asynchronously, so the activity is started in onResourceReady
                    // only after the thumbnail is attached; if the load never delivers a bitmap,
                    // nothing is started.
                    Glide.with(this)
                            .asBitmap()
                            .load(imageUrl == null ? R.mipmap.ic_launcher : "https://image.company.example/" + imageUrl)
                            .into(new SimpleTarget<Bitmap>() {

                                @Override
                                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    shareIntent.putExtra("share_bitmap", QrCodeUtil.createBitmapThumbnail(bitmap));

                                    // For example, with employ id 12, company 3, activity 7 and
                                    // name A, the scene is
                                    // "?app_key=K&activity_id=7&scene=12,3,2,7,A", and page_url is
                                    // the helpPassenger page path followed by it.
                                    shareIntent.putExtra("scene", "?app_key=" + EmUtil.getAppKey() + "&activity_id=" + mActInfo.activity.id + "&scene=" + EmUtil.getEmployId() + "," + EmUtil.getEmployInfo().company_id + ",2," + mActInfo.activity.id + "," + EmUtil.getEmployInfo().real_name);
                                    shareIntent.putExtra("page_url", "http://register.company.example/#/helpPassenger" + shareIntent.getStringExtra("scene"));
                                    startActivity(shareIntent);
                                }
                            });
                }

            } else {//邀请司机
                shareIntent.putExtra("type", "from_share_driver");
                // This scene differs from driverScene: it adds invite_id and moves app_key to the
                // end, and it replaces the scene that initType stored for the QR.
                shareIntent.putExtra("scene", "?activity_id=" + activityId + "&scene=" + EmUtil.getEmployId() + "," + EmUtil.getEmployInfo().company_id + ",2," + EmUtil.getEmployInfo().real_name + "&app_key=" + EmUtil.getAppKey() + "&invite_id=" + EmUtil.getEmployId());
                shareIntent.putExtra("page_url", "http://register.company.example/#/helpDriver" + shareIntent.getStringExtra("scene"));

                // For drivers the thumbnail is made from the displayed QR code itself, not from a
                // downloaded image.
                Bitmap bitmap = bitmapDrawable.getBitmap();
                if (bitmap != null) {
                    shareIntent.putExtra("share_bitmap", QrCodeUtil.createBitmapThumbnail(bitmap));
                }
                startActivity(shareIntent);
            }
        } else {
            ToastUtil.showMessage(ShareActivity.this, getString(R.string.cannot_share));
        }
    }

    /**
     * Stores the type, colours the active tab, switches the third button between saving the code
     * (passenger) and copying a link (driver), and loads the matching QR.
     */
    private void initType(int type) {
        currentType = type;

        //显示toolbar
        showToolBar();

        Drawable saveDrawable;
        if (currentType == 0) {
            invite_customers.setTextColor(getResources().getColor(R.color.c_0099E9));
            invite_drivers.setTextColor(getResources().getColor(R.color.c_D8D8D8));
            text_desc1.setText(getString(R.string.p_share_content1));
            saveCode.setText(getString(R.string.text_save_code));
            saveDrawable = getResources().getDrawable(R.mipmap.ic_save);
        } else {
            invite_customers.setTextColor(getResources().getColor(R.color.c_D8D8D8));
            invite_drivers.setTextColor(getResources().getColor(R.color.c_0099E9));
            text_desc1.setText(getString(R.string.p_share_content2));
            saveCode.setText(getString(R.string.text_copy_link));
            saveDrawable = getResources().getDrawable(R.mipmap.copy_link);
        }
        // Set the image to top of the text view.
        saveDrawable.setBounds(0, 0, saveDrawable.getMinimumWidth(), saveDrawable.getMinimumHeight());

        // setCompoundDrawables draws nothing unless bounds are set, hence the setBounds call
        // above.
        saveCode.setCompoundDrawables(null, saveDrawable, null, null);

        // Type -1 gets the driver styling above but the passenger QR image here.
        if (currentType == 0 || currentType == -1) {
            loadQrcodeBitmap(promoteQrCodeUrl);
        } else {
            long activityId = 0;
            if (mActInfo != null && mActInfo.activity != null) {
                activityId = mActInfo.activity.id;
            }
            // The QR below reads this scene back; a share to WeChat later replaces it with its own.
            shareIntent.putExtra("scene", driverScene(activityId));
            // With an activity, the code encodes the helpShare page plus driverScene; without one,
            // it encodes the registration page with only app_key.
            if (activityId != 0) {
                loadQrcodeBitmap(QrCodeUtil.createQRCodeWithLogo("http://register.company.example/#/helpShare" + shareIntent.getStringExtra("scene"), 200, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
            } else {
                loadQrcodeBitmap(QrCodeUtil.createQRCodeWithLogo("http://register.company.example/employ/registerOne/?app_key=" + EmUtil.getAppKey(), 200, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)));
            }
        }
    }

    /**
     * The query of the driver's activity page that his QR code and copied link both name.
     */
    private static String driverScene(long activityId) {
        // For example, activity 7, employ 12, company 3 and name A give
        // "?activity_id=7&app_key=K&scene=12,3,2,A"; the user info is read afresh on each call.
        return "?activity_id=" + activityId + "&app_key=" + EmUtil.getAppKey() + "&scene=" + EmUtil.getEmployId() + "," + EmUtil.getEmployInfo().company_id + ",2," + EmUtil.getEmployInfo().real_name;
    }

    /**
     * @param type 0乘客，1司机
     */
    private void getShareInfo(int type) {
        // This local is captured for initType; the currentType field keeps its old value until the
        // chain finishes.
        final int currentType = type;

        // A new intent on each call drops extras left over from the previous type. A chain whose
        // intent a later call has replaced leaves the screen to that call's chain.
        shareIntent = new Intent(this, AdvertiseActivity.class);
        // Captured so that each callback can compare it with the field, which a later call may
        // have replaced.
        final Intent chainIntent = shareIntent;

        String activityType;
        // Any type other than 0, including -1, asks for the driver referral activity.
        if (type == 0) {
            activityType = "referral_passenger";
        } else {
            activityType = "referral_employ";
        }

        Employ employ = EmUtil.getEmployInfo();
        // Without employ info no request is sent, though shareIntent has already been replaced.
        if (employ == null) {
            return;
        }

        /*查询用户小程序码*/
        Observable<QrResult> promoteQrCodeObservable = ApiManager.getInstance().createApi(Config.HOST, McService.class)
                .queryPromoteQrCode(EmUtil.getEmployId(), EmUtil.getAppKey());

        /*查询活动*/
        Observable<ActInfo> actInfoObservable = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .getActivityByTypeReq(EmUtil.getAppKey(), activityType, employ.company_id);

        /*获取分享微信的AppId*/
        Observable<WechatShareInfo> wechatShareInfoObservable = ApiManager.getInstance().createApi(Config.HOST, CommApiService.class)
                .shareWechat(EmUtil.getAppKey());

        // The requests run one after another, each subscribed inside the previous onNext, so
        // initType runs only after all three have delivered.
        promoteQrCodeObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<>(this, true, false, new NoErrSubscriberListener<QrResult>() {
                    @Override
                    public void onNext(QrResult qrResult) {
                        // The server returns a relative path, to which the image host prefix is
                        // added.
                        promoteQrCodeUrl = "https://image.company.example/" + qrResult.qr_code;

                        actInfoObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new MySubscriber<>(ShareActivity.this, true, false, new NoErrSubscriberListener<ActInfo>() {
                                    @Override
                                    public void onNext(ActInfo actInfo) {
                                        // The QR URL above is stored even by a replaced chain;
                                        // from here on, a replaced intent ends the chain.
                                        if (chainIntent != shareIntent) return;
                                        mActInfo = actInfo;

                                        wechatShareInfoObservable.subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new MySubscriber<>(ShareActivity.this, true, false, new NoErrSubscriberListener<WechatShareInfo>() {
                                                    @Override
                                                    public void onNext(WechatShareInfo wechatShareInfo) {
                                                        if (chainIntent != shareIntent) return;
                                                        // Both ids come from the server's share config and
                                                        // are passed on to AdvertiseActivity.
                                                        shareIntent.putExtra("app_id", wechatShareInfo.weChat_config.share_app_id);
                                                        shareIntent.putExtra("src_id", wechatShareInfo.weChat_config.share_src_id);

                                                        // Uses the captured type, so the tab that started
                                                        // this chain is shown.
                                                        initType(currentType);
                                                    }
                                                }));
                                    }
                                }));
                    }
                }));
    }


    private void loadQrcodeBitmap(Object uri) {

        // uri is either a URL string or a generated Bitmap; because Glide loads asynchronously,
        // wxShare and saveQrcodeImg see whatever image is shown at that moment.
        Glide.with(this).load(uri).apply(new RequestOptions().centerCrop()).into(qrCodeImg);
    }

    /**
     * Empty window hooks required by the base class.
     */
    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == invite_customers.getId()) {
            // Switching tabs restarts all three requests under a new share intent.
            getShareInfo(0);
        } else if (v.getId() == invite_drivers.getId()) {
            getShareInfo(1);
        } else if (v.getId() == shareWechat.getId()) {
            wxShare(false);
        } else if (v.getId() == shareFriend.getId()) {

            /*乘客时先保存二维码*/
            if (currentType == 0) {//乘客
                // The passenger friend share first saves the QR as invite.png; if the save fails,
                // no share starts.
                boolean saveSuccess = saveQrcodeImg("invite.png", false);

                if (!saveSuccess) {
                    ToastUtil.showMessage(ShareActivity.this, getString(R.string.cannot_share));
                    return;
                }
            }

            wxShare(true);

        } else if (v.getId() == saveCode.getId()) {

            // The mode is chosen by the button label that initType set, compared with the resource
            // strings.
            if (getString(R.string.text_copy_link).equals(saveCode.getText().toString())) {
                String url;
                long activityId = 0;
                if (mActInfo.activity != null) {
                    activityId = mActInfo.activity.id;
                }
                // Same URL as the driver QR in initType, so the copied link matches the code shown;
                // the scene extra is not read, as a share replaces it with its own.
                if (activityId != 0) {
                    // Built from the same parts as the driver QR in initType, so the copied link
                    // matches the code on screen.
                    url = "http://register.company.example/#/helpShare" + driverScene(activityId);
                } else {
                    url = "http://register.company.example/employ/registerOne/?app_key=" + EmUtil.getAppKey();
                }
                SysUtil.copyText(this, url);
                ToastUtil.showMessage(ShareActivity.this, getString(R.string.copy_succ));
            } else if (getString(R.string.text_save_code).equals(saveCode.getText().toString())) {
                // Only a failed save shows a message here.
                boolean saveSuccess = saveQrcodeImg("invite.png", true);

                if (!saveSuccess) {
                    ToastUtil.showMessage(ShareActivity.this, getString(R.string.cannot_share));
                }
            }

        }
    }

    /**
     * Returns false when no image or bitmap is shown; otherwise it passes the bitmap, two caption
     * strings and imgPath to saveOfficialBitmap, and returns true without checking that call.
     */
    private boolean saveQrcodeImg(String imgPath, boolean toast) {
        if (qrCodeImg.getDrawable() == null) {
            return false;
        }

        Bitmap bitmap = ((BitmapDrawable) qrCodeImg.getDrawable()).getBitmap();

        if (bitmap == null) {
            return false;
        }

        QrCodeUtil.saveOfficialBitmap("助力好友", "微信扫码/长按打开小程序", imgPath, bitmap);

        return true;
    }
}

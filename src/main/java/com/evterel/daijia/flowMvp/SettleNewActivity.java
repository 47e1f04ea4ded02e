/*
 * Shows the fee breakdown for one order, lets the driver adjust two fee fields and pick a payment
 * method, and submits the settlement. initViews takes orderId from the intent and asks
 * FlowPresenter for the order and its payment options; the screen fills in when the showOrder and
 * showConsumer view callbacks arrive. The dymOrder fee snapshot is shared: showOrder replaces it,
 * CalcUtil.calcMoney recomputes it on every fee edit while the order is in status 25, and setText
 * redraws from it. A separate cost request feeds showFenceFee, which adds its amounts on top of
 * what setText wrote. The confirm button, or the combined-payment dialog for balance, passes
 * payType, both fees, optional photos and the remark to presenter.payOrderNew.
 */
package com.evterel.daijia.flowMvp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.services.route.DriveRouteResult;
import com.evterel.common.entity.MyPhone;
import com.evterel.common.entity.OrderPay;
import com.evterel.common.receiver.OrderFinishReceiver;
import com.evterel.component.Config;
import com.evterel.component.app.XApp;
import com.evterel.component.base.RxBaseActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.DymOrder;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.entity.Cost;
import com.evterel.component.entity.DJOrder;
import com.evterel.component.entity.EmLoc;
import com.evterel.component.network.ApiManager;
import com.evterel.component.network.HaveErrSubscriberListener;
import com.evterel.component.network.MySubscriber;
import com.evterel.component.receiver.CancelOrderReceiver;
import com.evterel.component.receiver.OrderStatusReceiver;
import com.evterel.component.rxmvp.RxManager;
import com.evterel.component.utils.DensityUtil;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.MathUtil;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ToastUtil;
import com.evterel.component.utils.ViewUtil;
import com.evterel.component.widget.CusToolbar;
import com.evterel.component.widget.LoadingButton;
import com.evterel.daijia.DJApiService;
import com.evterel.daijia.R;
import com.evterel.daijia.activity.OrderInfoActivity;
import com.evterel.daijia.activity.WeiFuTongActivity;
import com.evterel.daijia.fragment.CarInfoUploadFragment;
import com.evterel.daijia.result.CostResult;
import com.evterel.daijia.util.CalcUtil;
import com.evterel.daijia.util.SoftKeyBoardListener;
import com.evterel.daijia.widget.CombinedPaymentPayDialog;
import com.evterel.daijia.widget.FlowPopWindow;
import com.evterel.daijia.widget.InterceptLinearLayout;
import com.evterel.daijia.widget.UpExceptionDialog;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 流程中 - 结算
 */
@Route(path = "/daijia/SettleNewActivity")
public class SettleNewActivity extends RxBaseActivity implements FlowContract.View,
        OrderFinishReceiver.OnFinishListener, CancelOrderReceiver.OnCancelListener, View.OnClickListener, OrderStatusReceiver.OrderCallback {

    /**
     * Created in initViews with this activity as both context and view. Every load, payment-method
     * lookup, photo request and payment goes through it.
     */
    FlowPresenter presenter;

    CusToolbar cusToolbar;

    /**
     * Null until showOrder delivers an order, so the toolbar menu checks it before using it. Every
     * fee and visibility decision in initView and setText reads it.
     */
    private DJOrder djOrder;

    /**
     * Taken from the intent, or -1 when the extra is missing. It is used for the initial requests,
     * the cost lookup and the photo fragment, and onFinishOrder compares it with incoming events.
     */
    private long orderId;

    EditText remark_edit;

    TextView coupon_type;
    TextView coupon_money;
    TextView prepay_money;
    TextView qiye_dikou;
    LinearLayout expand_controler;
    TextView expand_text;
    ImageView expand_img;
    TextView start_fee;
    TextView lc_fee;
    TextView time_fee;
    TextView wait_fee;
    TextView minest_fee;

    ImageView extra_sub;
    ImageView extra_add;

    EditText extra_fee;

    ImageView dianfu_sub;
    ImageView dianfu_add;

    EditText dianfu_fee;

    TextView total_money;
    TextView hint_text;

    TextView wait;
    TextView distance;
    TextView time;
    /**
     * Empty means no method is chosen, and confirm then refuses with a toast. onClick sets one of
     * onlinePay, balance, sign, helppay, swift_scan or enterprise.
     */
    private String payType = "";

    LoadingButton confirm_fee;

    /**
     * df shows two decimals and df1 one decimal. initViews switches both to HALF_UP, so df1 shows
     * 2.25 as 2.3 rather than the default HALF_EVEN 2.2. The separator follows the device locale,
     * which is why typedFee accepts a comma.
     */
    private DecimalFormat df = new DecimalFormat("#0.00");
    private DecimalFormat df1 = new DecimalFormat("0.0");

    /**
     * Left icons for each payment row. setDrawableRight reapplies them every time it redraws the
     * checkboxes.
     */
    private Drawable drawable_online_left;
    private Drawable drawable_balance_left;
    private Drawable drawable_qiandan_left;
    private Drawable drawable_help_pay_left;
    private Drawable drawable_money_left;
    private Drawable drawable_enterprise_left;

    private UpExceptionDialog upExceptionDialog;

    private TextView pay_onLine;
    private TextView pay_qiandan;
    private TextView pay_help_pay;
    private TextView pay_money;
    private TextView pay_enterprise;

    private ImageView img_balance;//选择得余额 代支付
    private TextView text_desc;

    /**
     * initView calls showAdditional(false) on it for fixed-price orders.
     */
    private InterceptLinearLayout li_additional;
    private LinearLayout li_pay_balance;
    /**
     * Visible only when the balance option reports a positive balance. Its tag then holds that
     * balance as a Double, which onClick passes to CombinedPaymentPayDialog, and the confirm
     * button redirects balance payments to that dialog while it is visible.
     */
    private TextView text_need_combined_payment;
    /**
     * setText stores the second entry's pay_type from djOrder.multiplePay in this view's tag.
     * showAlreadySelectPay prefers that tag over djOrder.payType.
     */
    TextView text_combined_pay;

    RelativeLayout qiye_dikou_con;
    RelativeLayout minest_fee_con;
    TextView car_no;
    private CombinedPaymentPayDialog combinedPaymentPayDialog;

    AppCompatDialog dialog;

    /**
     * Fee snapshot drawn by setText and showFenceFee. It must be non-null before either runs;
     * initView returns early when no snapshot can be found.
     */
    private DymOrder dymOrder;
    /**
     * Current values of the extra_fee and dianfu_fee fields, kept by their watchers and the +/-
     * buttons. Both are passed to every calcMoney call and to payOrderNew.
     */
    private double extraFee = 0;
    private double paymentFee = 0;

    /**
     * Read from the intent in both initToolBar and initViews. When true, back navigation works,
     * stored amounts are shown, the photo step is skipped and the saved payment method is
     * preselected.
     */
    boolean isFromOrder;

    ExpandableLayout hide_able_layout;

    /**
     * Last cost given to showFenceFee, null included. The fee watchers replay it after setText so
     * the protection costs are added back onto lc_fee and time_fee.
     */
    private Cost mCost;
    TextView tvPremiumFee;
    TextView tvReturnFee;
    TextView tvRemoteFee;
    TextView tvOuttryFee;
    TextView tvEntryFee;
    TextView tvFenceHint;
    RelativeLayout re_premium;
    RelativeLayout re_return;
    RelativeLayout re_remote;
    RelativeLayout re_outtry;
    RelativeLayout re_entry;

    /**
     * Created by initView or needUpPhoto. While it is null, confirm sends six null photo paths.
     */
    private CarInfoUploadFragment carInfoUploadFragment;
    private TextView text_order_error;

    @Override
    public void initToolBar() {

        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        cusToolbar = findViewById(R.id.cus_toolbar);

        // The overflow menu has two actions: call the company phone, or open OrderInfoActivity.
        // passengerType 2 selects the qiye_consumer label, and any other value selects
        // personal_consumer.
        cusToolbar.setRightIcon(R.drawable.ic_more_horiz_white_24dp, v -> {
            FlowPopWindow flowPopWindow = new FlowPopWindow(this);

            flowPopWindow.showSettle();

            flowPopWindow.setOnClickListener(view -> {

                if (view.getId() == R.id.pop_contract_service) {
                    if (djOrder == null)
                        return;
                    PhoneUtil.call(this, djOrder.companyPhone);
                } else if (view.getId() == R.id.pop_order_msg) {
                    if (djOrder == null)
                        return;

                    Intent intent = new Intent(this, OrderInfoActivity.class);

                    intent.putExtra("ORDER_DETAIL_TYPE", djOrder.orderDetailType);
                    intent.putExtra("ORDER_CUSTOMER", djOrder.passengerName);
                    intent.putExtra("CUSTOMER_TYPE", djOrder.passengerType == 2 ? getString(R.string.qiye_consumer) : getString(R.string.personal_consumer));
                    intent.putExtra("order", djOrder);

                    startActivity(intent);
                }
            });

            flowPopWindow.show(v);
        });

        //是否从我的订单进入，如果不是，则不能返回
        if (isFromOrder) {
            // With no left icon, onBackPressed also ignores back, so this screen can only be left
            // through payment, finish or cancel events.
            cusToolbar.setLeftBack(v -> finish());
            text_order_error.setVisibility(View.GONE);
        } else {
            cusToolbar.setLeftIcon(0, null);
            text_order_error.setVisibility(View.GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settle_new;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        EmUtil.putPrivacyNumber("");
        EmUtil.setShowSafe(true);
        EmUtil.setDistance100(true);
        // Must run before any fee is formatted, since the watchers and setText format with these
        // instances.
        df.setRoundingMode(RoundingMode.HALF_UP);
        df1.setRoundingMode(RoundingMode.HALF_UP);

        drawable_online_left = getResources().getDrawable(R.mipmap.ic_online);
        drawable_balance_left = getResources().getDrawable(R.mipmap.pay_balance);
        drawable_qiandan_left = getResources().getDrawable(R.mipmap.ic_qiandan);
        drawable_help_pay_left = getResources().getDrawable(R.mipmap.ic_help_pay);
        drawable_money_left = getResources().getDrawable(R.mipmap.ic_pay_money);
        drawable_enterprise_left = getResources().getDrawable(R.mipmap.ic_enterprise);


        text_desc = findViewById(R.id.text_desc);

        pay_onLine = findViewById(R.id.pay_onLine);
        pay_qiandan = findViewById(R.id.pay_qiandan);
        li_pay_balance = findViewById(R.id.li_pay_balance);
        text_need_combined_payment = findViewById(R.id.text_need_combined_payment);
        img_balance = findViewById(R.id.img_balance);
        pay_money = findViewById(R.id.pay_money);
        pay_help_pay = findViewById(R.id.pay_help_pay);
        pay_enterprise = findViewById(R.id.pay_enterprise);
        li_additional = findViewById(R.id.li_additional);
        total_money = findViewById(R.id.total_money);
        text_combined_pay = findViewById(R.id.text_combined_pay);

        prepay_money = findViewById(R.id.prepay_money);
        coupon_money = findViewById(R.id.coupon_money);
        qiye_dikou = findViewById(R.id.qiye_dikou);
        expand_controler = findViewById(R.id.expand_controler);
        expand_text = findViewById(R.id.expand_text);
        expand_img = findViewById(R.id.expand_img);
        start_fee = findViewById(R.id.start_fee);
        lc_fee = findViewById(R.id.lc_fee);
        time_fee = findViewById(R.id.time_fee);
        wait_fee = findViewById(R.id.wait_fee);
        minest_fee = findViewById(R.id.minest_fee);

        extra_sub = findViewById(R.id.extra_sub);
        extra_add = findViewById(R.id.extra_add);
        extra_fee = findViewById(R.id.extra_fee);

        dianfu_sub = findViewById(R.id.dianfu_sub);
        dianfu_add = findViewById(R.id.dianfu_add);
        dianfu_fee = findViewById(R.id.dianfu_fee);

        coupon_type = findViewById(R.id.coupon_type);
        hint_text = findViewById(R.id.hint_text);
        wait = findViewById(R.id.wait);
        distance = findViewById(R.id.distance);
        time = findViewById(R.id.time);
        remark_edit = findViewById(R.id.remark);
        confirm_fee = findViewById(R.id.confirm_fee);
        qiye_dikou_con = findViewById(R.id.qiye_dikou_con);
        car_no = findViewById(R.id.car_no);
        minest_fee_con = findViewById(R.id.minest_fee_con);

        hide_able_layout = findViewById(R.id.hide_able_layout);

        tvPremiumFee = findViewById(R.id.tvPremiumFee);
        tvReturnFee = findViewById(R.id.tvReturnFee);
        tvOuttryFee = findViewById(R.id.tvOuttryFee);
        tvEntryFee = findViewById(R.id.tvEntryFee);
        tvFenceHint = findViewById(R.id.tvFenceHint);
        re_premium = findViewById(R.id.re_premium);
        re_return = findViewById(R.id.re_return);
        re_remote = findViewById(R.id.re_remote);
        re_outtry = findViewById(R.id.re_outtry);
        re_entry = findViewById(R.id.re_entry);
        tvRemoteFee = findViewById(R.id.tvRemoteFee);

        text_order_error = findViewById(R.id.text_order_error);
        ViewUtil.expendTouchArea(text_order_error, 50);

        text_order_error.setOnClickListener(v -> upErrorOrder());

        // Both requests go out here and their answers may arrive in either order.
        // showAlreadySelectPay returns when djOrder is still null, and showViewByStatus asks for
        // the payment options again for status 30.
        orderId = getIntent().getLongExtra("orderId", -1);
        isFromOrder = getIntent().getBooleanExtra("isFromOrder", false);
        presenter = new FlowPresenter(this, this);
        presenter.findOne(orderId);
        presenter.getConsumerInfo(orderId);
    }

    private void upErrorOrder() {
    }


    /**
     * Copied from djOrder.isPhoto in initView, and forced true by upExceptionSucc for code 120702.
     * Together with !isFromOrder, it makes confirm require photos from the fragment.
     */
    boolean isPhoto;

    private void initView() {
        // Requires djOrder to be set. If neither dymOrder nor djOrder.orderFee exists, no
        // listeners are attached and nothing is drawn.
        if (dymOrder == null) {
            if (djOrder.orderFee == null) {
                return;
            }
            dymOrder = djOrder.orderFee;
        }

        // Listeners come before showViewByStatus. For statuses other than 25 that method writes
        // stored values into extra_fee and dianfu_fee, and those writes already pass through the
        // watchers, which call calcMoney and setText.
        initListener();
        showViewByStatus();

        //如果是走流程中，需要算钱
        if (djOrder.orderStatus == 25) {
            dymOrder = CalcUtil.calcMoney(djOrder, dymOrder, extraFee, paymentFee);
        }
        setText();

        findViewById(R.id.img_one_price).setVisibility(View.GONE);

        if (djOrder.isFixedPrice == 1) {//一口价订单时隐藏额外费用
            li_additional.showAdditional(false);
            findViewById(R.id.img_one_price).setVisibility(View.VISIBLE);
        }

        Setting setting = AppDataBase.getInstance().settingDao().findOne(); //预拿出area自定义环境信息
        boolean isEmployPadPrice = false;
        boolean isEmploySurchargePrice = false;

        // Falls back to findOne2() when no setting row is found. Each flag is on only when it
        // equals 1.
        if (setting == null) {
            isEmploySurchargePrice = AppDataBase.getInstance().settingDao().findOne2().isEmploySurchargePrice == 1;
            isEmployPadPrice = AppDataBase.getInstance().settingDao().findOne2().isEmployPadPrice == 1;
        } else {
            isEmploySurchargePrice = setting.isEmploySurchargePrice == 1;
            isEmployPadPrice = setting.isEmployPadPrice == 1;
        }

        // Runs after showViewByStatus, so a disabled setting overrides the editing that status 25
        // turned on.
        if (!isEmploySurchargePrice) {
            extra_sub.setVisibility(View.GONE);
            extra_add.setVisibility(View.GONE);
            extra_fee.setEnabled(false);
        }

        if (!isEmployPadPrice) {
            dianfu_fee.setEnabled(false);
            dianfu_add.setVisibility(View.GONE);
            dianfu_sub.setVisibility(View.GONE);
        }

        isPhoto = djOrder.isPhoto;
        // The fragment goes into R.id.container. commitAllowingStateLoss avoids the exception a
        // plain commit throws if this runs from a callback after the activity's state was saved.
        if (isPhoto && !isFromOrder) {
            carInfoUploadFragment = new CarInfoUploadFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("orderId", orderId);
            bundle.putString("photo_permission", djOrder.photoOption);
            bundle.putBoolean("isSettle",true);
            carInfoUploadFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, carInfoUploadFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with RESULT_OK is handled like a successful payment: broadcast, then
        // finish.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                sendFinishBookAction();
                finish();
            }
        }
    }

    /**
     * A fee typed into a field: a lone decimal point, the start of ".5", counts as 0 until a digit
     * follows, and a decimal comma, the device's format as df1 writes it back, reads as a point.
     */
    private static double typedFee(String text) {
        String number = text.replace(',', '.');
        return ".".equals(number) ? 0 : Double.parseDouble(number);
    }

    private void initListener() {

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                // Dropping focus when the keyboard hides leaves none of the three fields focused.
                extra_fee.clearFocus();
                dianfu_fee.clearFocus();
                remark_edit.clearFocus();
            }
        });

        expand_controler.setOnClickListener(v -> {
            // Toggles the detail section and turns the arrow between 0 and 180 degrees to match.
            if (hide_able_layout.isExpanded()) {
                PhoneUtil.rotateArrow(180, 0, expand_img);
                hide_able_layout.collapse();
                expand_text.setText(getString(R.string.dj_detail));
            } else {
                PhoneUtil.rotateArrow(0, 180, expand_img);
                hide_able_layout.expand();
                expand_text.setText(getString(R.string.dj_shouqi));
            }


        });

        //额外费用
        extra_fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank text becomes "0" with the cursor after it. The setText call reruns this
                // watcher with "0", which then sets extraFee to 0 and recalculates.
                if (s == null || !StringUtils.isNotBlank(s.toString())) {
                    extra_fee.setText("0");
                    extra_fee.setSelection(1);
                    return;
                }
                String str = s.toString();
                // Example: "05" is rewritten to "5", which reruns the watcher. This pass still
                // parses "05" as 5. "0.5" is left alone because its second character is a point.
                if (str.startsWith("0") && str.length() >= 2 && !String.valueOf(str.charAt(1)).equals(".")) {
                    String withoutZero = str.substring(1, str.length());
                    extra_fee.setText(withoutZero);
                }

                extraFee = typedFee(str);
                // Negative values come from extra_sub, for example 0 becomes "-1.0". The reset to
                // "0" reruns the watcher, which sets extraFee back to 0.
                if (extraFee < 0) {
                    extra_fee.setText("0");
                    extra_fee.setSelection(1);
                } else {
                    if (!MathUtil.isDoubleLegal(extraFee, 1)) {
                        // The value is rewritten in df1's one-decimal HALF_UP form, for example
                        // 2.25 shows as 2.3. The rewrite reruns the watcher on the new text.
                        extra_fee.setText(df1.format(extraFee));
                        extra_fee.setSelection(df1.format(extraFee).length());

                    }
                    // Example: 1500 is rewritten to "1000". setText runs the watcher
                    // synchronously, which sets extraFee to 1000, so the calcMoney call below in
                    // this pass also uses 1000.
                    if (extraFee > 1000) {
                        extra_fee.setText("1000");
                        extra_fee.setSelection(4);
                    }
                    dymOrder = CalcUtil.calcMoney(djOrder, dymOrder, extraFee, paymentFee);
                    setText();
                }
                // setText wrote lc_fee and time_fee without the cost-plan extras, so they are
                // added again here. This also runs after a negative reset.
                showFenceFee(mCost);
            }
        });

        //垫付费用
        dianfu_fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || !StringUtils.isNotBlank(s.toString())) {
                    dianfu_fee.setText("0");
                    dianfu_fee.setSelection(1);
                    return;
                }
                String str = s.toString();
                if (str.startsWith("0") && str.length() >= 2 && !String.valueOf(str.charAt(1)).equals(".")) {
                    String withoutZero = str.substring(1, str.length());
                    dianfu_fee.setText(withoutZero);
                }

                // Same rules as the extra-fee watcher: blank becomes "0", a leading zero is
                // stripped, a lone point is 0 and a comma reads as a point, negatives are reset,
                // df1 rounding applies, and the cap is 1000. The recalculation passes the current
                // extraFee.
                paymentFee = typedFee(str);
                if (paymentFee < 0) {
                    dianfu_fee.setText("0");
                    dianfu_fee.setSelection(1);
                } else {
                    if (!MathUtil.isDoubleLegal(paymentFee, 1)) {
                        dianfu_fee.setText(df1.format(paymentFee));
                        dianfu_fee.setSelection(df1.format(paymentFee).length());

                    }
                    if (paymentFee > 1000) {
                        dianfu_fee.setText("1000");
                        dianfu_fee.setSelection(4);
                    }
                    dymOrder = CalcUtil.calcMoney(djOrder, dymOrder, extraFee, paymentFee);
                    setText();
                }
                showFenceFee(mCost);
            }
        });

        //extra - 减按钮
        extra_sub.setOnClickListener(v -> {
            // Steps by 1 and writes the double as text, for example "3.0". The watcher then parses
            // it and recalculates, and resets it to 0 if it falls below zero.
            extraFee--;
            extra_fee.setText(extraFee + "");
            // For mode 2, the premium row is recomputed from CalcUtil.canCouponMoney with the new
            // extraFee, but only while that row is showing.
            if (2 == djOrder.mode) {//预约单 附加费要从新算
                if (re_premium.getVisibility() == View.VISIBLE) {
                    double canCouponMoney = CalcUtil.canCouponMoney(djOrder, extraFee);
                    double money = CalcUtil.getPremiumMoney(djOrder, canCouponMoney);
                    tvPremiumFee.setText(df1.format(money) + getString(R.string.yuan));
                }
            }
        });

        extra_add.setOnClickListener(v -> {
            extraFee++;
            extra_fee.setText(extraFee + "");
            if (2 == djOrder.mode) {//预约单 附加费要重新算
                if (re_premium.getVisibility() == View.VISIBLE) {//有附加费用才需要重新算
                    double canCouponMoney = CalcUtil.canCouponMoney(djOrder, extraFee);
                    double money = CalcUtil.getPremiumMoney(djOrder, canCouponMoney);

                    tvPremiumFee.setText(df1.format(money) + getString(R.string.yuan));
                }
            }
        });

        dianfu_sub.setOnClickListener(v -> {
            // As with the extra buttons, the dianfu_fee watcher does the parsing, clamping and
            // recalculation.
            paymentFee--;
            dianfu_fee.setText(paymentFee + "");
        });

        dianfu_add.setOnClickListener(v -> {
            paymentFee++;
            dianfu_fee.setText(paymentFee + "");
        });

        confirm_fee.setOnClickListener(v -> {
            // Six photo slots, all null unless the photo fragment supplies paths. A null result
            // from getPhoto stops the submit without a message from this screen.
            String[] strings = new String[]{null, null, null, null, null, null};
            if (isPhoto && !isFromOrder) {
                if (carInfoUploadFragment != null) {
                    strings = carInfoUploadFragment.getPhoto();
                    if (strings == null) {
                        return;
                    }
                }
            }

            if (payType.isEmpty()) {
                ToastUtil.showMessage(XApp.getInstance().getApplicationContext(), "请选择支付方式", Toast.LENGTH_LONG);
                return;
            } else if (payType.equals("balance") && text_need_combined_payment.getVisibility() == View.VISIBLE) {
                li_pay_balance.callOnClick();
                return;
            }

            // Sends the chosen method, both fees, the six photo paths and the remark text.
            presenter.payOrderNew(isFromOrder, djOrder.orderId, payType, paymentFee, extraFee, strings[0], strings[1],
                    strings[2], strings[3], strings[4], strings[5], remark_edit.getText().toString());

        });

    }


    private void setText() {
        if (StringUtils.isBlank(djOrder.carNo)) {
            car_no.setVisibility(View.GONE);
        } else {
            car_no.setText(djOrder.carNo);
            car_no.setVisibility(View.VISIBLE);
        }


        // Amounts from dymOrder are shown as stored, except distance, which goes through df.
        prepay_money.setText(dymOrder.prepay + getString(R.string.yuan));
        start_fee.setText(dymOrder.startFee + getString(R.string.yuan));
        distance.setText(String.format(getString(R.string.dj_licheng_fee), df.format(dymOrder.distance)));
        lc_fee.setText(dymOrder.disFee + getString(R.string.yuan));
        time.setText(String.format(getString(R.string.dj_shijian_fee), dymOrder.travelTime));
        time_fee.setText(dymOrder.travelFee + getString(R.string.yuan));
        wait.setText(String.format(getString(R.string.dj_wait_fee), dymOrder.waitTime));
        wait_fee.setText(dymOrder.waitTimeFee + getString(R.string.yuan));


        if (dymOrder.premiumAmount > 0) {
            // From the order list the stored premiumAmount is shown. Otherwise it is recomputed
            // from the current extraFee through canCouponMoney and getPremiumMoney.
            tvPremiumFee.setText((isFromOrder ? df1.format(dymOrder.premiumAmount) : df1.format(CalcUtil.getPremiumMoney(djOrder, CalcUtil.canCouponMoney(djOrder, extraFee)))) + getString(R.string.yuan));//附加费用时，已折后计算为准
            re_premium.setVisibility(View.VISIBLE);
        } else {
            re_premium.setVisibility(View.GONE);
        }

        if (djOrder.coupon != null && (djOrder.coupon.couponType == 1 || djOrder.coupon.couponType == 2)) {
            if (djOrder.coupon.couponType == 2) {
                // A type-2 coupon shows deduction, or deductible when deduction is not positive. A
                // type-1 coupon shows discount/10 through df, so 85 appears as 8.50. Other types
                // leave coupon_type and coupon_money untouched.
                coupon_type.setText("（" + (djOrder.coupon.deduction > 0 ? djOrder.coupon.deduction : djOrder.coupon.deductible) + getString(R.string.xianjin_coupon) + "）");
            } else {
                coupon_type.setText("（" + df.format(djOrder.coupon.discount / 10.0) + getString(R.string.zhekou_coupon) + "）");
            }

            coupon_money.setText(df1.format(dymOrder.couponFee) + getString(R.string.yuan));
        }

        // The row is only ever shown here, never hidden again.
        if (dymOrder.minestMoney != 0) {
            minest_fee_con.setVisibility(View.VISIBLE);
            minest_fee.setText(dymOrder.minestMoney + getString(R.string.yuan));
        }

        // Example: paymentFee 30, minestMoney 0 and orderShouldPay 28 give max(30, 28) = 30, shown
        // as 30.0. The ternary then keeps the total from dropping below minestMoney.
        double shouldPay = dymOrder.paymentFee + dymOrder.minestMoney;


        shouldPay = Math.max(shouldPay, dymOrder.orderShouldPay);
        total_money.setText(getString(R.string.money_sign) + df1.format(shouldPay < dymOrder.minestMoney ? dymOrder.minestMoney : shouldPay));


        if (djOrder.qiyeDikou <= 0) {
            qiye_dikou_con.setVisibility(View.GONE);
        } else {
            qiye_dikou_con.setVisibility(View.VISIBLE);
            // Shown only when djOrder.qiyeDikou is positive. From the order list it shows
            // dymOrder.qiyeDikou; otherwise it shows dymOrder.couponFee.
            if (isFromOrder) {//详情
                qiye_dikou.setText(df1.format(dymOrder.qiyeDikou) + XApp.getMyString(R.string.cp_yuan));
            } else {//流程中
                qiye_dikou.setText(df1.format(dymOrder.couponFee) + XApp.getMyString(R.string.cp_yuan));
            }
        }


        if (!StringUtils.isBlank(djOrder.multiplePay)) {
            try {
                // Expects a JSON array of at least two objects, each with a pay_type and a
                // pay_amount. If the first is balance, the total drops by that amount: shouldPay
                // 100 with 30 from balance shows 70.0.
                JSONArray jsonArray = new JSONArray(djOrder.multiplePay);
                JSONObject firstPart = new JSONObject(jsonArray.get(0).toString());
                JSONObject secondPart = new JSONObject(jsonArray.get(1).toString());

                text_combined_pay.setTag(secondPart.getString("pay_type"));

                String pay_type = firstPart.getString("pay_type");
                String pay_amount = firstPart.getString("pay_amount");

                if ("balance".equals(pay_type)) {
                    double pay_amount_ = Double.parseDouble(pay_amount);

                    text_combined_pay.setVisibility(View.VISIBLE);
                    text_combined_pay.setText(String.format(getString(R.string.balance_al_pay), df1.format(pay_amount_)));

                    total_money.setText(getString(R.string.money_sign) + df1.format((shouldPay - pay_amount_)));


                }
            } catch (Exception e) {
                text_combined_pay.setVisibility(View.GONE);
                text_combined_pay.setTag(null);
            }
        } else {
            text_combined_pay.setVisibility(View.GONE);
        }
    }


    private void showViewByStatus() {
        // Any status other than 25 is read-only. INVISIBLE keeps the buttons' space in the layout.
        // The remark gets new layout params with an 8dp top margin, and the stored extra fee,
        // payment fee and remark, or the cp_nothing placeholder, are written in.
        if (djOrder.orderStatus != 25) {
            extra_sub.setVisibility(View.INVISIBLE);
            extra_add.setVisibility(View.INVISIBLE);
            extra_fee.setEnabled(false);
            dianfu_sub.setVisibility(View.INVISIBLE);
            dianfu_add.setVisibility(View.INVISIBLE);
            dianfu_fee.setEnabled(false);
            remark_edit.setEnabled(false);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = DensityUtil.dp2px(SettleNewActivity.this, 8);
            remark_edit.setLayoutParams(layoutParams);

            confirm_fee.resetText(getString(R.string.dj_jiesuan));
            cusToolbar.setTitle(R.string.dj_jiesuan);
            extra_fee.setText(dymOrder.extraFee + "");
            dianfu_fee.setText(dymOrder.paymentFee + "");
            remark_edit.setText(StringUtils.isBlank(dymOrder.remark) ? XApp.getMyString(R.string.cp_nothing) : dymOrder.remark);
            hint_text.setVisibility(View.GONE);
        } else {
            extra_sub.setVisibility(View.VISIBLE);
            extra_add.setVisibility(View.VISIBLE);
            extra_fee.setEnabled(true);
            dianfu_sub.setVisibility(View.VISIBLE);
            dianfu_add.setVisibility(View.VISIBLE);
            dianfu_fee.setEnabled(true);
            remark_edit.setEnabled(true);
            confirm_fee.resetText(getString(R.string.confirm_money));
            cusToolbar.setTitle(R.string.confirm_money);
        }
        if (djOrder.orderStatus == 30) {//再次获取支付方式
            // The payment rows are requested a second time. showConsumer first hides every row, so
            // the new answer rebuilds them, and by now djOrder is set, so the preselection in
            // showAlreadySelectPay can run.
            presenter.getConsumerInfo(djOrder.orderId);
        }
    }

    @Override
    public void needConfirm(int changeType) {

    }

    @Override
    public void showDrivePath(AMapNaviPath driveRoutePath) {

    }

    @Override
    public void showRidePath(AMapNaviPath mAMapNaviPath) {

    }

    @Override
    public void showPath(DriveRouteResult driveRouteResult) {

    }

    @Override
    public void showPath(int[] ints, AMapNaviPath aMapNaviPath) {

    }

    @Override
    public void showOrder(DJOrder djOrder) {
        if (djOrder == null) {
            return;
        }
        // The result becomes RESULT_OK as soon as any order loads, before any payment is made.
        setResult(RESULT_OK);
        // The server fee snapshot replaces the local one and is stamped with the order's id,
        // passenger and status. Without a snapshot, initView() sets nothing up.
        dymOrder = djOrder.orderFee;
        if (dymOrder != null) {
            dymOrder.orderId = djOrder.orderId;
            dymOrder.passengerId = djOrder.passengerId;
            dymOrder.orderStatus = djOrder.orderStatus;
        }

        this.djOrder = djOrder;

        // getRunningOrderCost() runs after initView(), and only with a snapshot, so dymOrder is
        // set before showFenceFee() reads it.
        initView();
        if (dymOrder != null) {
            getRunningOrderCost(orderId);
        }
    }

    @Override
    public void paySuc() {
        // Payment success, a matching finish event and activity result 100 all send the
        // finish_appointment_activity broadcast before closing.
        setResult(RESULT_OK);
        sendFinishBookAction();
        finish();
    }

    private void sendFinishBookAction() {
        Intent broadcast = new Intent("finish_appointment_activity");
        sendBroadcast(broadcast);
    }

    @Override
    public void showMyPhone(String phone, boolean needCancel) {
    }

    @Override
    public void showPrivacyPhone(MyPhone myPhone) {

    }


    @Override
    public void showConsumer(List<OrderPay.Pays> paysList, String desc) {
        // Every row is hidden and any open combined-payment dialog is dismissed first, so repeated
        // responses start from a clean state. An empty or null list leaves all rows hidden and
        // text_desc unchanged.
        pay_onLine.setVisibility(View.GONE);
        pay_qiandan.setVisibility(View.GONE);
        li_pay_balance.setVisibility(View.GONE);
        pay_money.setVisibility(View.GONE);
        pay_help_pay.setVisibility(View.GONE);
        pay_enterprise.setVisibility(View.GONE);

        if (combinedPaymentPayDialog != null) {
            combinedPaymentPayDialog.dismiss();
        }

        if (paysList == null || paysList.size() == 0) {
            return;
        } else {
            if (desc != null && !desc.isEmpty()) {
                text_desc.setVisibility(View.VISIBLE);
                text_desc.setText(desc);
            }
        }

        for (OrderPay.Pays pay : paysList) {

            // Each recognised alias shows its row and attaches onClick. Aliases matched by the
            // empty weixin/alipay/... branch, and unknown aliases, get no row.
            if (pay.alias.equals("onlinePay") || pay.alias.equals("在线支付")) {
                pay_onLine.setVisibility(View.VISIBLE);
                pay_onLine.setOnClickListener(this);
            } else if (pay.alias.equals("sign")) {
                pay_qiandan.setVisibility(View.VISIBLE);
                pay_qiandan.setOnClickListener(this);
            } else if (pay.alias.equals("balance")) {

                // A positive balance shows the combined-payment marker and stores the balance and
                // the full pay list as tags for the dialog. Otherwise the marker is INVISIBLE and
                // both tags are cleared.
                if (pay.balance > 0) {
                    text_need_combined_payment.setVisibility(View.VISIBLE);
                    text_need_combined_payment.setTag(pay.balance);
                    li_pay_balance.setTag(paysList);
                } else {
                    text_need_combined_payment.setVisibility(View.INVISIBLE);
                    text_need_combined_payment.setTag(null);
                    li_pay_balance.setTag(null);
                }
                li_pay_balance.setVisibility(View.VISIBLE);
                li_pay_balance.setOnClickListener(this);

            } else if (pay.alias.equals("swift_scan")) {
                pay_money.setVisibility(View.VISIBLE);
                pay_money.setOnClickListener(this);
            } else if (pay.alias.equals("helppay")) {
                pay_help_pay.setVisibility(View.VISIBLE);
                pay_help_pay.setOnClickListener(this);
            } else if (pay.alias.equals("weixin") || pay.alias.equals("alipay") || pay.alias.equals("unionpay")
                    || pay.alias.equals("swift_scan") || pay.alias.equals("swift_mina") || pay.alias.equals("quickpass") || pay.alias.equals("baidu")) {

            } else if (pay.alias.equals("enterprise")) {
                pay_enterprise.setVisibility(View.VISIBLE);
                pay_enterprise.setOnClickListener(this);
            }
        }

        //如果订单已有支付方式，则需要跳过选择
        showAlreadySelectPay();
    }

    @Override
    public void showUpPaytype(List<OrderPay.Pays> paysList) {
        // New payment types are forwarded only while the exception dialog is showing, and dropped
        // otherwise.
        if (upExceptionDialog != null && upExceptionDialog.isShowing()) {
            upExceptionDialog.setUpPayType(paysList);
        }
    }

    /**
     * 结算页时跳过选择支付方式
     */
    private void showAlreadySelectPay() {
        // Acts only for screens opened from the order list and once djOrder is loaded. The chosen
        // row's callOnClick runs onClick, which sets payType and the checkmarks. A row with no
        // listener from showConsumer does nothing when clicked.
        if (!isFromOrder) {
            return;
        }

        if (djOrder == null) {
            return;
        }

        String payType = djOrder.payType;
        // The tag set by setText from multiplePay takes precedence over the order's own payType.
        if (text_combined_pay.getTag() != null) {
            payType = (String) text_combined_pay.getTag();
        }

        if ("在线支付".equals(payType) || "onlinePay".equals(payType)) {
            pay_onLine.callOnClick();
        } else if ("sign".equals(payType)) {
            pay_qiandan.callOnClick();
        } else if ("balance".equals(payType)) {
            li_pay_balance.callOnClick();
        } else if ("swift_scan".equals(payType)) {
            pay_money.callOnClick();
        } else if ("helppay".equals(payType)) {
            pay_help_pay.callOnClick();
        } else if ("enterprise".equals(payType)) {
            pay_enterprise.callOnClick();
        }
    }

    @Override
    public DJOrder getOrder() {
        return djOrder;
    }

    @Override
    public RxManager getManager() {
        return mRxManager;
    }

    @Override
    public void reGetPay() {
        // Asks for the payment options again, and showConsumer then rebuilds the rows.
        presenter.getConsumerInfo(orderId);
    }

    @Override
    public void payWeifutong(String smid) {
        // Hands the code and order id to WeiFuTongActivity and closes this screen.
        Intent intent = new Intent(this, WeiFuTongActivity.class);
        intent.putExtra("weifutong_code", smid);
        intent.putExtra("order_id", orderId);
        startActivity(intent);
        finish();
    }

    @Override
    public void needPhoto() {
        presenter.needUpPhoto(orderId);
    }

    @Override
    public void initBridge() {

    }

    @Override
    public void needUpPhoto(DJOrder djOrder) {
        // An existing fragment is refreshed with photoOption split on commas. Otherwise a new one
        // is created with departureBefore false and isSettle true and put into R.id.container.
        if (carInfoUploadFragment != null) {
            carInfoUploadFragment.initRecyclerData(djOrder.orderId, djOrder.photoOption, djOrder.photoOption.split(","));
        } else {
            carInfoUploadFragment = new CarInfoUploadFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("orderId", orderId);
            bundle.putString("photo_permission", djOrder.photoOption);
            bundle.putBoolean("departureBefore", false);
            bundle.putBoolean("isSettle",true);
            carInfoUploadFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, carInfoUploadFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void upExceptionSucc(int code) {
        // Code 1 marks the exception dialog as successful and changes the confirm text. Code
        // 120702 dismisses the dialog, turns on the photo requirement and requests the photo
        // options.
        if (code == 1) {
            if (upExceptionDialog != null) {
                upExceptionDialog.setUpSucc();
            }
            confirm_fee.setText(getString(R.string.please_contact_platform));
        } else if (code == 120702) {
            ToastUtil.showMessage(this, getString(R.string.need_up_photo));
            upExceptionDialog.dismiss();
            isPhoto = true;
            needPhoto();
        }
    }

    @Override
    public void close() {
        // Dismisses all three dialogs before finishing so none stays attached to the finished
        // activity.
        if (combinedPaymentPayDialog != null) {
            combinedPaymentPayDialog.dismiss();
        }

        if (upExceptionDialog != null) {
            upExceptionDialog.dismiss();
        }

        if (null != dialog) {
            dialog.dismiss();
        }

        finish();
    }

    @Override
    public void showFeeChanged(DymOrder dymOrder) {

    }

    @Override
    public void onFinishOrder(long orderId, String remark) {
        // Events for other orders are ignored. onCancelOrder, by contrast, finishes without
        // comparing ids.
        if (orderId == this.orderId) {
            sendFinishBookAction();
            finish();
        }
    }

    @Override
    public void showTip(String tip) {

    }

    @Override
    public void showWriteOffError() {

    }

    @Override
    public void showWriteOffOk() {

    }

    @Override
    public void arriveStartFailed() {

    }

    @Override
    public void cancelSuc() {
    }

    @Override
    public void showToPlace(String s) {

    }

    @Override
    public void showToEndFragment() {

    }

    @Override
    public void goPhoto() {

    }

    @Override
    protected void onDestroy() {
        // The field is cleared as well as dismissed, so close() will not dismiss it again.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        Config.IS_FIRST_IN = false;
        super.onDestroy();
    }

    @Override
    public void showBottomFragment(DJOrder order) {

    }

    @Override
    public void setShowWindow() {

    }

    @Override
    public void setHideWindow() {

    }

    @Override
    public void showMapBounds() {

    }

    @Override
    public void showStopFailed() {

    }


    @Override
    public void refuseSuc() {

    }

    @Override
    public void goNavi(Intent intent) {

    }

    @Override
    public void doNavi(int key) {

    }

    @Override
    public void initPop() {

    }

    @Override
    public void showCalculateFailed() {

    }

    @Override
    public void regeocodeQuery(EmLoc regeocodeResult) {

    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void initMap() {

    }

    @Override
    public void showLeftTime(String s) {

    }

    @Override
    public void showLeft(String s) {

    }

    @Override
    public void callPrivacyPhone(String s) {

    }

    @Override
    public void showTopView() {

    }

    @Override
    public void canTencentStart(boolean b) {

    }

    /**
     * 获取司机结算方案
     */
    public void getRunningOrderCost(long orderId) {
        //获取司机结算方案
        ApiManager.getInstance().createApi(Config.HOST, DJApiService.class)
                .getRunningOrderCost(orderId, EmUtil.getAppKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MySubscriber<CostResult>(this, false, false, new HaveErrSubscriberListener<CostResult>() {
                    @Override
                    public void onNext(CostResult result) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                showFenceFee(result.cost);
                            }
                        });
                    }

                    @Override
                    public void onError(int code) {

                    }
                }));
    }

    public void showFenceFee(Cost cost) {
        // Stored before the null check, so a null cost also clears what the watchers will replay.
        this.mCost = cost;
        if (cost == null) return;
        tvFenceHint.setText("");
        if (cost != null && cost.common_cost != null) {

            float disCost = cost.common_cost.protect_distance_cost;//保护路程费
            float timeCost = cost.common_cost.protect_time_cost;//保护时间费
            // Example: disFee 20 plus a protection cost of 5 shows 25.0. The base comes from
            // dymOrder each time, so repeated calls do not add twice.
            lc_fee.setText(df1.format(dymOrder.disFee + disCost) + getString(R.string.yuan));
            time_fee.setText(df1.format(dymOrder.travelFee + timeCost) + getString(R.string.yuan));

            float returnFee = cost.common_cost.back_premium;//回程费
            // Each fee row is shown only when its amount is positive and is never hidden here, so
            // a row stays visible once shown. tvFenceHint is only cleared.
            if (returnFee > 0) {
                tvReturnFee.setText(df1.format(returnFee) + getString(R.string.yuan));
                re_return.setVisibility(View.VISIBLE);
            }

            if (cost.common_cost.remote_dispatch_fee != null) {
                float remoteFee = cost.common_cost.remote_dispatch_fee.remote_dispatch_cost;//远程调度费
                if (remoteFee > 0) {
                    tvRemoteFee.setText(df1.format(remoteFee) + getString(R.string.yuan));
                    re_remote.setVisibility(View.VISIBLE);
                }
            }

            float outsideFee = cost.common_cost.outside_cost;//场外费
            if (outsideFee > 0) {
                tvOuttryFee.setText(df1.format(outsideFee) + getString(R.string.yuan));
                re_outtry.setVisibility(View.VISIBLE);
            }

            float insideFee = cost.common_cost.inside_cost;//场内费
            if (insideFee > 0) {
                tvEntryFee.setText(df1.format(insideFee) + getString(R.string.yuan));
                re_entry.setVisibility(View.VISIBLE);
            }

        }
    }


    @Override
    public void onCancelOrder(long orderId, String cancelType, String cancelMsg) {
        finish();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_onLine) {
            payType = "onlinePay";
            // Each branch records payType, redraws the checkmarks and sets the confirm button's
            // text.
            setDrawableRight(pay_onLine, drawable_online_left);
            setPayText(getString(R.string.send_bill));
        } else if (v.getId() == R.id.li_pay_balance) {

            payType = "balance";
            // Passing null resets every row without checking any. The balance row is marked
            // through img_balance instead.
            setDrawableRight(null, drawable_balance_left);
            img_balance.setImageResource(R.drawable.ic_checkbox_full);

            setPayText(getString(R.string.immediate_settlement));

            if (text_need_combined_payment.getVisibility() == View.VISIBLE) {
                // Gets the balance from the marker's tag (0 if null), the total as displayed, and
                // the pay list. The dialog callback pays with the method it returns, not the
                // payType field, and collects photos the same way confirm does.
                combinedPaymentPayDialog = new CombinedPaymentPayDialog(this,
                        text_need_combined_payment.getTag() != null ? (Double) text_need_combined_payment.getTag() : 0,
                        total_money.getText().toString(),
                        li_pay_balance.getTag() != null ? (List<OrderPay.Pays>) li_pay_balance.getTag() : null,
                        pay_type -> {
                            String[] strings = new String[]{null, null, null, null, null, null};
                            if (isPhoto && !isFromOrder) {
                                if (carInfoUploadFragment != null) {
                                    strings = carInfoUploadFragment.getPhoto();
                                    if (strings == null) {
                                        return;
                                    }
                                }
                            }
                            presenter.payOrderNew(isFromOrder, djOrder.orderId, pay_type, paymentFee, extraFee,strings[0], strings[1],
                                    strings[2], strings[3], strings[4], strings[5], remark_edit.getText().toString());
                        });
                combinedPaymentPayDialog.show();
            }
        } else if (v.getId() == R.id.pay_qiandan) {
            payType = "sign";
            setDrawableRight(pay_qiandan, drawable_qiandan_left);
            setPayText(getString(R.string.immediate_settlement));
        } else if (v.getId() == R.id.pay_help_pay) {
            payType = "helppay";
            setDrawableRight(pay_help_pay, drawable_help_pay_left);
            setPayText(getString(R.string.immediate_settlement));
        } else if (v.getId() == R.id.pay_money) {
            payType = "swift_scan";
            setDrawableRight(pay_money, drawable_money_left);
            setPayText(getString(R.string.generate_payment_code));
        } else if (v.getId() == R.id.pay_enterprise) {
            payType = "enterprise";
            setDrawableRight(pay_enterprise, drawable_enterprise_left);
            setPayText(getString(R.string.immediate_settlement));
        } else if (v.getId() == R.id.pay_button) {
            // This branch only warns. It does not submit.
            if (payType.isEmpty()) {
                ToastUtil.showMessage(this, getString(R.string.please_pay_title));
            }
        }
    }

    private void setPayText(String text) {
        confirm_fee.setText(text);
    }

    private void setDrawableRight(TextView textView, Drawable drawableLeft) {
        // Every row is reset to its left icon and an empty checkbox, the balance image included.
        // Only then does textView get the full checkbox with drawableLeft.
        Drawable normal = getResources().getDrawable(R.drawable.ic_checkbox_empty);
        pay_onLine.setCompoundDrawablesWithIntrinsicBounds(drawable_online_left, null, normal, null);

        img_balance.setImageDrawable(normal);
        pay_qiandan.setCompoundDrawablesWithIntrinsicBounds(drawable_qiandan_left, null, normal, null);
        pay_help_pay.setCompoundDrawablesWithIntrinsicBounds(drawable_help_pay_left, null, normal, null);
        pay_enterprise.setCompoundDrawablesWithIntrinsicBounds(drawable_enterprise_left, null, normal, null);
        pay_money.setCompoundDrawablesWithIntrinsicBounds(drawable_money_left, null, normal, null);
        normal = getResources().getDrawable(R.drawable.ic_checkbox_full);
        if (textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, normal, null);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the screen was opened from the order list, which matches the
        // toolbar having no back arrow in that case.
        if (!isFromOrder) {
            return;
        }
        super.onBackPressed();
    }
}

/*
 * Shows a bottom sheet that splits an order payment into the account balance plus one other
 * method, chosen from up to three aliases. The constructor parses the total, takes the balance off
 * it to get the remainder, reveals a row for each offered alias and preselects a method. Row
 * clicks change currentPay and move the check mark through setDrawableRight, which also relabels
 * the pay button. The pay button hands a two-entry JSON array to PayCallBack. Every dismiss,
 * including the one on ON_STOP, stores currentPay through EmUtil for the next sheet.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.common.entity.OrderPay;
import com.evterel.component.utils.EmUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.component.utils.ViewUtil;
import com.evterel.component.widget.CusBottomSheetDialog;
import com.evterel.daijia.R;

import java.text.DecimalFormat;
import java.util.List;

public class CombinedPaymentPayDialog extends CusBottomSheetDialog implements View.OnClickListener {

    private TextView text_cus_pay, text_help_pay, text_pay_help_pay, text_balance, pay_combined;
    private ImageView ic_close;
    private Context context;
    /**
     * Shown with one decimal and sent, rounded to cents, as the first "balance" entry.
     */
    private double balance;
    private PayCallBack payCallBack;

    private LinearLayout li_cus_pay, li_help_pay, li_pay_help_pay;

    /**
     * Holds the chosen alias ("onlinePay", "swift_scan" or "helppay"), or stays empty when nothing
     * matched; it becomes the second pay_type.
     */
    private String currentPay = "";

    private double mTotal;////支付的总金额
    private double surplusMoney = 0;////剩余支付的金额=总金额-余额
    /**
     * The one-decimal pattern is used for display and for parsing the total; 12.34 shows as 12.3,
     * while the paid amounts are rounded separately.
     */
    DecimalFormat df = new DecimalFormat("0.0");


    public CombinedPaymentPayDialog(Context context, double balance, String totalMon, List<OrderPay.Pays> paysList, PayCallBack callBack) {
        super(context);
        this.context = context;
        this.payCallBack = callBack;
        if (context instanceof LifecycleOwner) {
            //监听活动的生命周期  如果活动停止  弹框也关闭
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {

                // Uses ON_STOP, not destroy, so the sheet closes once the activity leaves the
                // foreground. That dismiss also saves currentPay; a sheet already closed saved
                // its own and leaves the newer choice alone.
                @OnLifecycleEvent(value = Lifecycle.Event.ON_STOP)
                private void stop() {
                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.pay_type_combined_payment_dialog, null);
        li_cus_pay = view.findViewById(R.id.li_cus_pay);
        li_help_pay = view.findViewById(R.id.li_help_pay);
        li_pay_help_pay = view.findViewById(R.id.li_pay_help_pay);
        text_cus_pay = view.findViewById(R.id.text_cus_pay);
        text_help_pay = view.findViewById(R.id.text_help_pay);
        text_pay_help_pay = view.findViewById(R.id.text_pay_help_pay);
        text_balance = view.findViewById(R.id.text_balance);
        pay_combined = view.findViewById(R.id.pay_combined);
        pay_combined.setOnClickListener(this);

        ic_close = view.findViewById(R.id.ic_close);
        // Passes 50 to ViewUtil.expendTouchArea so the small close icon gets a larger tap area.
        ViewUtil.expendTouchArea(ic_close, 50);
        ic_close.setOnClickListener(this);
        setContentView(view);
        this.balance = balance;
        text_balance.setText(df.format(balance));


        try {
            // Strips "¥" and spaces: "¥ 27.00" gives 27.0, and with balance 12 the surplus is
            // 15.0. The text is read in the device's number format, as the caller wrote it.
            // Unparsable text makes the total 0 and the surplus minus the balance.
            mTotal = df.parse(totalMon.replace("¥", "").replace(" ", "").trim()).doubleValue();
            surplusMoney = mTotal - balance;
        } catch (Exception e) {
            mTotal = 0;
            surplusMoney = mTotal - balance;
        }
        // A row stays hidden unless some alias in the list matches it; "onlinePay" and "在线支付" both
        // map to the online row, and other aliases are skipped. Every shown row displays the same
        // remainder.
        if (paysList != null && paysList.size() > 0) {
            for (OrderPay.Pays pays : paysList) {
                if (pays.alias.equals("onlinePay") || pays.alias.equals("在线支付")) {
                    li_cus_pay.setVisibility(View.VISIBLE);
                    li_cus_pay.setOnClickListener(this);
                    text_cus_pay.setText("" + df.format(surplusMoney));
                } else if (pays.alias.equals("swift_scan")) {
                    li_help_pay.setVisibility(View.VISIBLE);
                    li_help_pay.setOnClickListener(this);
                    text_help_pay.setText("" + df.format(surplusMoney));
                } else if (pays.alias.equals("helppay")) {
                    li_pay_help_pay.setVisibility(View.VISIBLE);
                    li_pay_help_pay.setOnClickListener(this);
                    text_pay_help_pay.setText("" + df.format(surplusMoney));
                }
            }
        }

        if (paysList != null && paysList.size() > 0) {
            // Restores the saved choice when this order offers it. Otherwise the first of the
            // three known aliases in list order wins.
            String saved = EmUtil.getCombinePayType();
            for (OrderPay.Pays pays : paysList) {
                // && binds tighter than ||, so this matches an alias equal to saved, or 在线支付 while
                // saved is "onlinePay"; the stored value is saved itself, not the list's alias.
                if (pays.alias.equals(saved) || pays.alias.equals("在线支付") && "onlinePay".equals(saved)) {
                    currentPay = saved;
                }
            }
            // "在线支付" is not among the fallback aliases, so a list offering only 在线支付 with no
            // stored "onlinePay" leaves currentPay empty. With [helppay, onlinePay] and nothing
            // stored, helppay is chosen.
            if (StringUtils.isBlank(currentPay)) {
                for (OrderPay.Pays pays : paysList) {
                    if (pays.alias.equals("onlinePay") || pays.alias.equals("swift_scan") || pays.alias.equals("helppay")) {
                        if (StringUtils.isBlank(currentPay)) {
                            currentPay = pays.alias;
                        }
                        break;
                    }
                }
            }

            // The helppay branch checks text_cus_pay and then text_pay_help_pay; each call clears
            // all three boxes first, so only the helppay row ends up checked. An empty currentPay
            // checks no box and leaves the button text from the layout.
            if ("onlinePay".equals(currentPay)) {
                setDrawableRight(text_cus_pay);
            } else if ("swift_scan".equals(currentPay)) {
                setDrawableRight(text_help_pay);
            } else if ("helppay".equals(currentPay)) {
                setDrawableRight(text_cus_pay);
                setDrawableRight(text_pay_help_pay);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // Row clicks only select a method. Pressing pay_combined sends the amounts but leaves the
        // sheet open.
        if (view.getId() == R.id.ic_close) {
            dismiss();
        } else if (view.getId() == R.id.li_cus_pay) {
            currentPay = "onlinePay";
            setDrawableRight(text_cus_pay);
        } else if (view.getId() == R.id.li_help_pay) {
            currentPay = "swift_scan";
            setDrawableRight(text_help_pay);
        } else if (view.getId() == R.id.li_pay_help_pay) {
            currentPay = "helppay";
            setDrawableRight(text_pay_help_pay);
        } else if (view.getId() == R.id.pay_combined) {
            /*[
             {"pay_type":"balance","pay_amount":12.00},
             {"pay_type":"onlinePay","pay_amount":15.00}
             ]*/
            if (payCallBack != null) {
                // The balance entry always comes first. Amounts are rounded to the cent: 12.34 and
                // 14.66 give "pay_amount":12.34 and "pay_amount":14.66, 12 gives 12.0. An empty
                // currentPay is sent as "pay_type":"".
                payCallBack.payCombined("[" +
                        "{\"pay_type\":\"" + "balance" + "\",\"pay_amount\":" + Math.round(balance * 100) / 100.0 +
                        "},{\"pay_type\":\"" + currentPay + "\",\"pay_amount\":" + Math.round(surplusMoney * 100) / 100.0 + "}" +
                        "]");
            }
        }
    }

    /**
     * Resets all three rows to the empty box and then checks the given one, so one check mark
     * shows after each call. The button text follows currentPay, not the view passed in, so
     * callers set currentPay first; mTotal prints as plain double text, so 27 shows "27.0".
     */
    private void setDrawableRight(TextView view) {
        Drawable emptyCheckBox = context.getResources().getDrawable(R.drawable.ic_checkbox_empty);
        text_cus_pay.setCompoundDrawablesWithIntrinsicBounds(null, null, emptyCheckBox, null);
        text_help_pay.setCompoundDrawablesWithIntrinsicBounds(null, null, emptyCheckBox, null);
        text_pay_help_pay.setCompoundDrawablesWithIntrinsicBounds(null, null, emptyCheckBox, null);
        Drawable fullCheckBox = context.getResources().getDrawable(R.drawable.ic_checkbox_full);
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, fullCheckBox, null);

        if ("onlinePay".equals(currentPay)) {
            pay_combined.setText(String.format(context.getString(R.string.combined_payment_money_rmb), "在线支付", mTotal + ""));
        } else if ("swift_scan".equals(currentPay)) {
            pay_combined.setText(String.format(context.getString(R.string.combined_payment_money_rmb), context.getString(R.string.help_pay), mTotal + ""));
        } else if ("helppay".equals(currentPay)) {
            pay_combined.setText(String.format(context.getString(R.string.combined_payment_money_rmb), context.getString(R.string.pay_help_pay), mTotal + ""));
        }

    }

    /**
     * Runs for the close icon, outside touches and the ON_STOP observer alike, so the selection is
     * stored whenever the sheet closes through dismiss.
     */
    @Override
    public void dismiss() {
        EmUtil.setCombinePaytype(currentPay);
        super.dismiss();
    }

    /**
     * Receives the JSON array text that onClick builds.
     */
    public interface PayCallBack {
        void payCombined(String combined);
    }
}

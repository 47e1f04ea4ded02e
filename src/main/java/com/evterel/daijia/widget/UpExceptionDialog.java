/*
 * Walks a driver through a seven-screen report that disputes an order's billed mileage, duration,
 * waiting time and amount, then turns the answers into one text report for the host. Each step
 * replaces the whole content view through setDialogView, so typed text and ticked boxes are copied
 * into fields as they change and restored whenever a step is rebuilt; this lets Back and Next move
 * freely. The steps run in order from 1 to 7. Step 5 needs the list of payment methods, which it
 * asks for through CallBack.getUpPayType and receives through setUpPayType. Step 7 passes
 * getMark's text to CallBack.goUpError, and setUpSucc shows the final screen.
 */
package com.evterel.daijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.common.entity.OrderPay;
import com.evterel.component.utils.ViewUtil;
import com.evterel.daijia.R;

import java.util.ArrayList;
import java.util.List;

public class UpExceptionDialog extends Dialog {

    /**
     * These four values are shown in each step's tip and quoted as the original figures in
     * getMark.
     */
    private String srcMileage;//平台传给司机的原始信息
    private String srcMinute;
    private String srcWaitMinute;
    private String srcMoney;

    /**
     * Each of these mirrors its EditText through a TextWatcher. It outlives the views it came
     * from, so a revisited step can refill its input.
     */
    private String mileage;//司机输入的金额等信息
    private String minute;
    private String wait_minute;
    private String money;

    /**
     * True means the driver ticked the step's checkbox, so that item is treated as correct. Its
     * input is disabled and not required, and getMark leaves the item out of the report.
     */
    private boolean sp2NoException = false;//司机选中的异常状态
    private boolean sp3NoException = false;
    private boolean sp4NoException = false;
    private boolean sp5NoException = false;

    /**
     * Holds the display label chosen in step 6, not the alias. An empty value means nothing is
     * chosen yet, and step 6's Next button will not advance while it is empty.
     */
    private String currentPaytype = "";
    private String errorText = "";

    private Context mContext;

    private EditText edit_mileage;
    private EditText edit_minute;
    private EditText edit_wait_minute;
    private EditText edit_money;
    private CheckBox sp2_exception_checkBox;
    private CheckBox sp3_exception_checkBox;
    private CheckBox sp4_exception_checkBox;
    private CheckBox sp5_exception_checkBox;
    private View view_pay;
    private EditText edit_pay_type;
    private EditText edit_error_text;


    private CallBack callBack;
    /**
     * Stays null until setUpPayType is called. Step 5 checks for null to decide whether it must
     * ask the host for the list first.
     */
    private List<OrderPay.Pays> paysList;

    public UpExceptionDialog(final Context context, CallBack callBack, String srcMileage, String srcMinute, String srcWaitMinute, String srcMoney) {
        super(context);
        // When the context has a lifecycle, the dialog is dismissed once its owner is destroyed,
        // so it is not left showing after that.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }

        this.callBack = callBack;

        this.srcMileage = srcMileage;
        this.srcMinute = srcMinute;
        this.srcWaitMinute = srcWaitMinute;
        this.srcMoney = srcMoney;
        this.mContext = context;
        setCancelable(false);//点击外部和返回键无效
        setCanceledOnTouchOutside(false);

        // The dialog always opens on step 1, whatever step was last shown.
        initStep1();
    }

    private void initStep1() {
        setDialogView(R.layout.dialog_step_1);
        // On step 1, Back closes the dialog outright because there is no earlier step.
        findViewById(R.id.btn_left).setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_right).setOnClickListener(view -> initStep2());
    }

    private void initStep2() {
        // setContentView discards the previous step's views, so every view and listener below is
        // looked up and wired again on each visit.
        setDialogView(R.layout.dialog_step_2);
        TextView tip_mileage = findViewById(R.id.tip_mileage);
        // The original mileage goes into the tip. Appending "" turns a null value into the text
        // "null" rather than passing null to format.
        tip_mileage.setText(String.format(mContext.getString(R.string.up_mileage), srcMileage + ""));
        sp2_exception_checkBox = findViewById(R.id.sp2_exception_checkBox);

        edit_mileage = findViewById(R.id.edit_mileage);
        edit_mileage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any non-blank text hides the required-input hint at once, without waiting
                // for Next.
                if (!s.toString().trim().isEmpty()) {
                    findViewById(R.id.input_mileage).setVisibility(View.INVISIBLE);
                }

                mileage = edit_mileage.getText().toString();
            }
        });
        // The watcher is added before this restore, so setText also pushes the restored text back
        // through it and clears the hint if the text is non-empty.
        edit_mileage.setText(mileage);

        // The checkbox is restored before its listener is attached, which is why the enabled state
        // of the input is also set here by hand.
        sp2_exception_checkBox.setChecked(sp2NoException);
        edit_mileage.setEnabled(!sp2NoException);
        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_left).setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            String mile = edit_mileage.getText().toString().trim();
            // Next is blocked only when the input is blank and the item is not ticked as correct.
            // For example, if the input is "   " and the box is clear, trimming gives "", so the
            // hint appears and the dialog stays on this step.
            if (mile.isEmpty() && !sp2_exception_checkBox.isChecked()) {
                findViewById(R.id.input_mileage).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.input_mileage).setVisibility(View.INVISIBLE);
                initStep3();
            }
        });

        // Ticking the box disables the input and hides the hint, and the flag is saved so getMark
        // and later visits can see it. Unticking enables the input again.
        sp2_exception_checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.input_mileage).setVisibility(View.INVISIBLE);
            }
            edit_mileage.setEnabled(!isChecked);
            sp2NoException = sp2_exception_checkBox.isChecked();
        });
    }

    private void initStep3() {
        setDialogView(R.layout.dialog_step_3);
        TextView tip_costMinute = findViewById(R.id.tip_costMinute);
        // Steps 3 and 4 follow the same pattern as step 2, using the duration and the waiting time
        // in place of mileage.
        tip_costMinute.setText(String.format(mContext.getString(R.string.up_costMinute), srcMinute + ""));
        sp3_exception_checkBox = findViewById(R.id.sp3_exception_checkBox);

        edit_minute = findViewById(R.id.edit_minute);
        edit_minute.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().isEmpty()) {
                    findViewById(R.id.input_minute).setVisibility(View.INVISIBLE);
                }

                minute = edit_minute.getText().toString();
            }
        });
        edit_minute.setText(minute);
        sp3_exception_checkBox.setChecked(sp3NoException);
        edit_minute.setEnabled(!sp3NoException);

        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        // Back rebuilds step 2, and that step restores its text and checkbox from the saved
        // fields.
        findViewById(R.id.btn_left).setOnClickListener(view -> initStep2());
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            String typedMinute = edit_minute.getText().toString().trim();
            if (typedMinute.isEmpty() && !sp3_exception_checkBox.isChecked()) {
                findViewById(R.id.input_minute).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.input_minute).setVisibility(View.INVISIBLE);
                initStep4();
            }
        });

        sp3_exception_checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.input_minute).setVisibility(View.INVISIBLE);
            }
            edit_minute.setEnabled(!isChecked);
            sp3NoException = sp3_exception_checkBox.isChecked();
        });
    }

    private void initStep4() {
        setDialogView(R.layout.dialog_step_4);
        TextView tip_waitMinute = findViewById(R.id.tip_waitMinute);
        tip_waitMinute.setText(String.format(mContext.getString(R.string.up_waitMinute), srcWaitMinute + ""));
        sp4_exception_checkBox = findViewById(R.id.sp4_exception_checkBox);

        edit_wait_minute = findViewById(R.id.edit_wait_minute);
        edit_wait_minute.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().isEmpty()) {
                    findViewById(R.id.input_wait_minute).setVisibility(View.INVISIBLE);
                }

                wait_minute = edit_wait_minute.getText().toString();
            }
        });
        edit_wait_minute.setText(wait_minute);

        sp4_exception_checkBox.setChecked(sp4NoException);
        edit_wait_minute.setEnabled(!sp4NoException);

        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        // Back goes to step 3. Each step after step 2 returns to the step before it, not to the
        // first screen.
        findViewById(R.id.btn_left).setOnClickListener(view -> initStep3());
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            String typedMinute = edit_wait_minute.getText().toString().trim();
            if (typedMinute.isEmpty() && !sp4_exception_checkBox.isChecked()) {
                findViewById(R.id.input_wait_minute).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.input_wait_minute).setVisibility(View.INVISIBLE);
                initStep5();
            }
        });

        sp4_exception_checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                findViewById(R.id.input_wait_minute).setVisibility(View.INVISIBLE);
            }
            edit_wait_minute.setEnabled(!isChecked);
            sp4NoException = sp4_exception_checkBox.isChecked();
        });
    }

    private void initStep5() {
        setDialogView(R.layout.dialog_step_5);

        TextView tip_money = findViewById(R.id.tip_money);
        // Step 5 adds two things to the usual pattern: it checks that the payment list has been
        // loaded, and it has a "nothing to report" state.
        tip_money.setText(String.format(mContext.getString(R.string.up_money), srcMoney + ""));
        sp5_exception_checkBox = findViewById(R.id.sp5_exception_checkBox);

        edit_money = findViewById(R.id.edit_money);
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().trim().isEmpty()) {
                    findViewById(R.id.input_money).setVisibility(View.INVISIBLE);
                }

                money = edit_money.getText().toString();
            }
        });
        edit_money.setText(money);

        sp5_exception_checkBox.setChecked(sp5NoException);
        edit_money.setEnabled(!sp5NoException);

        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_left).setOnClickListener(view -> initStep4());
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            // On the first Next the list is still missing, so the host is asked to load it. The
            // host's later call to setUpPayType then continues to step 6 through goStep6. Once the
            // list is stored, Next calls goStep6 directly.
            if (paysList == null) {
                if (callBack != null) {
                    callBack.getUpPayType();
                }
            } else {
                goStep6();
            }
        });

        View close = findViewById(R.id.btn_close2);
        ViewUtil.expendTouchArea(close, 50);
        close.setOnClickListener(view -> UpExceptionDialog.this.dismiss());

        // When all four items are ticked as correct there is nothing to dispute. The step buttons
        // are hidden, a second close button is shown, the hint view shows the not_up text, and the
        // amount input is locked.
        if (sp2NoException && sp3NoException && sp4NoException && sp5NoException) {
            close.setVisibility(View.VISIBLE);
            findViewById(R.id.li_step).setVisibility(View.GONE);
            findViewById(R.id.input_money).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.input_money)).setText(mContext.getString(R.string.not_up));
            edit_money.setEnabled(false);
        }

        sp5_exception_checkBox.setOnCheckedChangeListener((button, isChecked) -> {
            sp5NoException = sp5_exception_checkBox.isChecked();

            // Unticking the box restores the step buttons and hides the message. The message view
            // keeps its not_up text, which is why goStep6 writes the input_money text before it
            // shows the hint.
            if (!isChecked) {//有异常
                close.setVisibility(View.GONE);
                findViewById(R.id.li_step).setVisibility(View.VISIBLE);
                findViewById(R.id.input_money).setVisibility(View.INVISIBLE);
            } else {//无异常
                // If every earlier item is also correct, the step switches to the
                // nothing-to-report state. It returns early because the input has already been
                // disabled.
                if (sp2NoException && sp3NoException && sp4NoException) {//且前面都无异常，显示关闭按钮并隐藏步骤按钮
                    findViewById(R.id.input_money).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.input_money)).setText(mContext.getString(R.string.not_up));
                    edit_money.setEnabled(false);
                    close.setVisibility(View.VISIBLE);
                    findViewById(R.id.li_step).setVisibility(View.GONE);

                    return;
                }
                if (isChecked) {
                    findViewById(R.id.input_money).setVisibility(View.INVISIBLE);
                }
            }

            // This point is reached when the box is unticked, or when it is ticked while some
            // earlier item is still disputed. In both cases the input is enabled exactly when the
            // box is clear.
            edit_money.setEnabled(!isChecked);
        });
    }

    private void initStep6() {
        setDialogView(R.layout.dialog_step_6);
        view_pay = findViewById(R.id.frame_pay);
        edit_pay_type = findViewById(R.id.edit_pay_type);
        // The previous choice is restored by matching it against the five labels the popup can
        // produce. A value that matches none of them leaves the field as the layout inflated it.
        if (currentPaytype.isEmpty()) {
            edit_pay_type.setText("");
        } else if (mContext.getString(R.string.cus_pay).equals(currentPaytype)) {
            edit_pay_type.setText(mContext.getString(R.string.cus_pay));
        } else if (mContext.getString(R.string.qiandan).equals(currentPaytype)) {
            edit_pay_type.setText(mContext.getString(R.string.qiandan));
        } else if (mContext.getString(R.string.cus_balance).equals(currentPaytype)) {
            edit_pay_type.setText(mContext.getString(R.string.cus_balance));
        } else if (mContext.getString(R.string.pay_help_pay).equals(currentPaytype)) {
            edit_pay_type.setText(mContext.getString(R.string.pay_help_pay));
        } else if (mContext.getString(R.string.enterprise).equals(currentPaytype)) {
            edit_pay_type.setText(mContext.getString(R.string.enterprise));
        }

        // The popup's list is rebuilt from paysList on every tap. For example, the aliases
        // onlinePay, weixin and balance produce two entries: the cus_pay label and the cus_balance
        // label.
        view_pay.setOnClickListener(view -> {
            ListPopupWindow popupWindow = new ListPopupWindow(mContext);

            List<String> payList = new ArrayList<>();
            for (OrderPay.Pays pays : paysList) {
                switch (pays.alias) {
                    case "onlinePay":
                        payList.add(mContext.getString(R.string.cus_pay));
                        break;
                    case "sign":
                        payList.add(mContext.getString(R.string.qiandan));
                        break;
                    // These aliases are skipped without adding a label. Any alias not listed here
                    // is skipped as well, because the switch has no default case.
                    case "weixin":
                    case "alipay":
                    case "unionpay":
                    case "swift_scan":
                    case "swift_mina":
                    case "quickpass":
                    case "baidu":
                        break;
                    case "balance":
                        payList.add(mContext.getString(R.string.cus_balance));
                        break;
                    case "helppay":
                        payList.add(mContext.getString(R.string.pay_help_pay));
                        break;
                    case "enterprise":
                        payList.add(mContext.getString(R.string.enterprise));
                        break;
                }
            }

            ArrayAdapter arrayAdapter = new ArrayAdapter<>(
                    mContext,
                    android.R.layout.simple_list_item_1,
                    payList);
            popupWindow.setAdapter(arrayAdapter);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnchorView(findViewById(R.id.frame_pay));
            popupWindow.setModal(true);
            popupWindow.setOnItemClickListener((adapterView, view1, i, l) -> {
                // The saved value is the label that was tapped, so getMark reports the text the
                // driver saw. Making a choice also hides the must-select hint.
                currentPaytype = payList.get(i);
                edit_pay_type.setText(payList.get(i));
                popupWindow.dismiss();
                findViewById(R.id.select_pay_type).setVisibility(View.INVISIBLE);
            });
            popupWindow.show();
        });

        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_left).setOnClickListener(view -> initStep5());
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            // Next is blocked until a payment method has been chosen. A choice restored from an
            // earlier visit counts as chosen.
            if (currentPaytype.isEmpty()) {
                findViewById(R.id.select_pay_type).setVisibility(View.VISIBLE);
            } else {
                initStep7();
            }
        });
    }

    private void initStep7() {
        setDialogView(R.layout.dialog_step_7);
        edit_error_text = findViewById(R.id.edit_error_text);
        edit_error_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is stored untrimmed. getMark trims it only to decide whether to add the
                // extra-remarks line at all.
                errorText = s.toString();
            }
        });
        // Restores any remarks typed before the driver went back to step 6 and returned.
        edit_error_text.setText(errorText);
        View closeBtn = findViewById(R.id.btn_close);
        ViewUtil.expendTouchArea(closeBtn, 50);
        closeBtn.setOnClickListener(view -> UpExceptionDialog.this.dismiss());
        findViewById(R.id.btn_left).setOnClickListener(view -> initStep6());
        // Submitting does not close the dialog or change the screen. It stays on step 7 until the
        // host calls setUpSucc or dismisses it.
        findViewById(R.id.btn_right).setOnClickListener(view -> {
            if (callBack != null)
                callBack.goUpError(getMark());
        });
    }

    public void setUpSucc() {
        // The success screen replaces step 7. Both of its buttons only forward the tap to the host
        // and do not dismiss the dialog themselves.
        setDialogView(R.layout.dialog_up_succ);
        findViewById(R.id.btn_left).setOnClickListener(v -> {
            if (callBack != null) {
                callBack.close();
            }
        });
        findViewById(R.id.btn_right).setOnClickListener(v -> {
            if (callBack != null) {
                callBack.contact();
            }
        });
    }

    private void setDialogView(int layout) {
        // Every screen change goes through this single call, and each call replaces the entire
        // view tree.
        setContentView(layout);
    }

    /**
     * Writes one labelled line for each item whose flag is false, quoting the original value and
     * the driver's value, then a payment-method line and, if the remarks are not blank, a remarks
     * line. For example, if only the mileage flag is false, with srcMileage "12" and mileage "15",
     * the result is a mileage line quoting 12 and 15, followed by the payment line.
     */
    public String getMark() {
        StringBuilder mark = new StringBuilder();
        if (!sp2NoException) {
            mark.append("计费里程:").append("计费里程异常,").append("原里程").append(srcMileage).append("公里").append(",").append("司机上报为").append(mileage).append("公里");
            mark.append("\n");
        }
        if (!sp3NoException) {
            mark.append("计费时长:").append("计费时长异常,").append("原时长").append(srcMinute).append("分钟").append(",").append("司机上报为").append(minute).append("分钟");
            mark.append("\n");
        }
        if (!sp4NoException) {
            mark.append("等候时长:").append("等候时长异常,").append("原时长").append(srcWaitMinute).append("分钟").append(",").append("司机上报为").append(wait_minute).append("分钟");
            mark.append("\n");
        }
        if (!sp5NoException) {
            mark.append("结算金额:").append("结算金额异常,").append("原金额").append(srcMoney).append("元").append(",").append("司机上报为").append(money).append("元");
            mark.append("\n");
        }

        // The payment line is always written, even when all four items are ticked as correct.
        mark.append("支付方式:").append("司机上报支付方式为").append(currentPaytype);
        mark.append("\n");

        // Remarks made only of whitespace are left out. The remarks line is the only line with no
        // trailing newline.
        if (!errorText.trim().isEmpty()) {
            mark.append("其他补充:").append(errorText);
        }

        return mark.toString();
    }

    /**
     * Stores the list and retries advancing from step 5 while its views are in place; on another
     * step the list waits for the next tap on step 5's button.
     */
    public void setUpPayType(List<OrderPay.Pays> pays) {
        this.paysList = pays;

        if (findViewById(R.id.input_money) != null) {
            goStep6();
        }
    }

    private void goStep6() {
        // This repeats step 5's required-input check. It can run either from the Next button or
        // after the payment list arrives, and in both cases step 5's views must still be the
        // current ones.
        String input_money = edit_money.getText().toString().trim();
        if (input_money.isEmpty() && !sp5_exception_checkBox.isChecked()) {
            findViewById(R.id.input_money).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.input_money)).setText(mContext.getString(R.string.input_money));
        } else {
            findViewById(R.id.input_money).setVisibility(View.INVISIBLE);
            initStep6();
        }
    }

    @Override
    public void show() {
        // The window's background and width are set after super.show(). This gives the dialog a
        // transparent background and the full screen width, with its height fitted to the current
        // step's content.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Implemented by the host screen. getUpPayType must eventually be answered with setUpPayType
     * for step 5 to move on, and goUpError receives getMark's report text.
     */
    public interface CallBack {
        void goUpError(String mark);

        void getUpPayType();

        /**
         * close and contact are called only from the success screen that setUpSucc builds.
         */
        void close();

        void contact();
    }
}

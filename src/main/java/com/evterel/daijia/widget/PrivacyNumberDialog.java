/*
 * Asks the user to confirm a privacy-number call, and offers a second screen for entering a
 * different phone number. Both content views are inflated up front. show() attaches the call view
 * and binds its controls; tapping the edit link swaps in the edit view and rebinds btn_cancel and
 * btn_call to that view's buttons. onClick tells the two screens apart by the buttons' current
 * text. It reports the user's choice through PrivacyCallback as callPhone, changeChannel or
 * bindNewPhone.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.component.utils.EmUtil;
import com.evterel.daijia.R;

public class PrivacyNumberDialog extends AlertDialog implements View.OnClickListener {

    private Context context;
    /**
     * When true, the edit-phone link on the call view is made INVISIBLE, so it still keeps its
     * layout space.
     */
    private boolean called;
    private String phone;
    private PrivacyCallback privacyCallback;

    private ImageView img_close;
    /**
     * These fields hold whichever screen's buttons were bound most recently, so onClick always
     * reads the buttons of the view currently shown.
     */
    private Button btn_cancel, btn_call;
    private TextView text_edit_phone, text_phone;

    private EditText edit_phone;
    private TextView text_error_tip;

    public interface PrivacyCallback {
        void callPhone(String privacyNumber);

        void changeChannel();

        void bindNewPhone(String phone);
    }

    private View callView, editPhoneView;

    public PrivacyNumberDialog(Context context, String phone, boolean called, PrivacyCallback privacyCallback) {
        super(context);
        this.context = context;
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        this.called = called;
        this.phone = phone;
        this.privacyCallback = privacyCallback;
        // Both views are inflated once here and reused across show() calls, which is why
        // setCallView has to detach the call view from its old parent before attaching it again.
        callView = this.getLayoutInflater().inflate(R.layout.dialog_privacy_number, null);
        editPhoneView = this.getLayoutInflater().inflate(R.layout.dialog_edit_phone, null);
    }

    private void setCallView() {
        if (callView != null) {
            if (editPhoneView.getParent() != null) {
                // Shown again after the edit view replaced the content: the call view goes back
                // the same way, as setView() only counts before the dialog is first created.
                ((ViewGroup) callView.getParent()).removeView(callView);
                this.setContentView(callView);
            } else {
                this.setView(callView);
            }
            img_close = callView.findViewById(R.id.img_close);
            btn_cancel = callView.findViewById(R.id.btn_cancel);
            btn_call = callView.findViewById(R.id.btn_call);
            text_edit_phone = callView.findViewById(R.id.text_edit_phone);
            text_phone = callView.findViewById(R.id.text_phone);
            text_phone.setText(phone);

            img_close.setOnClickListener(this);
            btn_cancel.setOnClickListener(this);
            btn_call.setOnClickListener(this);
            text_edit_phone.setOnClickListener(this);
            if (called) {
                text_edit_phone.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void setEditPhoneView() {
        if (editPhoneView != null) {
            // Replacing the content gives the edit view a parent, and setCallView checks for that
            // parent to decide how to restore the call view.
            this.setContentView(editPhoneView);
            // Let the edit field get focus and show the soft keyboard
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            text_error_tip = editPhoneView.findViewById(R.id.text_error_tip);
            btn_cancel = editPhoneView.findViewById(R.id.btn_cancel);
            btn_call = editPhoneView.findViewById(R.id.btn_call);
            edit_phone = editPhoneView.findViewById(R.id.edit_phone);
            edit_phone.requestFocus();

            btn_cancel.setOnClickListener(this);
            btn_call.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_close) {
            dismiss();
        } else if (v.getId() == R.id.btn_cancel) {
            dismiss();
            // Cancel always dismisses first. A second confirmation dialog follows only when the
            // button carries the switch-channel text.
            if (btn_cancel.getText().toString().equals("切换通道")) {

                // The custom title view takes the place of the plain setTitle text below, giving a
                // centred 16sp title with 30px top padding.
                TextView title = new TextView(context);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(16);
                title.setPadding(0, 30, 0, 0);
                title.setTextColor(context.getResources().getColor(R.color.c_181a22));
                title.setText("提示");
                new AlertDialog.Builder(context)
                        .setCustomTitle(title)
                        .setTitle("提示")
                        .setMessage("切换隐私通话通道,可为您解决部分呼叫故障问题,是否确定?")
                        .setCancelable(true)
                        .setNegativeButton("取消", (dialogInterface, i) -> dismiss())
                        .setPositiveButton("确定", (dialog, which) -> {
                            // Inside these lambdas, dismiss() and this refer to the privacy
                            // dialog; AlertDialog closes the confirmation dialog itself after a
                            // button press.
                            dismiss();
                            this.cancel();
                            if (privacyCallback != null) {
                                privacyCallback.changeChannel();
                            }
                        }).show();
            }
        } else if (v.getId() == R.id.btn_call) {
            // This is the call view's button. The number dialled comes from
            // EmUtil.getPrivacyNumber() rather than from phone, and with no callback the dialog
            // stays open.
            if (btn_call.getText().toString().equals("确认呼叫")) {
                if (privacyCallback != null) {
                    dismiss();
                    privacyCallback.callPhone(EmUtil.getPrivacyNumber());
                }
            } else if (btn_call.getText().toString().equals("立即呼叫")) {
                // The edit view's checks: the entry must be exactly 11 characters long and must
                // differ from phone. Each failure shows a tip and returns without closing the
                // dialog; for example, a 10-character entry fails this first check.
                if (edit_phone.getText().toString().length() != 11) {
                    text_error_tip.setVisibility(View.VISIBLE);
                    text_error_tip.setText("请输入正确的手机号");
                    return;
                }
                if (edit_phone.getText().toString().equals(phone)) {
                    text_error_tip.setVisibility(View.VISIBLE);
                    text_error_tip.setText("手机号已被使用,请核对本机号码");
                    return;
                }
                if (privacyCallback != null) {
                    // The dialog is not dismissed here, so it stays open after the new number is
                    // handed to the callback.
                    privacyCallback.bindNewPhone(edit_phone.getText().toString());
                }
            }
        } else if (v.getId() == R.id.text_edit_phone) {
            setEditPhoneView();
        }
    }

    @Override
    public void show() {
        // Must run before super.show(), so that on the first show setView takes effect before
        // AlertDialog builds its content.
        setCallView();
        super.show();
    }
}

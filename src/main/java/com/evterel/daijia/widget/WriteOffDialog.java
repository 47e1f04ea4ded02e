/*
 * Collects a write-off code as four text fields inside an AlertDialog. One TextWatcher serves all
 * four fields: it moves focus forward as a field is filled, hides the error once every field is
 * empty, and sends the joined code to the callback once every field has text. Pressing delete on
 * an empty field clears the previous field and moves back to it. Touches on any field except the
 * focused one are swallowed, so input follows the order 01 to 04. Closing the dialog, including
 * when the host lifecycle is destroyed, always notifies the callback.
 */
package com.evterel.daijia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evterel.common.widget.SelectionEdit;
import com.evterel.daijia.R;

//核销码输入
public class WriteOffDialog extends AlertDialog implements TextWatcher, View.OnFocusChangeListener, View.OnTouchListener {

    /**
     * The fields are filled and joined in numeric order, 01 through 04; the touch, key and focus
     * logic all assume that order.
     */
    private EditText edit_01;
    private EditText edit_02;
    private EditText edit_03;
    private SelectionEdit edit_04;
    private TextView text_code_error;

    /**
     * May be null; every use checks it first.
     */
    private ConfirmCallBack confirmCallBack;

    /**
     * Only changes visibility when needed, and does nothing if the error view was not found.
     */
    public void showError() {
        if (text_code_error != null && text_code_error.getVisibility() != View.VISIBLE) {
            text_code_error.setVisibility(View.VISIBLE);
        }
    }

    public void hideError() {
        if (text_code_error != null && text_code_error.getVisibility() == View.VISIBLE) {
            text_code_error.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text listeners are attached here, but touch and focus listeners are attached in show(). If
     * the context is a LifecycleOwner, ON_DESTROY calls dismiss(), which also reaches the
     * callback.
     */
    public WriteOffDialog(Context context, ConfirmCallBack confirmCallBack) {
        super(context);
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });
        }
        this.confirmCallBack = confirmCallBack;
        setCancelable(false);
        setCanceledOnTouchOutside(true);
        View root = getLayoutInflater().inflate(R.layout.dialog_write_off, null);

        edit_01 = root.findViewById(R.id.edit_01);
        edit_02 = root.findViewById(R.id.edit_02);
        edit_03 = root.findViewById(R.id.edit_03);
        edit_04 = root.findViewById(R.id.edit_04);
        text_code_error = root.findViewById(R.id.text_code_error);
        edit_01.addTextChangedListener(this);
        edit_02.addTextChangedListener(this);
        edit_03.addTextChangedListener(this);
        edit_04.addTextChangedListener(this);

        setView(root);
    }

    @Override
    public void show() {
        super.show();
        // Resetting on every show clears any code and error left from an earlier display. Each
        // setText("") fires afterTextChanged, whose all-empty branch hides the error.
        initCode(false);

        edit_01.setOnTouchListener(this);
        edit_02.setOnTouchListener(this);
        edit_03.setOnTouchListener(this);
        edit_04.setOnTouchListener(this);

        edit_01.setOnFocusChangeListener(this);
        edit_02.setOnFocusChangeListener(this);
        edit_03.setOnFocusChangeListener(this);
        edit_04.setOnFocusChangeListener(this);
    }

    @Override
    public void dismiss() {
        // Overridden so that every close path, including the lifecycle observer, reaches
        // confirmCallBack.dismiss().
        super.dismiss();
        if (confirmCallBack != null) {
            confirmCallBack.dismiss();
        }
    }

    /**
     * isError only decides whether the error stays visible after the reset; the only call here
     * passes false.
     */
    private void initCode(boolean isError) {
        edit_01.setText("");
        edit_02.setText("");
        edit_03.setText("");
        edit_04.setText("");
        text_code_error.setVisibility(View.INVISIBLE);
        if (isError) {
            text_code_error.setVisibility(View.VISIBLE);
        }
        edit_01.setEnabled(true);
        edit_01.requestFocus();

        // Asks for the soft keyboard to stay up, because the fields are typed into straight away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public interface ConfirmCallBack {
        void goConfirm(String code);

        void dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Once all four are empty, the error hides and nothing else runs, so no focus move or
        // confirm can happen.
        if (edit_01.getText().toString().isEmpty()
                && edit_02.getText().toString().isEmpty()
                && edit_03.getText().toString().isEmpty()
                && edit_04.getText().toString().isEmpty()
        ) {
            hideError();
            return;
        }
        // This fires on every change while all four fields hold text, so editing a full code sends
        // it again. For example, "1", "2", "3", "4" is sent as "1234".
        if (!edit_01.getText().toString().isEmpty()
                && !edit_02.getText().toString().isEmpty()
                && !edit_03.getText().toString().isEmpty()
                && !edit_04.getText().toString().isEmpty()
        ) {

            if (confirmCallBack != null) {
                confirmCallBack.goConfirm(edit_01.getText().toString()
                        + edit_02.getText().toString()
                        + edit_03.getText().toString()
                        + edit_04.getText().toString());
            }

            return;
        }

        // move focus to the next field once a character has been entered
        if (edit_01.hasFocus() && edit_01.getText().toString().length() == 1) {
            edit_02.requestFocus();
        } else if (edit_02.hasFocus() && edit_02.getText().toString().length() == 1) {
            edit_03.requestFocus();
        } else if (edit_03.hasFocus() && edit_03.getText().toString().length() == 1) {
            edit_04.requestFocus();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete only acts when the focused field is already empty. For example, with edit_04
        // focused and empty, edit_03 is cleared and gets focus.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
                if (edit_04.hasFocus() && edit_04.getText().toString().length() == 0) {
                    edit_03.setText("");
                    edit_03.requestFocus();
                } else if (edit_03.hasFocus() && edit_03.getText().toString().length() == 0) {
                    edit_02.setText("");
                    edit_02.requestFocus();
                } else if (edit_02.hasFocus() && edit_02.getText().toString().length() == 0) {
                    edit_01.setText("");
                    edit_01.requestFocus();
                }
                break;
            default:
                break;
        }
        // The key is always passed on to super, including delete, so normal handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    // swallow touches on fields other than the focused one
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch on any non-focused field, which stops a tap from
        // jumping ahead. If no field has focus, the touch is not consumed.
        if (edit_01.hasFocus()) {
            return v.getId() != edit_01.getId();
        } else if (edit_02.hasFocus()) {
            return v.getId() != edit_02.getId();
        } else if (edit_03.hasFocus()) {
            return v.getId() != edit_03.getId();
        } else if (edit_04.hasFocus()) {
            return v.getId() != edit_04.getId();
        }
        return false;
    }
}

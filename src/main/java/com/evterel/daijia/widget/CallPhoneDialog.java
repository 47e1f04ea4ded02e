/*
 * Builds a dialog that lists phone entries, one row each with a title and a call button, plus a
 * cancel button. Both constructors pass the list and an optional callback to showDatas, which
 * inflates the rows into li_container and sets the content view. Rows titled 使用人 or 下单人 run the
 * callback when one is given. Every other row dials its own number through PhoneUtil.call.
 */
package com.evterel.daijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterel.component.utils.PhoneUtil;
import com.evterel.daijia.R;

import java.util.List;

/**
 * 一键呼叫司机或乘客
 */
public class CallPhoneDialog extends Dialog {

    private Context context;
    private LinearLayout li_container;

    public CallPhoneDialog(Context context, List<PhoneInfo> list) {
        super(context);
        this.context = context;
        showDatas(list, null);
    }

    public CallPhoneDialog(Context context, List<PhoneInfo> list, CallBack callBack) {
        super(context);
        this.context = context;
        showDatas(list, callBack);
    }

    private void showDatas(List<PhoneInfo> list, CallBack callBack) {
        // A null or empty list dismisses and returns before any view is inflated or set.
        if (list == null || list.size() <= 0) {
            dismiss();
            return;
        }
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = LayoutInflater.from(context).inflate(R.layout.call_phone_dialog, null, true);
        li_container = view.findViewById(R.id.li_container);
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        for (int i = 0; i < list.size(); i++) {
            View row = LayoutInflater.from(context).inflate(R.layout.dialog_call_phone_item, li_container, false);
            TextView text_tittle = row.findViewById(R.id.text_tittle);
            text_tittle.setText(list.get(i).title);
            //使用人或下单人   有回调时走回调
            if (("使用人".equals(list.get(i).title) || "下单人".equals(list.get(i).title)) && callBack != null) {
                row.findViewById(R.id.call_phone).setOnClickListener(v -> {
                    callBack.doCall();
                });
            } else {
                // A final copy of i lets each lambda keep its own row's entry.
                int j = i;
                row.findViewById(R.id.call_phone).setOnClickListener(v -> PhoneUtil.call(context, list.get(j).phone));
            }
            if (i == 0) {//第一项显示用户标识
                row.findViewById(R.id.imv_user).setVisibility(View.VISIBLE);
            }
            li_container.addView(row);
        }
        setContentView(view);
    }

    /**
     * 点击使用人或下单人时   会回调这个类
     */
    public interface CallBack {
        void doCall();
    }

    /**
     * Filled by the caller: title is shown and compared with the two role names, and phone is
     * dialed.
     */
    public static class PhoneInfo {
        public String phone;
        public String title;
    }

}

/*
 * Shows a bottom-anchored, full-width list dialog offering either driver counts 1..n (type 0) or
 * business types from a DJType list. The constructor checks its input, stores it, builds the
 * RecyclerView and shows itself at once. The inner adapter reads type, mDriverCount and
 * mDjTypeList from the dialog. Tapping a row reports the count or the DJType through Callback and
 * then dismisses. Show and dismiss also notify Callback, so the caller can track whether the
 * dialog is visible.
 */
package com.evterel.daijia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.result.DJType;
import com.evterel.component.utils.DensityUtil;
import com.evterel.daijia.R;

import java.util.List;

/**
 * select driver count or business type Dialog
 */
public class DriverSelectDialog extends Dialog {
    private int mDriverCount;
    private List<DJType> mDjTypeList;
    private Context    context;
    private Callback   callback;
    private RecyclerView recyclerView;

    private int type;

    public DriverSelectDialog(Context context, int type, int driverCount, List<DJType> djtypeList, Callback callback) {
        super(context);
        this.context = context;

        // Zero drivers for type 0, or a null or empty list for type 1, cancels and returns before
        // the callback or layout is set. Later code treats any type other than 0 like type 1, but
        // only type 1 is checked here.
        if ((type == 0 && driverCount == 0) ||
                (type == 1 && djtypeList == null) ||
                (type == 1 && djtypeList.size() <= 0)) {
            cancel();
            return;
        }

        if (context instanceof LifecycleOwner) {
            //监听活动的生命周期  如果活动销毁  弹框也销毁
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            Lifecycle lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {

                @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
                private void destroy() {
                    dismiss();
                }
            });

        }

        this.callback = callback;
        this.type = type;
        this.mDriverCount = driverCount;
        this.mDjTypeList = djtypeList;

        setContentView(R.layout.driver_select);
        TextView text_tittle = findViewById(R.id.text_tittle);
        text_tittle.setText(type == 0 ? context.getString(R.string.please_select_driver_count) : context.getString(R.string.please_select_business_type));
        findViewById(R.id.text_cancel).setOnClickListener(view -> {
            dismiss();
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Each row is 44dp and the list height is capped at three rows: 2 drivers give 88dp, while
        // 5 drivers give 132dp and scroll.
        int height = DensityUtil.dp2px(context, 44);
        recyclerView.setLayoutParams(type == 0
                ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, driverCount <= 3 ? (height * driverCount) : (height * 3))
                : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, djtypeList.size() <= 3 ? (height * djtypeList.size()) : (height * 3)));
        recyclerView.setAdapter(new DriverSelectAdapter());
        // Shown from the constructor, so callers need not call show(); callback.show() fires here
        // because callback is already set.
        show();

    }

    @Override
    public void show() {
        super.show();
        if (callback != null) {
            callback.show();
        }
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);

        Rect rects = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rects);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = dm.widthPixels;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null) {
            callback.dismiss();
        }
    }

    public interface Callback {
        void show();

        void backDriverCount(int driverCount);

        void backDjtype(DJType djType);

        void dismiss();
    }

    class DriverSelectAdapter extends RecyclerView.Adapter<DriverSelectAdapter.DriverSelectViewHolder> {

        @Override
        public DriverSelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DriverSelectViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DriverSelectViewHolder holder, int position) {
            // The row at position p shows and returns p+1, so position 0 means one driver. With no
            // callback, row taps do nothing and the dialog stays open.
            if (type == 0) {
                holder.text_desc.setText((position + 1) + "");
                holder.text_desc.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.backDriverCount(position + 1);
                        dismiss();
                    }
                });
            } else {
                holder.text_desc.setText(mDjTypeList.get(position).name);
                holder.text_desc.setOnClickListener(view -> {
                    if (callback != null) {
                        callback.backDjtype(mDjTypeList.get(position));
                        dismiss();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Matches the height calculation: mDriverCount rows, or one per DJType.
            return (type == 0 ? mDriverCount : mDjTypeList.size());
        }

        class DriverSelectViewHolder extends RecyclerView.ViewHolder {
            TextView text_desc;

            public DriverSelectViewHolder(@NonNull View itemView) {
                super(itemView);
                text_desc = itemView.findViewById(R.id.text_desc);
            }
        }
    }
}

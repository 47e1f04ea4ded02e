/*
 * Binds finished orders into rows and routes taps. A tap on the row opens OrderDetailsActivity
 * with the order id. A tap on the action calls toSettle or toBaoxiao on the listener, chosen by
 * the same unpaid test that picked the action's label. The list comes from setBaseOrders, and the
 * settings row that decides whether reimbursement is offered is read from the local database on
 * every bind.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.R;
import com.evterel.common.activity.OrderDetailsActivity;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Setting;
import com.evterel.component.entity.BaseOrder;
import com.evterel.component.utils.TimeUtil;

import java.util.List;

/**
 * Finished orders: a settled order not yet paid (status below 35) offers 结算, a paid one offers 报销
 * while the company allows reimbursements (Setting.isExpenses). Tapping a row opens its details and track.
 */
public class LiuShuiAdapter extends RecyclerView.Adapter<LiuShuiAdapter.Holder> {
    private final Context context;
    private List<BaseOrder> baseOrders;
    /**
     * May stay null; action taps then do nothing.
     */
    private LiushuiOnClickListener listener;

    public LiuShuiAdapter(Context context) {
        this.context = context;
    }

    public void setListener(LiushuiOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, not copied, and every row is redrawn.
     */
    public void setBaseOrders(List<BaseOrder> baseOrders) {
        this.baseOrders = baseOrders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.liushui_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        BaseOrder order = baseOrders.get(position);
        holder.type.setVisibility(TextUtils.isEmpty(order.orderDetailType) ? View.GONE : View.VISIBLE);
        holder.type.setText(order.orderDetailType);
        // orderTime is multiplied by 1000L to get milliseconds, e.g. 90 becomes 90000; the long
        // literal keeps the product in long arithmetic.
        holder.time.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", order.orderTime * 1000L));
        holder.start.setText(order.startPlace);
        holder.end.setText(order.endPlace);
        // The threshold is strict: status 34 counts as unpaid and offers settling, while 35 and
        // above count as paid.
        boolean unpaid = order.orderStatus < 35;
        Setting setting = AppDataBase.getInstance().settingDao().findOne();
        holder.status.setText(unpaid ? R.string.liushui_unpaid : R.string.liushui_paid);
        holder.action.setText(unpaid ? R.string.liushui_settle : R.string.liushui_baoxiao);
        // && binds tighter than ||, so this reads unpaid || (setting != null && setting.isExpenses
        // == 1). Settling is always offered, reimbursement only when a stored setting allows it,
        // and with no setting row the button is hidden.
        holder.action.setVisibility(unpaid || setting != null && setting.isExpenses == 1 ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, OrderDetailsActivity.class)
                .putExtra(OrderDetailsActivity.ORDER_ID, order.orderId)));
        holder.action.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (unpaid) {
                // getAdapterPosition is read at tap time, so it reflects later inserts and
                // removals rather than the index at bind time; RecyclerView gives NO_POSITION (-1)
                // while the row is being changed.
                listener.toSettle(order.orderId, holder.getAdapterPosition());
            } else {
                listener.toBaoxiao(order.orderId, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Until setBaseOrders runs, the list is null and the count is 0, so onBindViewHolder is
        // never asked to read it.
        return baseOrders == null ? 0 : baseOrders.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView time;
        final TextView start;
        final TextView end;
        final TextView status;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            type = itemView.findViewById(R.id.order_type);
            time = itemView.findViewById(R.id.order_time);
            start = itemView.findViewById(R.id.order_start_place);
            end = itemView.findViewById(R.id.order_end_place);
            status = itemView.findViewById(R.id.order_status);
            action = itemView.findViewById(R.id.order_action);
        }
    }
}

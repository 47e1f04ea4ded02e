/*
 * A RecyclerView adapter that shows a list of valet orders, one inflated row per order.
 * setBaseOrders swaps in a new list and redraws every row. onBindViewHolder then fills each cached
 * row with the order's time, address, number, status label and reward amount.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.R;
import com.evterel.common.entity.QueryValetOrders;
import com.evterel.component.utils.TimeUtil;

import java.util.List;

public class ValetOrderAdapter extends RecyclerView.Adapter<ValetOrderAdapter.ValetOrderHolder> {
    private Context context;
    /**
     * Stays null until setBaseOrders is called, so getItemCount reports zero rows until then.
     */
    private List<QueryValetOrders.ValetOrder> valetOrders;

    public ValetOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * only after another notify call.
     */
    public void setBaseOrders(List<QueryValetOrders.ValetOrder> valetOrders) {
        this.valetOrders = valetOrders;
        notifyDataSetChanged();
    }

    @Override
    public ValetOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies its layout params, while RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.valet_order_item, parent, false);
        return new ValetOrderHolder(view);
    }

    @Override
    public void onBindViewHolder(ValetOrderHolder holder, int position) {
        QueryValetOrders.ValetOrder order = valetOrders.get(position);
        // created is read as seconds; the 1000L makes the product a long, since, for example,
        // 1,700,000,000 × 1000 would overflow an int.
        holder.order_time.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", order.created * 1000L));
        holder.order_start_place.setText(order.book_address);
        holder.order_no.setText(order.order_no);

        // status below 35: in service; 35 to 44: finished; otherwise cancelled
        if (order.status < 35) {
            holder.order_baoxiao.setText("服务中");
            // GONE frees the money view's space for in-service orders, whereas INVISIBLE below
            // keeps the space empty.
            holder.order_money.setVisibility(View.GONE);
        } else if (order.status >= 35 && order.status < 45) {
            holder.order_baoxiao.setText("已完成");
            holder.order_money.setVisibility(View.VISIBLE);
        } else {
            holder.order_baoxiao.setText("已销单");
            holder.order_money.setVisibility(View.INVISIBLE);
        }
        // Set on every bind because holders are reused, so a zero or negative reward clears text
        // left over from an earlier row.
        holder.order_money.setText(order.award_money > 0 ? "￥ " + order.award_money : "");
    }

    @Override
    public int getItemCount() {
        return valetOrders == null ? 0 : valetOrders.size();
    }

    /**
     * Looks up each row's views once when it is inflated, so binding does not search the view tree
     * again.
     */
    class ValetOrderHolder extends RecyclerView.ViewHolder {
        TextView order_money, order_time, order_start_place, order_no, order_baoxiao;

        public ValetOrderHolder(View itemView) {
            super(itemView);
            order_time = itemView.findViewById(R.id.order_time);
            order_start_place = itemView.findViewById(R.id.order_start_place);
            order_money = itemView.findViewById(R.id.order_money);
            order_no = itemView.findViewById(R.id.order_no);
            order_baoxiao = itemView.findViewById(R.id.order_baoxiao);
        }
    }
}

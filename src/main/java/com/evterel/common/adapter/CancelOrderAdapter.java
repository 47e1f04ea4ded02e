/*
 * Lists cancelled orders and opens their details on tap. setBaseOrders replaces the list with the
 * caller's and redraws; until it is first called the list is null and getItemCount reports zero
 * rows. Each row shows category, booking time, start address, order number and destination, and a
 * tap starts OrderDetailsActivity with the is_cancel flag and the order number.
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
import com.evterel.common.entity.CancelOrders;
import com.evterel.component.utils.TimeUtil;

import java.util.List;

public class CancelOrderAdapter extends RecyclerView.Adapter<CancelOrderAdapter.CancelOrderHolder>{
    private Context context;
    private List<CancelOrders.CancelOrder> cancelOrders;

    public CancelOrderAdapter(Context context){
        this.context = context;
    }
    //刷新适配器
    public void setBaseOrders(List<CancelOrders.CancelOrder> baseOrders) {
        this.cancelOrders = baseOrders;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CancelOrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancel_order_item, parent, false);
        return new CancelOrderHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CancelOrderHolder holder, final int position) {
        final CancelOrders.CancelOrder cancelOrder = cancelOrders.get(position);
        holder.order_type.setText(cancelOrder.category);
        // book_time is in seconds; multiplying by 1000L does the math in long, so 1,700,000,000
        // becomes 1,700,000,000,000 milliseconds without int overflow.
        holder.order_time.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm",cancelOrder.book_time*1000L));
        holder.order_start_place.setText(cancelOrder.book_address);
        holder.order_no.setText(cancelOrder.order_no);
        // A null or empty destination shows a fixed placeholder text instead of a blank field.
        holder.destination.setText(TextUtils.isEmpty(cancelOrder.destination) ? "未知目的地" : cancelOrder.destination);

        // The listener captures this row's order and is replaced on each bind, so a recycled row
        // opens the order it now shows.
        holder.itemView.setOnClickListener(v -> {
            // Uses the adapter's Context, which must be able to start an activity.
            Intent intent = new Intent(context, OrderDetailsActivity.class);
            intent.putExtra("is_cancel", true);
            intent.putExtra("order_no", cancelOrder.order_no);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return cancelOrders == null ? 0 : cancelOrders.size();
    }

    /**
     * Finds each row view once when the row is inflated.
     */
    class CancelOrderHolder extends RecyclerView.ViewHolder{
        TextView order_time;
        TextView order_start_place;
        TextView order_no;
        TextView destination;
        TextView order_type;

        public CancelOrderHolder(@NonNull View itemView) {
            super(itemView);
            order_time = itemView.findViewById(R.id.order_time);
            order_start_place = itemView.findViewById(R.id.order_start_place);
            order_no = itemView.findViewById(R.id.order_no);
            destination = itemView.findViewById(R.id.destination);
            order_type = itemView.findViewById(R.id.order_type);
        }
    }
}

/*
 * Shows booked orders in a RecyclerView, each row either an order that can be grabbed or an order
 * already running that can be opened and, within a time window, cancelled. setList replaces the
 * whole list and redraws every row, and rows read it by adapter position. Grab and cancel clicks
 * pass the order id to the CallBack given at construction, and tapping a running order opens a
 * flow screen through ARouter. Whether the cancel button shows depends on the single Setting row
 * read from the local database on each bind.
 */
package com.evterel.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.evterel.common.R;
import com.evterel.common.result.BookOrder;
import com.evterel.component.db.AppDataBase;
import com.evterel.component.db.dao.Setting;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookOrderAdapter extends RecyclerView.Adapter<BookOrderAdapter.BookHolder> {

    private Context context;
    private List<BookOrder.BookData> list;

    private CallBack callBack;

    public BookOrderAdapter(Context context, CallBack callBack) {
        this.context = context;
        // Starts empty so getItemCount and binding work before setList is called.
        this.list = new ArrayList<>();
        this.callBack = callBack;
    }

    public void setList(List<BookOrder.BookData> list) {
        // Keeps the caller's list reference; a null list is accepted and counts as zero rows.
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment, parent, false);

        BookHolder holder = new BookHolder(view);
        // Shows the grab button on a fresh holder; onBindViewHolder then sets its real visibility
        // for each row.
        if (holder.btn_grab_order.getVisibility() == View.GONE)
            holder.btn_grab_order.setVisibility(View.VISIBLE);
        // Set once per holder, this listener looks up the row through getAdapterPosition at click
        // time, so it still finds the right order after the holder is rebound.
        holder.btn_grab_order.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.grabOrder(list.get(holder.getAdapterPosition()).id);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, @SuppressLint("RecyclerView") final int position) {
        final BookOrder.BookData data = list.get(position);
        // Running orders show the received-order panel and hide the grab button and distance;
        // INVISIBLE keeps their space in the layout.
        if (data.isRunningBookOrder) {
            holder.li_receivedOrder.setVisibility(View.VISIBLE);
            holder.btn_grab_order.setVisibility(View.INVISIBLE);
            holder.text_distance.setVisibility(View.INVISIBLE);
            // This listener captures the current row's data, so it is replaced on every bind of a
            // running order.
            holder.btn_cancel.setOnClickListener(view -> {
                if (callBack != null) {
                    callBack.cancelOrder(data.id);
                }
            });
            holder.li_order.setOnClickListener(view -> {
                // The else branch doesn't clear this listener, so a recycled holder keeps it; this
                // visibility check stops navigation once the holder shows a non-running order.
                if (holder.li_receivedOrder.getVisibility() == View.VISIBLE) {
                    ARouter.getInstance()
                            .build("/daijia/FlowActivity")
                            .withLong("orderId", data.id)
                            .navigation();
                }
            });

        } else {
            holder.li_receivedOrder.setVisibility(View.GONE);
            holder.text_distance.setVisibility(View.VISIBLE);
            holder.btn_grab_order.setVisibility(View.VISIBLE);
        }

        // Read again on every bind, so a changed setting takes effect the next time rows are
        // bound.
        Setting setting = AppDataBase.getInstance().settingDao().findOne();

        if (setting.isCloseBook) {
            long closeBookTime = setting.closeBookTime;
            long book_time = data.book_time;
            long time = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            // book_time is in seconds, so it is multiplied by 1000 to give Date milliseconds.
            calendar.setTime(new Date(book_time * 1000));
            // cancelling is closed closeBookTime seconds before the booked time
            calendar.add(Calendar.SECOND, -(int) closeBookTime);

            // Example: book_time 1,700,000,000 and closeBookTime 1800 give a cutoff of
            // 1,699,998,200,000 ms; at or after that moment the button is hidden, before it the
            // button shows.
            if (time >= calendar.getTime().getTime()) {
                holder.btn_cancel.setVisibility(View.GONE);
            } else {
                holder.btn_cancel.setVisibility(View.VISIBLE);
            }
        } else {
            // With cancel closing turned off, the cancel button is hidden for every row.
            holder.btn_cancel.setVisibility(View.GONE);
        }

        holder.text_time.setText(data.realTime);
        holder.text_start.setText(data.book_address);
        holder.text_end.setText(data.destination);
        holder.text_distance.setText(data.dinstanceStr);
        // A null or empty c_name hides the tag, so an empty label takes no space.
        if (list.get(position).c_name == null || list.get(position).c_name.isEmpty()) {
            holder.text_tag.setVisibility(View.GONE);
        } else {
            holder.text_tag.setVisibility(View.VISIBLE);
            holder.text_tag.setText(list.get(position).c_name);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against setList(null).
        if (list == null)
            return 0;
        return list.size();
    }

    /**
     * Receives order ids from row clicks; calls are skipped when the adapter was built with a null
     * callback.
     */
    public interface CallBack {

        void grabOrder(long orderId);

        void cancelOrder(long orderId);
    }

    /**
     * Finds each row view once when the row is inflated, so binding only sets values.
     */
    class BookHolder extends RecyclerView.ViewHolder {

        LinearLayout li_receivedOrder;
        TextView text_time;
        TextView text_start;
        TextView text_end;
        TextView text_distance;
        TextView text_tag;
        TextView btn_cancel;
        TextView btn_grab_order;
        LinearLayout li_order;

        public BookHolder(@NonNull View itemView) {
            super(itemView);

            li_receivedOrder = itemView.findViewById(R.id.li_receivedOrder);
            text_time = itemView.findViewById(R.id.text_time);
            text_start = itemView.findViewById(R.id.text_start);
            text_end = itemView.findViewById(R.id.text_end);
            text_distance = itemView.findViewById(R.id.text_distance);
            text_tag = itemView.findViewById(R.id.text_tag);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            btn_grab_order = itemView.findViewById(R.id.btn_grab_order);
            li_order = itemView.findViewById(R.id.li_order);
        }
    }
}

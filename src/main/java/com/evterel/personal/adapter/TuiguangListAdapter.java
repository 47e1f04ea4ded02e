/*
 * Shows a list of TuiguangItem entries in a RecyclerView, one row each with place, status text and
 * a formatted time, and opens TuiguangActivity for the tapped item. The adapter starts with an
 * empty list, so it shows no rows until setTuiguangItems replaces the list and redraws every row.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.common.entity.TuiguangItem;
import com.evterel.component.utils.TimeUtil;
import com.evterel.personal.R;
import com.evterel.personal.activity.tuiguang.TuiguangActivity;

import java.util.ArrayList;
import java.util.List;

public class TuiguangListAdapter extends RecyclerView.Adapter<TuiguangListAdapter.Holder> {

    /**
     * Always the exact list last handed to setTuiguangItems. It is not a copy, so later changes
     * the caller makes to that list show up on the next bind.
     */
    private List<TuiguangItem> tuiguangItems;

    private Context context;

    public TuiguangListAdapter(Context context) {
        this.context = context;
        tuiguangItems = new ArrayList<>();
    }

    /**
     * Replaces the whole data set and redraws all rows, with no per-item diff. The list must not
     * be null, because getItemCount calls size() on it.
     */
    public void setTuiguangItems(List<TuiguangItem> tuiguangItems) {
        this.tuiguangItems = tuiguangItems;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuiguang_list_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        TuiguangItem tuiguangItem = tuiguangItems.get(position);
        holder.place.setText(tuiguangItem.place);
        holder.status.setText(tuiguangItem.getStatusStr());
        // The item time is multiplied by 1000L to turn seconds into milliseconds in long
        // arithmetic. For example, 60 becomes 60000 ms before formatting.
        holder.tuiguangTime.setText(TimeUtil.getTime("yyyy-MM-dd HH:mm", tuiguangItem.time * 1000L));
        // The lambda captures this position's item, so a tap always opens the item that was bound
        // to the row.
        holder.rootView.setOnClickListener(v -> {
            Intent intent = new Intent(context, TuiguangActivity.class);
            // The extras "type" = 3 and "tuiguangItem" are the keys TuiguangActivity reads.
            // putExtra with an object needs TuiguangItem to be Serializable or Parcelable.
            intent.putExtra("type", 3);
            intent.putExtra("tuiguangItem", tuiguangItem);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return tuiguangItems.size();
    }

    /**
     * Looks up the three text views once per inflated row and keeps the root view for click
     * handling.
     */
    class Holder extends RecyclerView.ViewHolder {

        TextView tuiguangTime;
        TextView place;
        TextView status;
        View rootView;

        public Holder(View itemView) {
            super(itemView);
            rootView = itemView;
            tuiguangTime = itemView.findViewById(R.id.time);
            place = itemView.findViewById(R.id.place);
            status = itemView.findViewById(R.id.status);
        }
    }
}

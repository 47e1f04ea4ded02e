/*
 * Lists privilege records, each row showing when the record was created and its order number.
 * setList replaces the backing list and redraws. Binding formats the created timestamp with a
 * single SimpleDateFormat held by the adapter.
 */
package com.evterel.personal.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.personal.R;
import com.evterel.personal.result.PrivilegeRecords;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PrivilegeRecordsAdapter extends RecyclerView.Adapter<PrivilegeRecordsAdapter.PrivilegeRecordHolder> {

    /**
     * Initialized empty so getItemCount returns 0 before setList is called.
     */
    private List<PrivilegeRecords.PrivilegeRecord> list = new ArrayList<>();

    /**
     * The pattern gives text such as 1970-01-01 00:01:00, rendered in the device's default time
     * zone.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void setList(List<PrivilegeRecords.PrivilegeRecord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public PrivilegeRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.privilege_record_item, parent, false);
        return new PrivilegeRecordHolder(view);
    }

    @Override
    public void onBindViewHolder(PrivilegeRecordHolder holder, int position) {
        // created is treated as seconds and multiplied by 1000L into milliseconds before
        // formatting. For example, a created value of 60 becomes 60000 ms, which is one minute
        // past the epoch.
        holder.text_create.setText(simpleDateFormat.format(list.get(position).created * 1000L));
        // The order number is shown after a fixed label prefix.
        holder.text_order.setText("订单编号:" + list.get(position).order_no);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class PrivilegeRecordHolder extends RecyclerView.ViewHolder {

        TextView text_create;

        TextView text_order;

        public PrivilegeRecordHolder(View itemView) {
            super(itemView);

            text_create = itemView.findViewById(R.id.text_create);
            text_order = itemView.findViewById(R.id.text_order);
        }
    }
}

/*
 * Lists points records, one integra_record_item row per ScoreRecordResult.EmployScoreRecords
 * entry, showing the time text, the type name and the score text. setList takes the caller's list
 * as is and redraws every row. The Context passed to the constructor is used here only to resolve
 * the score colours.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evterel.personal.R;
import com.evterel.personal.result.ScoreRecordResult;

import java.util.ArrayList;
import java.util.List;

public class IntegraRecordAdapter extends RecyclerView.Adapter<IntegraRecordAdapter.InteGraHolder> {
    private Context context;

    /**
     * Empty until setList is called, so no rows show before data arrives.
     */
    private List<ScoreRecordResult.EmployScoreRecords> list;

    public IntegraRecordAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }

    public void setList(List<ScoreRecordResult.EmployScoreRecords> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public InteGraHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.integra_record_item, parent, false);
        return new InteGraHolder(view);
    }

    @Override
    public void onBindViewHolder(InteGraHolder holder, int position) {
        ScoreRecordResult.EmployScoreRecords data = list.get(position);
        holder.text_time.setText(data.created_text);
        holder.text_desc.setText(data.type_name);

        // The colour follows the numeric score_cost, while the displayed text comes from
        // score_cost_text. Positive costs use c_FF8000, and zero or negative ones use c_505050.
        // Both branches set a colour so a recycled row never keeps the previous record's colour.
        if (data.score_cost > 0) {
            holder.text_score.setTextColor(context.getResources().getColor(R.color.c_FF8000));
        } else {
            holder.text_score.setTextColor(context.getResources().getColor(R.color.c_505050));
        }

        holder.text_score.setText(data.score_cost_text);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class InteGraHolder extends RecyclerView.ViewHolder {

        TextView text_time;

        TextView text_desc;

        TextView text_score;

        public InteGraHolder(View itemView) {
            super(itemView);
            text_time = itemView.findViewById(R.id.text_time);
            text_desc = itemView.findViewById(R.id.text_desc);
            text_score = itemView.findViewById(R.id.text_score);
        }
    }
}

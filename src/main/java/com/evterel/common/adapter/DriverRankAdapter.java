/*
 * Shows a driver leaderboard where the first three rows get medal backgrounds and large colored
 * values and the rest show a plain rank number. rankType decides how the score is printed: cast to
 * int with one unit label for type 0, or unchanged with another label for any other value.
 * setRankType only stores the type and does not redraw. Avatars load through Glide as circles from
 * a fixed base address joined to each rank's icon path.
 */
package com.evterel.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.common.R;
import com.evterel.common.entity.DriverRanking;
import com.evterel.component.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class DriverRankAdapter extends RecyclerView.Adapter<DriverRankAdapter.DriverRankHolder> {

    private Context context;
    private List<DriverRanking.Rank> list;
    private int rankType;


    public DriverRankAdapter(Context context, int rankType) {
        this.context = context;
        this.list = new ArrayList<>();
        this.rankType = rankType;
    }

    /**
     * Keeps the caller's list reference; a null list counts as zero rows.
     */
    public void setList(List<DriverRanking.Rank> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setRankType(int rankType) {
        // Rows already on screen keep their old text until they are bound again, for example after
        // a later setList call.
        this.rankType = rankType;
    }

    @Override
    public DriverRankHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DriverRankHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.driver_ranking_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DriverRankHolder holder, int position) {
        // Every branch sets the background, text size and color, because a recycled holder still
        // carries the styling of the row it showed before.
        if(position == 0){
            // Clears the text so only the medal image shows.
            holder.text_driver_ranking.setText("");
            holder.text_driver_ranking.setBackgroundResource(R.mipmap.driver_one);
            holder.text_value.setTextSize(24);
            holder.text_value.setTextColor(Color.parseColor("#F8A745"));
        }else if(position == 1){
            holder.text_driver_ranking.setText("");
            holder.text_driver_ranking.setBackgroundResource(R.mipmap.driver_two);
            holder.text_value.setTextSize(24);
            holder.text_value.setTextColor(Color.parseColor("#8DB3C4"));
        }else if(position ==2){
            holder.text_driver_ranking.setText("");
            holder.text_driver_ranking.setBackgroundResource(R.mipmap.driver_three);
            holder.text_value.setTextSize(24);
            holder.text_value.setTextColor(Color.parseColor("#D3C99C"));
        }else {
            // Resource 0 removes a medal background left over from a recycled top-three row.
            holder.text_driver_ranking.setBackgroundResource(0);
            holder.text_value.setTextSize(14);
            holder.text_value.setTextColor(Color.parseColor("#333333"));
            // Ranks are one-based, so position 3 shows 4.
            holder.text_driver_ranking.setText((position + 1) + "");
        }
        holder.text_driver_name.setText(list.get(position).name);
        if (rankType == 0) {
            // The int cast drops any fractional part, while the other branch prints the score
            // unchanged.
            holder.text_value.setText((int) list.get(position).score + "");
            holder.text_com.setText("单");
        } else {
            holder.text_com.setText("元");
            holder.text_value.setText(list.get(position).score + "");
        }


        Glide.with(context)
                .load("https://cdn.example/" + list.get(position).icon)
                .apply(getOptions())
                .into(holder.img_driver_head);
    }

    /**
     * Built fresh for each bind: center-crop, then circle transform, with a default photo shown
     * while the image loads and both the source and the transformed image cached on disk.
     */
    private RequestOptions getOptions() {
        return new RequestOptions()
                .centerCrop()
                .transform(new GlideCircleTransform())
                .placeholder(R.mipmap.photo_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    @Override
    public int getItemCount() {
        // Guards against setList(null).
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    class DriverRankHolder extends RecyclerView.ViewHolder {

        TextView text_driver_ranking;
        ImageView img_driver_head;
        TextView text_driver_name;
        TextView text_value;
        TextView text_com;

        public DriverRankHolder(View itemView) {
            super(itemView);
            text_driver_ranking = itemView.findViewById(R.id.text_driver_ranking);
            img_driver_head = itemView.findViewById(R.id.img_driver_head);
            text_driver_name = itemView.findViewById(R.id.text_driver_name);
            text_value = itemView.findViewById(R.id.text_value);
            text_com = itemView.findViewById(R.id.text_com);
        }
    }
}

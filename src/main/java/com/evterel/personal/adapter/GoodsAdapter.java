/*
 * Shows redeemable goods from IntegralResult.Score_goods entries, one goods_item row each, and
 * reports the id of a tapped item through ItemClick. setList swaps in the caller's list and
 * redraws every row. onBindViewHolder then reads that list by position to fill in the image, name,
 * point price and out-of-stock overlay. Only items whose number is above zero get a click handler,
 * so out-of-stock rows never reach the callback.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evterel.component.utils.StringUtils;
import com.evterel.personal.R;
import com.evterel.personal.result.IntegralResult;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsHolder> {
    private Context context;

    /**
     * Starts empty so getItemCount returns 0 before setList; setList replaces this reference with
     * the caller's list rather than copying it.
     */
    private List<IntegralResult.Score_goods> list;

    private ItemClick itemClick;

    public GoodsAdapter(Context context, ItemClick itemClick) {
        this.context = context;
        this.itemClick = itemClick;
        list = new ArrayList<>();
    }

    public void setList(List<IntegralResult.Score_goods> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.goods_item, parent, false);
        return new GoodsHolder(view);
    }

    @Override
    public void onBindViewHolder(final GoodsHolder holder, int position) {
        IntegralResult.Score_goods data = list.get(position);

        String path = list.get(position).path;
        // path holds comma-separated image names and only the first is loaded, so "a.jpg,b.jpg"
        // loads the base URL plus "a.jpg". The length check sends a path such as ",", which splits
        // to an empty array, to the placeholder instead of failing on index 0.
        if (StringUtils.isNotBlank(path) && path.split(",").length > 0) {
            Glide.with(context)
                    .load("https://images.shop.example/" + path.split(",")[0])
                    .into(holder.img_goods);
        } else {
            Glide.with(context).load(R.mipmap.ic_noshop).into(holder.img_goods);
        }

        holder.shop_name.setText(data.name);
        // A need_score of 200 shows as 200 followed by the points suffix.
        holder.need_integral.setText(data.need_score + "积分");
        // The overlay shows when number is 0 or below, and the next block reads this visibility
        // back to pick the click behaviour.
        holder.li_no_exchange.setVisibility(data.number > 0 ? View.GONE : View.VISIBLE);

        if (holder.li_no_exchange.getVisibility() == View.VISIBLE) {
            // Cleared explicitly because a recycled holder may still carry the listener set while
            // it showed an in-stock item.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(v -> {
                // position is the value captured at bind time, so the lookup uses the index from
                // that bind.
                IntegralResult.Score_goods clicked = list.get(position);

                if (itemClick != null) {
                    itemClick.onItemClick(clicked.id);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class GoodsHolder extends RecyclerView.ViewHolder {

        TextView shop_name;

        ShapeableImageView img_goods;

        TextView need_integral;

        LinearLayout li_no_exchange;

        public GoodsHolder(View itemView) {
            super(itemView);

            shop_name = itemView.findViewById(R.id.shop_name);
            img_goods = itemView.findViewById(R.id.img_goods);
            need_integral = itemView.findViewById(R.id.need_integral);
            li_no_exchange = itemView.findViewById(R.id.li_no_exchange);
        }
    }

    public interface ItemClick {
        void onItemClick(long id);
    }
}

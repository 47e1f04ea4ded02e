/*
 * Binds a list of GroupDrivers to rows of the same_order_item layout, one row per driver. Each row
 * shows the driver's name, number, a captain tag, a circular photo, a coloured order-status badge
 * and a call button. setSameOrders swaps in the caller's list and redraws the rows, and
 * getItemCount and onBindViewHolder then read that list by position. Holder looks up a row's views
 * once, when the row is inflated, so binding only sets their values.
 */
package com.evterel.daijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.component.entity.GroupDrivers;
import com.evterel.component.utils.GlideCircleTransform;
import com.evterel.component.utils.PhoneUtil;
import com.evterel.component.utils.StringUtils;
import com.evterel.daijia.R;

import java.util.ArrayList;
import java.util.List;

public class SameOrderAdapter extends RecyclerView.Adapter<SameOrderAdapter.Holder> {

    /**
     * Used for Glide requests and for string and colour lookups. It is also cast to Activity when
     * a row's call button is tapped, so calls work only when an Activity was passed in.
     */
    private Context context;

    /**
     * Starts empty so getItemCount returns 0 before any data is set. setSameOrders replaces it
     * with the caller's own list reference.
     */
    private List<GroupDrivers> sameOrders;

    public SameOrderAdapter(Context context) {
        this.context = context;
        sameOrders = new ArrayList<>();
    }

    /**
     * The passed list itself is kept, so later edits to it show only after another notify call.
     * notifyDataSetChanged rebinds every visible row instead of animating single changes.
     */
    public void setSameOrders(List<GroupDrivers> sameOrders) {
        this.sameOrders = sameOrders;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the row gets the RecyclerView's layout params without being
        // added to the parent here; the RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.same_order_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GroupDrivers driver = sameOrders.get(position);

        holder.driver_name.setText(driver.driverName);
        holder.driver_gonghao.setText(driver.driverNumber);

        // Both visibilities are set because holders are recycled; setting only VISIBLE would leave
        // the tag showing on a later non-captain row.
        if (driver.isCaptain) {
            holder.text_captain.setVisibility(View.VISIBLE);
        } else {
            holder.text_captain.setVisibility(View.GONE);
        }

        // The photo request is made only for a non-blank headPath; it is loaded as a
        // centre-cropped circle with the default photo as placeholder. A blank one cancels the
        // recycled row's earlier request and shows the default photo.
        if (StringUtils.isNotBlank(driver.headPath)) {
            RequestOptions options = new RequestOptions().centerCrop()
                    .transform(new GlideCircleTransform()).placeholder(R.mipmap.photo_default_1)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context)
                    .load("https://images.example/" + driver.headPath)
                    .apply(options)
                    .into(holder.driver_photo);
        } else {
            Glide.with(context).clear(holder.driver_photo);
            holder.driver_photo.setImageResource(R.mipmap.photo_default_1);
        }

        // Each branch sets text, colour and background together so a recycled row never keeps
        // another status's style. Statuses 5 and 10 share the accepted look, 28 gets the waiting
        // look and 45 the cancelled look. Every other value, 0 included, falls to the running
        // look.
        if (driver.orderStatus == 5 || driver.orderStatus == 10) {
            //已接单
            holder.order_status.setText(context.getString(R.string.order_accepted));
            holder.order_status.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.order_status.setBackground(context.getResources().getDrawable(R.drawable.bg_blue_stroke));
        } else if (driver.orderStatus == 28) {
            //等待中
            holder.order_status.setText(context.getString(R.string.order_waiting));
            holder.order_status.setTextColor(context.getResources().getColor(R.color.c_FF8000));
            holder.order_status.setBackground(context.getResources().getDrawable(R.drawable.bg_yellow_stroke));
        } else if (driver.orderStatus == 45) {
            //取消
            holder.order_status.setText(context.getString(R.string.order_cancel));
            holder.order_status.setTextColor(context.getResources().getColor(R.color.c_FF0000));
            holder.order_status.setBackground(context.getResources().getDrawable(R.drawable.bg_red_stroke));
        } else {
            //进行中
            holder.order_status.setText(context.getString(R.string.order_running));
            holder.order_status.setTextColor(context.getResources().getColor(R.color.c_5abf98));
            holder.order_status.setBackground(context.getResources().getDrawable(R.drawable.bg_green_stroke));
        }

        // Each bind replaces the recycled row's listener with one that captures this position's
        // driver, so a tap dials that driver's driverPhone.
        holder.call_phone.setOnClickListener(view -> {
            PhoneUtil.call((Activity) context, driver.driverPhone);
        });
    }

    @Override
    public int getItemCount() {
        return sameOrders.size();
    }

    /**
     * Caches the row's six views from findViewById so that binding does not search the layout
     * again.
     */
    class Holder extends RecyclerView.ViewHolder {
        ImageView driver_photo;
        TextView driver_name; //司机名字
        TextView driver_gonghao; //司机工号
        TextView order_status;
        ImageView call_phone;
        TextView text_captain;

        public Holder(View itemView) {
            super(itemView);
            driver_photo = itemView.findViewById(R.id.driver_photo);
            driver_name = itemView.findViewById(R.id.driver_name);
            driver_gonghao = itemView.findViewById(R.id.driver_gonghao);
            order_status = itemView.findViewById(R.id.order_status);
            call_phone = itemView.findViewById(R.id.call_phone);
            text_captain = itemView.findViewById(R.id.text_captain);
        }
    }
}

/*
 * Drives a square-celled picture grid with two modes selected by showPicModel. In edit mode,
 * entered through setStrList, each image gets a remove button, and a trailing add slot appears
 * while fewer than five images are present. Taps on these are forwarded to
 * OnAddRemoveClickListener. In view mode, entered through showPics, only the pictures are shown,
 * with no remove buttons and no add slot. Each inflated cell is wrapped in a FrameLayout whose
 * size comes from the screen width.
 */
package com.evterel.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterel.personal.R;
import com.luck.picture.lib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {
    private Context context;

    private List<String> strList;

    public ImageAdapter(Context context) {
        this.context = context;
        strList = new ArrayList<>();
    }


    /**
     * false means edit mode with the add slot and remove buttons; true means display-only mode,
     * set by showPics.
     */
    private boolean showPicModel = false;


    public void setListener(OnAddRemoveClickListener listener) {
        this.listener = listener;
    }

    OnAddRemoveClickListener listener;

    public void setStrList(List<String> strList) {
        this.strList = strList;
        showPicModel = false;
        notifyDataSetChanged();
    }


    /**
     * Copies pics into the current list object instead of replacing the reference, then switches
     * to display mode.
     */
    public void showPics(List<String> pics) {
        strList.clear();
        strList.addAll(pics);
        showPicModel = true;
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tuiguang_item, parent, false);

        FrameLayout frameLayout = new FrameLayout(context);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // The cell side is half of the screen width minus the 108 offset. For example, a
        // 1080-pixel screen with 324 pixels returned for the offset gives 378-pixel squares.
        int width = (screenWidth - ScreenUtils.dip2px(context, 108)) / 2;
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(width, width));
        frameLayout.addView(view);

        return new ViewHolder(frameLayout);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_tuiguang_camera)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        String item;
        if (!showPicModel) {
            // Matches the add slot, the extra item at index strList.size(). With two images
            // getItemCount is 3, so position 2 lands here. With five images the count caps at 5,
            // so no position equals the size and no add slot appears.
            if (position == strList.size() && (position != 1 || strList.size() == 1)) {
                // Loading an empty source leaves the camera placeholder visible as the add button.
                Glide.with(context).load("").apply(options).into(holder.imageView);
                holder.close.setVisibility(View.GONE);
                holder.imageView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onAddClick();
                    }
                });
                // Returns early so the add slot is never looked up in strList.
                return;
            }

            holder.close.setVisibility(View.VISIBLE);
            item = strList.get(position);

            holder.close.setOnClickListener(view -> {
                // Reports the position captured at bind time as the index to remove.
                listener.onRemove(position);
            });
        } else {
            item = strList.get(position);
            holder.close.setVisibility(View.GONE);
        }

        Glide.with(context)
                .load(item)
                .apply(options)
                .into(holder.imageView);

        // This no-op listener replaces the add handler that a recycled holder may still carry from
        // the add slot.
        holder.imageView.setOnClickListener(v -> {

        });
    }


    @Override
    public int getItemCount() {
        if (!showPicModel) {
            // Edit mode counts one extra item for the add slot while below five images: 3 images
            // give 4 items, and 5 or more give 5.
            return strList.size() < 5 ? strList.size() + 1 : 5;
        } else {
            return strList.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView close;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_src);
            close = itemView.findViewById(R.id.close_dialog);
        }
    }

    public interface OnAddRemoveClickListener {
        void onRemove(int index);

        void onAddClick();
    }
}

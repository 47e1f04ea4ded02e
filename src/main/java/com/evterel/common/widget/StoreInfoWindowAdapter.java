/*
 * Supplies AMap marker pop-ups whose content is a store-name label. getInfoWindow returns null,
 * leaving the frame to the map, while getInfoContents inflates a fresh layout on each call, puts
 * the marker's snippet in it and backs it with one drawable tinted white in the constructor.
 */
package com.evterel.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.evterel.common.R;

public class StoreInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private Drawable storeDrawable;
    private Context context;

    public StoreInfoWindowAdapter(Context context) {
        this.context = context;
        storeDrawable = context.getResources().getDrawable(R.mipmap.map__free_maker_bg);
        // SRC_ATOP paints the colour only over the image's opaque pixels, so its shape is kept.
        storeDrawable.setColorFilter(context.getResources().getColor(R.color.c_ffffff), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        String storeName = marker.getSnippet();

        @SuppressLint("InflateParams") View storeLayout = LayoutInflater.from(context).inflate(R.layout.store_info_window, null, false);

        TextView nameText = storeLayout.findViewById(R.id.store_name);

        nameText.setBackgroundDrawable(storeDrawable);

        nameText.setText(storeName);

        return storeLayout;
    }
}

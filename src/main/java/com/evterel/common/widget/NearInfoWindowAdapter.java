package com.evterel.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;

/**
 * Info window of a map marker: the map's own frame around the marker's snippet.
 */
public class NearInfoWindowAdapter implements AMap.InfoWindowAdapter {

    private final Context context;

    public NearInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView text = new TextView(context);
        text.setText(marker.getSnippet());
        return text;
    }
}

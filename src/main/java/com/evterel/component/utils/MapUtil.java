package com.evterel.component.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class MapUtil {

    /**
     * Bounds centred on center that hold every point: each point is included together with its
     * mirror image through center, so the camera keeps center in the middle. With no points the
     * bounds are the center alone.
     */
    public static LatLngBounds getBounds(List<LatLng> points, LatLng center) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(center);
        if (points != null) {
            for (LatLng point : points) {
                if (point == null) {
                    continue;
                }
                builder.include(point);
                double mirrorLat = Math.max(-90, Math.min(90, 2 * center.latitude - point.latitude));
                builder.include(new LatLng(mirrorLat, 2 * center.longitude - point.longitude));
            }
        }
        return builder.build();
    }
}

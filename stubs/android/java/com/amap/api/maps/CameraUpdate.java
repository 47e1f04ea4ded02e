// Stand-in for the AMap SDK (maps): a camera move; it holds the target (and zoom or bounds),
// written from its callers.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The centre the camera moves to (for bounds, their middle). */
    public LatLng getTarget() {
        return target;
    }

    /** NaN when the move was made from bounds. */
    public float getZoom() {
        return zoom;
    }

    /** Null unless the move was made from bounds. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}

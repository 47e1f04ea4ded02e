// Stand-in for the AMap SDK (maps): a marker or texture image; it holds the bitmap (or, from an
// asset, only the asset's name), written from its callers.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final String assetName;

    BitmapDescriptor(Bitmap bitmap, String assetName) {
        this.bitmap = bitmap;
        this.assetName = assetName;
    }

    /** Null for a descriptor made from an asset. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public String toString() {
        return assetName != null ? "asset:" + assetName : "bitmap:" + bitmap;
    }
}

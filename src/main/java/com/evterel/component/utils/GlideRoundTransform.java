/*
 * A Glide transformation that rounds corners with a pixel radius fixed at construction. The radius
 * is part of equality and of the cache key, so results with different radii never share cache
 * entries.
 */
package com.evterel.component.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the image's corners, keeping its size. The no-argument form uses a 4 dp radius.
 */
public class GlideRoundTransform extends BitmapTransformation {

    private static final String ID = "com.evterel.component.utils.GlideRoundTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private static final int DEFAULT_RADIUS_DP = 4;

    private final int radius;

    /**
     * 4 dp at density 2.75 gives 11 px; the floor of 1 keeps the radius at least one pixel.
     */
    public GlideRoundTransform() {
        // No Context here; the system metrics give the device density.
        radius = Math.max(1, Math.round(DEFAULT_RADIUS_DP * Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are unused: the corners are rounded on the bitmap at its own
        // size.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius follows the ID as four big-endian bytes, so a 4 px and an 11 px result get
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Mixes the radius into the ID's hash so that instances equal under equals hash alike.
        return ID.hashCode() * 31 + radius;
    }
}

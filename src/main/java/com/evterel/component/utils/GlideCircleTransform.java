/*
 * A Glide transformation that circle-crops a bitmap to the requested size; it has no settings, so
 * all instances are interchangeable.
 */
package com.evterel.component.utils;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle filling the target, for avatars:
 * new RequestOptions().transform(new GlideCircleTransform()).
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * The ID names this transformation in Glide's memory and disk cache keys; changing it makes
     * earlier cached results miss.
     */
    private static final String ID = "com.evterel.component.utils.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    public GlideCircleTransform() {
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Hashing only the ID is enough because the crop has no parameters.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * All instances are equal and share one hashCode, so Glide can reuse cached results from any
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}

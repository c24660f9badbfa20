package com.android.service.widget;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that crops the picture to a centred circle (round avatars).
 */
public class GlideCircleTransform extends BitmapTransformation {

    /**
     * Must stay unique to this class: it feeds the disk cache key and hashCode, so changing it
     * makes cached circle crops miss.
     */
    private static final String ID = "com.android.service.widget.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Crops the centre square and masks it to a circle with transparent corners, e.g. a
        // 200x100 picture with a 100x100 target gives the middle 100x100 as a circle.
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }

    /**
     * Every instance does the same, so all are equal (Glide's caches rely on this).
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        // Must agree with equals: all instances are equal, so all share this hash.
        return ID.hashCode();
    }
}

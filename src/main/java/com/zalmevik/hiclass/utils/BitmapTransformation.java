/*
 * Adapts Glide's resource-level transform to a bitmap-level one. It checks the requested size,
 * resolves SIZE_ORIGINAL against the source bitmap, hands the bitmap and Glide's bitmap pool to
 * the subclass, and wraps the result back into a resource. Subclasses also have to supply
 * updateDiskCacheKey from Glide's Key, which this class leaves abstract.
 */
package com.zalmevik.hiclass.utils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

/**
 * Glide bitmap transformation whose subclasses also get the context. Sizes of
 * Target.SIZE_ORIGINAL are replaced by the bitmap's own size.
 */
public abstract class BitmapTransformation implements Transformation<Bitmap> {

    @NonNull
    @Override
    public final Resource<Bitmap> transform(@NonNull Context context, @NonNull Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Accepts positive sizes or SIZE_ORIGINAL; zero or any other negative value throws.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight);
        }
        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // For an 800 × 600 source with SIZE_ORIGINAL × 300 requested, the subclass gets 800 × 300.
        int targetWidth = outWidth == com.bumptech.glide.request.target.Target.SIZE_ORIGINAL ? toTransform.getWidth() : outWidth;
        int targetHeight = outHeight == com.bumptech.glide.request.target.Target.SIZE_ORIGINAL ? toTransform.getHeight() : outHeight;
        Bitmap transformed = transform(context.getApplicationContext(), pool, toTransform, targetWidth, targetHeight);
        // If the subclass returns the same bitmap, the original resource is kept; a new bitmap is
        // wrapped so it goes back to the pool when released.
        return toTransform.equals(transformed) ? resource : BitmapResource.obtain(transformed, pool);
    }

    /**
     * Receives the application context; the pool can supply reusable bitmaps for the output.
     */
    protected abstract Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight);
}

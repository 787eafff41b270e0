/*
 * The picker library calls filter for each item. Returning null lets the item through; an
 * IncapableCause blocks it and shows the error_gif text. Only the image bounds are decoded, so no
 * pixel data is loaded. The byte size is taken from the item itself.
 */
package com.zalmevik.hiclass.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.zalmevik.hiclass.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.IOException;
import java.io.InputStream;

/**
 * Picker filter for GIFs: a GIF smaller than minWidth x minHeight or bigger than maxSize bytes
 * can't be picked. Other types pass.
 */
public class GifSizeFilter extends Filter {
    private final int mMinWidth;
    private final int mMinHeight;
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Any MIME type other than GIF returns null at once.
        if (!MimeType.GIF.toString().equals(item.mimeType)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating the bitmap.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(item.uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            // If the stream can't be read, the bounds stay at 0 or less, so with positive minimums
            // the GIF is rejected.
            e.printStackTrace();
        }
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || item.size > mMaxSize) {
            // The size is shown in whole MB by integer division by Filter.K twice, so any fraction
            // is dropped.
            return new IncapableCause(context.getString(R.string.error_gif, mMinWidth,
                    String.valueOf(mMaxSize / Filter.K / Filter.K)));
        }
        return null;
    }
}

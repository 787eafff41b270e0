/*
 * Fetches an image from its URL on a new background thread, decodes it into a Drawable and
 * delivers it to the listener on the main thread, so the listener can update views.
 */
package com.resources.theme;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

public class CHThemeUtils {

    //后台加载图片,主线程回调;地址为空或加载失败时不回调
    public static void loadImg(final String url, final CHThemeListener.CHSkinLoadImageListener listener) {
        // In this case the method returns before any thread is started.
        if (TextUtils.isEmpty(url) || listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or throws.
                try (InputStream in = new URL(url).openStream()) {
                    // createFromStream returns null for bytes it cannot decode, and that case ends
                    // silently, the same as an exception.
                    final Drawable drawable = Drawable.createFromStream(in, url);
                    if (drawable != null) {
                        // Each call posts through a new Handler bound to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSkinLoadImage(drawable);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}

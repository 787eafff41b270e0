/*
 * Draws the source bitmap into a pooled bitmap of the output size, through a shader scaled to
 * cover that size, clipped to a rounded rectangle. The corner radius is given in dp. Optional
 * flags repaint two corners as plain squares, so only one edge keeps its rounding.
 */
package com.zalmevik.hiclass.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.zalmevik.hiclass.HiClassApp;
import com.zalmevik.hiclass.util.UtilTools;

import java.security.MessageDigest;

public class FilletTransformation extends BitmapTransformation {

  public int radius = 5;//默认圆角弧度

  private boolean topLeftRight = false;//左上右上圆角
  private boolean bottomLeftRight = false;//左下右下圆角

  public FilletTransformation(int radius) {
    // Converts the dp argument to pixels once, so the radius field holds pixels.
    this.radius = UtilTools.dip2px(HiClassApp.getInstance().getApplicationContext(), radius);
  }

  @Override protected Bitmap transform(Context context, BitmapPool pool, Bitmap toTransform,
                                       int outWidth, int outHeight) {
    Bitmap source = pool.get(outWidth, outHeight, getAlphaSafeConfig(toTransform));
    BitmapShader shader =
        new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    float scaleX = 1.0f;
    float scaleY = 1.0f;


    //缩放
    if (outWidth != toTransform.getWidth() || outHeight != toTransform.getHeight()) {
      scaleX = (float) outWidth / toTransform.getWidth();
      scaleY = (float) outHeight / toTransform.getHeight();
      float scale = Math.max(scaleX, scaleY);
      scaleX = scale;
      scaleY = scale;
    }
    Matrix shaderMatrix = new Matrix();
    shaderMatrix.setScale(scaleX, scaleY);
    shader.setLocalMatrix(shaderMatrix);

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setShader(shader);

    Canvas canvas = new Canvas(source);
    RectF rect = new RectF(0, 0, outWidth, outHeight);
    canvas.drawRoundRect(rect, radius, radius, paint);

    //左上 右上
    if (topLeftRight) {
      canvas.drawRect(0, canvas.getHeight() - radius, radius, canvas.getHeight(),
          paint);
      canvas.drawRect(canvas.getWidth() - radius, canvas.getHeight() - radius, canvas.getWidth(),
          canvas.getHeight(), paint);
    }

    //左下 右下
    if (bottomLeftRight) {
      canvas.drawRect(0, 0, radius, radius, paint);
      canvas.drawRect(canvas.getWidth() - radius, 0, canvas.getWidth(), radius, paint);
    }
    // Detaches the canvas from the output bitmap before it is returned.
    clear(canvas);

    return source;
  }

  private void clear(Canvas canvas) {
    canvas.setBitmap(null);
  }

  private Bitmap.Config getAlphaSafeConfig(Bitmap inBitmap) {
    // Keeps RGBA_F16 for such inputs on API 26 and up; any other input gets ARGB_8888, whose alpha
    // channel keeps the cut corners transparent.
    if (Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(inBitmap.getConfig())) {
      return Bitmap.Config.RGBA_F16;
    }
    return Bitmap.Config.ARGB_8888;
  }

  @Override
  public void updateDiskCacheKey(MessageDigest messageDigest) {

  }

  @Override public boolean equals(Object o) {
    return false;
  }

  @Override public int hashCode() {
    return 0;
  }
}

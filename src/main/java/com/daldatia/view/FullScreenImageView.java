/*
 * An image view that covers a given parent. show attaches it at full size once, raises it to the
 * front and loads the URL with Glide; a tap detaches it, so the next show adds it again.
 */
package com.daldatia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 聊天图片全屏查看：盖在给定的父布局上，点击关闭。
 */
public class FullScreenImageView extends ImageView {
    private ViewGroup mParent;

    public FullScreenImageView(Context context, ViewGroup parent) {
        super(context);
        this.mParent = parent;
        setBackgroundColor(Color.BLACK);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mParent.removeView(FullScreenImageView.this);
            }
        });
    }

    public void show(String url) {
        // The parent check prevents adding a view that already has a parent, which addView would
        // reject with an exception.
        if (getParent() == null) {
            mParent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        bringToFront();
        Glide.with(getContext()).load(url).into(this);
    }
}

/*
 * Plays a two-phase fly-away effect on a view and then hides it. Over 2 s, the first phase spins,
 * enlarges and brightens the view while moving it up and to the right. When its alpha child ends,
 * a second set replaces it: this holds the final position and size while the view fades out over 1
 * s. The view is then set GONE. The fields hold the first-phase animations and are rebuilt on
 * every call.
 */
package com.daldatia.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class FlowerAnimation {
    private TranslateAnimation mTranslateAnimation;
    private RotateAnimation mRotateAnimation;
    private ScaleAnimation mScaleAnimation;
    private AlphaAnimation mAlphaAnimation;
    private AnimationSet mAnimationSet;

    public void startAnimation(final View view) {
        // Two full backward turns, from -720 to 0 degrees about the view's centre, so the view
        // ends unrotated and the second phase needs no rotation hold.
        mRotateAnimation = new RotateAnimation(-720, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(2000);

        // Offsets are fractions of the parent's size. In a 1000 x 600 parent, 1.5 moves the view
        // 1500 px right and -1.5 moves it 900 px up.
        mTranslateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1.5f,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, -1.5f);
        mTranslateAnimation.setDuration(2000);

        // Grows from zero to 1.4 times its size around its centre, so the view starts with no
        // visible size at its layout position.
        mScaleAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(2000);

        mAlphaAnimation = new AlphaAnimation(0.5f, 1f);
        mAlphaAnimation.setDuration(2000);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Fires at the same 2 s mark as the whole first set, so the fade phase follows it with
            // no gap.
            @Override
            public void onAnimationEnd(Animation animation) {
                final AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
                // Holds the end position and size of the first set while the view fades.
                final AnimationSet fadeSet = new AnimationSet(false);
                TranslateAnimation holdTranslate = new TranslateAnimation(
                        Animation.RELATIVE_TO_PARENT, 1.5f,
                        Animation.RELATIVE_TO_PARENT, 1.5f,
                        Animation.RELATIVE_TO_PARENT, -1.5f,
                        Animation.RELATIVE_TO_PARENT, -1.5f);
                holdTranslate.setDuration(1000);
                ScaleAnimation holdScale = new ScaleAnimation(1.4f, 1.4f, 1.4f, 1.4f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                holdScale.setDuration(1000);
                fadeSet.addAnimation(holdTranslate);
                fadeSet.addAnimation(holdScale);
                fadeSet.addAnimation(alphaAnimation);
                // startAnimation replaces the first set, whose fillAfter state then no longer
                // applies. Without the hold animations, the view would jump back to its layout
                // position and normal size during the fade.
                view.startAnimation(fadeSet);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // true makes the children share the set's interpolator. setDuration(2000) applies to every
        // child, and fillAfter keeps the end state visible until the alpha listener starts the
        // fade set.
        mAnimationSet = new AnimationSet(true);
        mAnimationSet.addAnimation(mRotateAnimation);
        mAnimationSet.addAnimation(mTranslateAnimation);
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(mAlphaAnimation);
        mAnimationSet.setDuration(2000);
        mAnimationSet.setFillAfter(true);
        mAnimationSet.setFillBefore(false);
        view.startAnimation(mAnimationSet);
    }
}

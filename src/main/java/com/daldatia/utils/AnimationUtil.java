/*
 * Runs view animations from one shared instance. It swaps two stacked layouts vertically, hides a
 * view with a resource animation, and flies a gift icon toward a text view. changePosition flips
 * the isChange flag. recoveryPosition and movePosition act only while that flag is set, so they
 * depend on changePosition having been called an odd number of times. sendGiftAnim adds a view of
 * its own and removes it when its animation ends; the other methods animate the views they are
 * given in place.
 */
package com.daldatia.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldatia.R;
import com.resources.manage.ClassSizeInfo;

public class AnimationUtil {
    /**
     * Application context taken from the first caller; sendGiftAnim creates its ImageView with it.
     */
    private Context mContext;
    private static AnimationUtil mInstance;

    /**
     * True while the layouts sit in their swapped positions. Only changePosition toggles it, so
     * the flag stays set after recoveryPosition moves the layouts back.
     */
    private boolean isChange = false;

    private AnimationUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Builds the instance on the first call while holding a lock on a string constant. Later calls
     * return that same instance and ignore their context.
     */
    public static AnimationUtil getInstance(Context context) {
        synchronized ("") {
            if (mInstance == null) {
                mInstance = new AnimationUtil(context);
            }
            return mInstance;
        }
    }

    /**
     * Toggles between two states over 500 ms. From rest, the frame moves down by the video
     * layout's height and the video layout moves up by the frame's height: a 300 px video and a
     * 600 px frame end at +300 and -600. From the swapped state, both return to translation 0.
     * Heights are read at call time, so both layouts must already be measured.
     */
    public void changePosition(FrameLayout frameLayout, RelativeLayout videoLayout) {
        if (!isChange) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(frameLayout, "translationY", videoLayout.getHeight());
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(videoLayout, "translationY", -frameLayout.getHeight());
            animator2.setDuration(500);
            animator2.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(frameLayout, "translationY", 0);
            animator.setDuration(500);
            animator.start();

            ObjectAnimator animator2 = ObjectAnimator.ofFloat(videoLayout, "translationY", 0);
            animator2.setDuration(500);
            animator2.start();
        }
        isChange = !isChange;
    }

    /**
     * Snaps both layouts back to zero translation using the animator's default duration, and only
     * while isChange is set. The flag is left set, so the next changePosition animates to 0 again
     * instead of swapping.
     */
    public void recoveryPosition(RelativeLayout whiteLayout, RelativeLayout videoLayout) {
        if (isChange) {
            ObjectAnimator.ofFloat(whiteLayout, "translationY", 0).start();
            ObjectAnimator.ofFloat(videoLayout, "translationY", 0).start();
        }
    }

    /**
     * Alternative placement used while isChange is set. The white layout drops by the video's
     * height, and the video rises by half its own height plus 20 px, so a 300 px video ends at
     * -170. Integer division truncates odd heights toward zero.
     */
    public void movePosition(RelativeLayout whiteLayout, RelativeLayout videoLayout) {
        if (isChange) {
            ObjectAnimator.ofFloat(whiteLayout, "translationY", videoLayout.getHeight()).start();
            ObjectAnimator.ofFloat(videoLayout, "translationY", -videoLayout.getHeight() / 2 - 20).start();
        }
    }

    /**
     * Plays chat_button_hide_anim and sets the view GONE when it ends; views that are not VISIBLE
     * are left untouched. The resource's root must be a set, because the result is cast to
     * AnimationSet. It is loaded with the mContext parameter, which shadows the field.
     */
    public void hideViewAniamtion(final View view, Context mContext) {
        if (view.getVisibility() == View.VISIBLE) {
            AnimationSet setAnim = (AnimationSet) AnimationUtils.loadAnimation(mContext, R.anim.chat_button_hide_anim);
            view.startAnimation(setAnim);
            setAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Adds a square gift icon, a quarter of the content height on each side, centred in rootView.
     * It then posts the animation so the icon's window location is read on a later pass of the
     * message queue. The icon grows from 1x to 2x over 1 s, then over 1.5 s shrinks to 0 while
     * moving onto tvGift. It is removed from rootView when the whole set ends.
     */
    public void sendGiftAnim(final RelativeLayout rootView, final TextView tvGift, int videoWidth, int videoHeight) {
        final ImageView img_gift = new ImageView(mContext);
        img_gift.setScaleType(ImageView.ScaleType.FIT_XY);
        img_gift.setAdjustViewBounds(true);
        img_gift.setImageResource(R.mipmap.ys_icon_gift);
        final int size = ClassSizeInfo.getInstance().getContentHeight() / 4;
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.height = size;
        layoutParams.width = size;
        img_gift.setLayoutParams(layoutParams);
        rootView.addView(img_gift);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int[] giftTextLocation = new int[2];
                tvGift.getLocationInWindow(giftTextLocation);
                float x1 = giftTextLocation[0] + tvGift.getWidth() / 2;
                float y1 = giftTextLocation[1] + tvGift.getHeight() / 2;

                int[] giftImageLocation = new int[2];
                img_gift.getLocationInWindow(giftImageLocation);
                float x2 = giftImageLocation[0] + size / 2;
                float y2 = giftImageLocation[1] + size / 2;

                // Both points are centres in window coordinates, so their difference is the
                // translation that lands the icon's centre on the text's centre. For example, text
                // centre (900, 100) and icon centre (500, 400) give (400, -300). Scaling pivots on
                // the view's centre by default, so that centre stays on the target while the icon
                // shrinks.
                float targetTranlationX = x1 - x2;
                float targetTranlationY = y1 - y2;

                ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(img_gift, "scaleX", 1, 2);
                ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(img_gift, "scaleY", 1, 2);

                ObjectAnimator scaleXAnim2 = ObjectAnimator.ofFloat(img_gift, "scaleX", 2, 0);
                ObjectAnimator scaleYAnim2 = ObjectAnimator.ofFloat(img_gift, "scaleY", 2, 0);
                ObjectAnimator translateXAnim2 = ObjectAnimator.ofFloat(img_gift, "translationX", 0, targetTranlationX);
                ObjectAnimator translateYAnim2 = ObjectAnimator.ofFloat(img_gift, "translationY", 0, targetTranlationY);

                AnimatorSet firstPart = new AnimatorSet();
                firstPart.play(scaleXAnim1).with(scaleYAnim1);
                firstPart.setDuration(1000);

                AnimatorSet secondPart = new AnimatorSet();
                secondPart.playTogether(scaleXAnim2, scaleYAnim2, translateXAnim2, translateYAnim2);
                secondPart.setDuration(1500);

                AnimatorSet totalAnimatorSet = new AnimatorSet();
                // before() starts the shrink-and-fly phase only after the grow phase ends, for 2.5
                // s in total.
                totalAnimatorSet.play(firstPart).before(secondPart);

                totalAnimatorSet.start();
                totalAnimatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Removing the icon at the end keeps repeated gifts from leaving extra
                        // views in rootView.
                        img_gift.clearAnimation();
                        img_gift.setVisibility(View.GONE);
                        rootView.removeView(img_gift);
                    }
                });
            }
        });
    }
}

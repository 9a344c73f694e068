/*
 * Helpers that run view animations: vertical scale-in and scale-out from the top edge, a general
 * scale, a center rotation, and alpha fades. The public static methods take all their values from
 * the caller. The private ones fix their own values, and two of them hide the view with GONE when
 * the animation ends.
 */
package com.ralvatia.android.utils;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimationUtils {

    /**
     * Grows the view's height from 0 to full over 1000 ms. Both pivots are 0, so it unrolls from
     * the top edge, and fill-after keeps the full size once done.
     */
    private void setDropDownAnimationToView(View view){
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                0f, 1f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_PARENT, 0f); // Pivot point of Y scaling
        anim.setFillAfter(true);
        anim.setDuration(1000);
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    /**
     * Shrinks the height from full to 0 over 1000 ms toward the top edge. Fill-after holds the
     * collapsed look until the listener sets GONE, so the view does not flash back to full size.
     */
    private void setPickUpAnimationToView(final View view){
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                1f, 0f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0f); // Pivot point of Y scaling
        anim.setDuration(1000);
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        view.startAnimation(anim);

    }

    /**
     * Pivots are fractions of the parent's size, so 0.5f, 0.5f is the parent's center. Without
     * fill-after, the view returns to its normal scale when the duration ends.
     */
    public static void setScaleAnimationToView(View v, float fromX, float toX, float fromY, float toY, float pivotX, float pivotY, int duration) {
        ScaleAnimation scaleAnimation = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_PARENT, pivotX, Animation.RELATIVE_TO_PARENT, pivotY);
        scaleAnimation.setDuration(duration);
        v.startAnimation(scaleAnimation);
    }

    /**
     * Runs alpha from 0 to 1 over 200 ms, then sets GONE. setAnimation only attaches the
     * animation, which starts when the view is next drawn, so adding the listener afterward still
     * catches the end.
     */
    private void setFadeOutAlphaAnimationOnView(final View view) {
        Animation fadein = new AlphaAnimation(0.0f,1.0f);
        fadein.setInterpolator(new DecelerateInterpolator());
        fadein.setDuration(200);
        view.setAnimation(fadein);
        fadein.setAnimationListener(new Animation.AnimationListener() {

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


    /**
     * A pivot of 0.5f, 0.5f turns the image about its own center. Fill-after keeps the end angle,
     * so 0 to 180 leaves it upside down.
     */
    public static void applyRotationAnimation(ImageView imageView, float fromDegree, float toDegree, int duration) {

        RotateAnimation rotate = new RotateAnimation(fromDegree, toDegree,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setFillAfter(true);
        imageView.startAnimation(rotate);
    }

    /**
     * Runs alpha from 1 to 0, and fill-after holds it transparent while visibility stays
     * unchanged. Like the next method, it uses setAnimation, so it plays on the next draw.
     */
    public static void applyAlphaFadeInAnimation(ImageView imageView, int duration) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(duration);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.setFillAfter(true);
        imageView.setAnimation(fadeOut);
    }

    /**
     * Runs alpha from 0 to 1 with an accelerating curve, ending fully opaque.
     */
    public static void applyAlphaFadeOutAnimation(ImageView imageView, int duration) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(duration);
        fadeIn.setFillAfter(true);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        imageView.setAnimation(fadeIn);

    }

}

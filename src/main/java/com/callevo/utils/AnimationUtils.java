/*
 * Shows or hides a view by running a combined fade and slide. It returns early when the view is
 * null or already in the target state, so repeated calls with the same state never restart the
 * animation.
 */
package com.callevo.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 悬浮窗菜单的显示/隐藏动画
 */
public class AnimationUtils {

    public enum AnimationState {
        STATE_SHOW,
        STATE_HIDDEN
    }

    /**
     * Shows or hides the view with a fade and a short slide. The visibility changes at once, so a
     * caller that reads getVisibility() right after (the float menu toggle) sees the new state; a
     * view being hidden is still drawn while its animation runs, because a parent keeps drawing a
     * child that has an animation. A view not yet attached just takes the new visibility.
     *
     * @param view     要显示或隐藏的控件
     * @param state    STATE_SHOW 显示，STATE_HIDDEN 隐藏(GONE)
     * @param duration 动画时长，毫秒
     */
    public static void showAndHiddenAnimation(View view, AnimationState state, long duration) {
        if (view == null) {
            return;
        }
        boolean show = state == AnimationState.STATE_SHOW;
        if (show && view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (!show && view.getVisibility() == View.GONE) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        // Showing fades from 0 to 1 and hiding from 1 to 0. AnimationSet(true) shares one
        // interpolator, so the fade and the slide move in step.
        set.addAnimation(new AlphaAnimation(show ? 0f : 1f, show ? 1f : 0f));
        // The view slides horizontally by 20% of its own width, e.g. 60 px for a 300 px menu: in
        // from the left when showing, out to the left when hiding.
        set.addAnimation(new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, show ? -0.2f : 0f, Animation.RELATIVE_TO_SELF, show ? 0f : -0.2f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        // A negative duration is clamped to 0, which makes the change instant.
        set.setDuration(Math.max(0, duration));
        view.clearAnimation();
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        if (view.getWindowToken() != null) {
            view.startAnimation(set);
        }
    }
}

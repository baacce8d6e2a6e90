/*
 * Chains two slide animations. When the outgoing animation ends, this listener hides the screen's
 * slideOutView, shows slideInView and starts the stored TranslateAnimation on it.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideAnimationListener2 implements Animation.AnimationListener {

    final PlayScreen screen;
    final TranslateAnimation animation;

    SlideAnimationListener2(PlayScreen screen, TranslateAnimation animation) {
        this.screen = screen;
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screen.slideOutView.setVisibility(View.GONE);
        screen.slideInView.setVisibility(View.VISIBLE);
        // this.animation is the stored incoming animation, not the finished one passed in as the
        // parameter.
        screen.slideInView.startAnimation(this.animation);
    }
}

/*
 * Performs the same hide as MbHideAnimationEndListener: at animation end it detaches any animation
 * from the play screen's popup view and sets it GONE, ignoring start and repeat.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener which hides the popup view
 * once its animation ends.
 */
class MbHideAnimationListener implements Animation.AnimationListener {

    final PlayScreen screen;
    MbHideAnimationListener(PlayScreen screen) {this.screen = screen;}

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
            if (screen.popupView.getAnimation() != null) {
                screen.popupView.clearAnimation();
            }
            // The popup is hidden even when no animation was attached to it.
            screen.popupView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}

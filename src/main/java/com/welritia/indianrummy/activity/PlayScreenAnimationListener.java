/*
 * Relays animation events back to PlayScreen. When an animation ends, it brings screen.frontView
 * above its siblings before calling afterAnimation, so that view is on top for what follows. On
 * each repeat it passes screen.repeatTarget, read at that moment, to onRepeat; the start event is
 * only logged.
 */
package com.welritia.indianrummy.activity;

import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

class PlayScreenAnimationListener implements Animation.AnimationListener {

    final PlayScreen screen;

    PlayScreenAnimationListener(final PlayScreen playScreen) {
        screen = playScreen;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        Logger.d("PlayScreen", "QQQQQQQQQQQQQQQ onAnimationEnd :: ");
        screen.frontView.bringToFront();
        screen.afterAnimation();
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
        Logger.d("PlayScreen", "QQQQQQQQQQQQQQQ onAnimationRepeat :: ");
        screen.onRepeat(screen.repeatTarget);
    }

    @Override
    public void onAnimationStart(final Animation animation) {

        Logger.d("PlayScreen", "QQQQQQQQQQQQQQQ onAnimationStart :: ");

    }

}

/*
 * When firstAnimatedView's animation ends, hides the view, drops its finished animation and passes
 * the captured text to PlayScreen.onAnimatedViewHidden; start and repeat events do nothing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenFirstViewAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;
    final String text;

    PlayScreenFirstViewAnimationListener(PlayScreen playScreen, String text) {
        this.playScreen = playScreen;
        this.text = text;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // INVISIBLE, not GONE, keeps the view's space in the layout so nearby views do not shift.
        playScreen.firstAnimatedView.setVisibility(View.INVISIBLE);
        if (playScreen.firstAnimatedView.getAnimation() != null) {
            playScreen.firstAnimatedView.clearAnimation();
        }
        playScreen.onAnimatedViewHidden(text);
    }

}

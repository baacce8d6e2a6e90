/*
 * When thirdAnimatedView's animation ends, hides it, clears the finished animation and hands the
 * captured text to onAnimatedViewHidden; start and repeat events are ignored.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenThirdViewAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;
    final String text;

    PlayScreenThirdViewAnimationListener(PlayScreen playScreen, String text) {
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
        // INVISIBLE keeps the view's layout space, so surrounding views stay in place.
        playScreen.thirdAnimatedView.setVisibility(View.INVISIBLE);
        if (playScreen.thirdAnimatedView.getAnimation() != null) {
            playScreen.thirdAnimatedView.clearAnimation();
        }
        playScreen.onAnimatedViewHidden(text);
    }

}

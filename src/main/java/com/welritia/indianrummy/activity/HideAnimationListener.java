/*
 * Animation listener that only hides playScreen.animatedCard when the animation ends. Start and
 * repeat do nothing, and unlike the card-move listener it neither resets the background nor calls
 * finishCardMove.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;

    HideAnimationListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.playScreen.animatedCard.setVisibility(View.GONE);
    }
}

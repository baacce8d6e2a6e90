/*
 * Listener for the card-move animation on playScreen.animatedCard. It plays the card sound at the
 * start when sound is enabled. At the end it clears the animation, resets and hides the view, and
 * then hands cardData to finishCardMove together with the current cardTarget.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.R;

class CardAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;
    final String cardData;

    CardAnimationListener(PlayScreen playScreen, String cardData) {
        this.playScreen = playScreen;
        this.cardData = cardData;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.playScreen.isSoundEnabled()) {
            this.playScreen.soundManager.playCardSound();
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing only when an animation is still attached skips a needless call, and it happens
        // before finishCardMove runs.
        if (this.playScreen.animatedCard.getAnimation() != null) {
            this.playScreen.animatedCard.clearAnimation();
        }
        // The view is reset to R.drawable.card and hidden before the move
        // finishes, so it is ready for the next move.
        this.playScreen.animatedCard.setBackgroundResource(R.drawable.card);
        this.playScreen.animatedCard.setVisibility(View.GONE);
        PlayScreen playScreen = this.playScreen;
        // cardTarget is read when the animation ends, not when this listener was built, so a
        // target changed during the move is the one used here.
        playScreen.finishCardMove(playScreen.cardTarget, this.cardData, true);
    }
}

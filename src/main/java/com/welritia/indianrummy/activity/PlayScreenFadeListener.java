/*
 * Animation listener for chips fading into the pot on the play screen. When the fade ends, it
 * hides the chip view of the seat whose id matches and shows the pot text with the formatted pot
 * amount.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenFadeListener implements Animation.AnimationListener {

    final PlayScreen screen;
    final int targetViewId;

    PlayScreenFadeListener(PlayScreen screen, int targetViewId) {
        this.screen = screen;
        this.targetViewId = targetViewId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the first matching seat is hidden. An id that matches no seat hides nothing, but
        // the pot text is still updated.
        if (targetViewId == screen.firstSeat) {
            screen.firstSeatChipView.setVisibility(View.INVISIBLE);
        } else if (targetViewId == screen.thirdSeat) {
            screen.thirdSeatChipView.setVisibility(View.INVISIBLE);
        } else if (targetViewId == screen.secondSeat) {
            screen.secondSeatChipView.setVisibility(View.INVISIBLE);
        } else if (targetViewId == screen.fourthSeat) {
            screen.fourthSeatChipView.setVisibility(View.INVISIBLE);
        }
        screen.potText.setVisibility(View.VISIBLE);
        screen.potText.setText(screen.gameData.formatAmount(screen.potAmount));
    }
}

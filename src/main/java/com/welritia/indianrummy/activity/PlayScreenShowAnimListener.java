/*
 * Animation listener for chips moving out to a seat. When it ends, it hides the pot text and, only
 * while the table is active, writes the matching seat's formatted chip count.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenShowAnimListener implements Animation.AnimationListener {

    final PlayScreen screen;
    final int targetViewId;

    PlayScreenShowAnimListener(PlayScreen screen, int targetViewId) {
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
        screen.potText.setVisibility(View.INVISIBLE);

        // When the table is inactive, the pot text is still hidden but no seat label changes.
        if (screen.gameData.isTableActive) {
            if (targetViewId == screen.firstSeat) {
                // The "%s" format passes the formatAmount text through unchanged. Seat ids are
                // checked in the order first, third, second, fourth, and only the first match is
                // written.
                screen.firstSeatChipsText.setText(String.format("%s", screen.gameData.formatAmount(screen.firstSeatChips)));
            } else if (targetViewId == screen.thirdSeat) {
                screen.thirdSeatChipsText.setText(String.format("%s", screen.gameData.formatAmount(screen.thirdSeatChips)));
            } else if (targetViewId == screen.secondSeat) {
                screen.secondSeatChipsText.setText(String.format("%s", screen.gameData.formatAmount(screen.secondSeatChips)));
            } else if (targetViewId == screen.fourthSeat) {
                screen.fourthSeatChipsText.setText(String.format("%s", screen.gameData.formatAmount(screen.fourthSeatChips)));
            }
        }
    }
}

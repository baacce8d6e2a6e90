/*
 * Drives the card-dealing loop on the how-to-play screen. Each time the deal animation ends, a
 * card is counted off and the same animation set is started again until dealIndex reaches
 * resetIndex. Then the loop stops, the counters are reset and the first open card is animated. All
 * of the state lives on the HowToPlayClassic screen and is shared with it.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

class HowToPlayTurnAnimListener implements Animation.AnimationListener {

    final HowToPlayClassic howToPlay;
    final int cycleLimit;
    final int resetIndex;
    final AnimationSet animSet;

    HowToPlayTurnAnimListener(HowToPlayClassic classic, int cycleLimit,
                              int resetIndex, AnimationSet set) {
        this.howToPlay = classic;
        this.cycleLimit = cycleLimit;
        this.resetIndex = resetIndex;
        this.animSet = set;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // No card sound is played while the app is in the background.
        if (!howToPlay.isAppForeground()) return;
        howToPlay.helper.playCardSound();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Returning here without restarting the animation stops the deal loop while the app is not
        // in the foreground.
        if (!howToPlay.isAppForeground()) return;
        // Caps dealIndex: with cycleLimit 2 the cap is 10, so a dealIndex of 10 or more is pulled
        // back to resetIndex.
        if (howToPlay.dealIndex >= cycleLimit * 5) {
            howToPlay.dealIndex = resetIndex;
        }
        if (howToPlay.cardForDistributionView.getAnimation() != null) {
            howToPlay.cardForDistributionView.clearAnimation();
        }
        howToPlay.cardsLeft--;
        howToPlay.cardCounterTxt.setText("" + howToPlay.cardsLeft);
        howToPlay.dealIndex++;
        howToPlay.cardViews[6].setVisibility(View.VISIBLE);
        howToPlay.animIndex++;
        // After the 13th animation, dealIndex becomes resetIndex + 1, so the check below ends the
        // deal on this pass.
        if (howToPlay.animIndex == 13) {
            howToPlay.dealIndex = resetIndex + 1;
        }
        if (!howToPlay.isDealing) {
            // Once dealIndex reaches resetIndex the deal is over: the moving card is hidden,
            // dealIndex goes to 0, cardsLeft goes to 81, and the first open card animates.
            if (howToPlay.dealIndex >= resetIndex) {
                howToPlay.notificationTxt.setVisibility(View.GONE);
                howToPlay.isDealing = true;

                if (howToPlay.cardForDistributionView.getAnimation() != null) {
                    howToPlay.cardForDistributionView.clearAnimation();
                }
                howToPlay.cardForDistributionView.setVisibility(View.GONE);
                howToPlay.dealIndex = 0;
                howToPlay.cardsLeft = 81;
                howToPlay.cardCounterTxt.setText("" + howToPlay.cardsLeft);
                howToPlay.animateFirstOpenCard();
            } else {
                // Otherwise the same animation set is started again, so each end event deals one
                // more card.
                if (howToPlay.cardForDistributionView.getAnimation() != null) {
                    howToPlay.cardForDistributionView.clearAnimation();
                }
                howToPlay.cardForDistributionView.startAnimation(animSet);
            }
        } else {
            // If dealing has already started, this end event only resets the index and hides the
            // moving card.
            howToPlay.dealIndex = 0;
            if (howToPlay.cardForDistributionView.getAnimation() != null) {
                howToPlay.cardForDistributionView.clearAnimation();
            }
            howToPlay.cardForDistributionView.setVisibility(View.GONE);
        }
    }
}

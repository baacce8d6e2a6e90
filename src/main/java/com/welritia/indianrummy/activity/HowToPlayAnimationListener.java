/*
 * Drives the card-dealing demo of HowToPlayClassic one animation at a time, with its fields as
 * shared state. Each time a deal animation ends, it lowers cardsLeft, advances dealIndex and
 * either starts the next frame animation or stops dealing. Dealing stops once dealIndex reaches
 * resetValue; it then hides the dealing card, sets isDealing and calls animateFirstOpenCard.
 * Nothing happens while the app is not in the foreground, so the chain pauses there.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class HowToPlayAnimationListener implements
        android.view.animation.Animation.AnimationListener {

    HowToPlayAnimationListener(HowToPlayClassic classic, int repeatLimit, int resetValue,
                               TranslateAnimation animations[]) {
        this.classic = classic;
        this.repeatLimit = repeatLimit;
        this.resetValue = resetValue;
        frameAnimations = animations;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (classic.isAppForeground()) {
            // A dealIndex that has run to 5 * repeatLimit is pulled back to resetValue. With
            // repeatLimit 3 and resetValue 10, index 15 becomes 10, then 11 after the increment
            // below, which ends the deal.
            if (classic.dealIndex >= 5 * repeatLimit)
                classic.dealIndex = resetValue;
            if (classic.cardForDistributionView.getAnimation() != null)
                classic.cardForDistributionView.clearAnimation();
            classic.cardsLeft--;
            classic.cardCounterTxt.setText((new StringBuilder()).append(classic.cardsLeft).append("").toString());
            classic.dealIndex++;
            // While isDealing is false, the chain keeps going until dealIndex reaches resetValue.
            if (!classic.isDealing) {
                if (classic.dealIndex >= resetValue) {
                    classic.notificationTxt.setVisibility(View.GONE);
                    if (classic.cardForDistributionView.getAnimation() != null)
                        classic.cardForDistributionView.clearAnimation();
                    classic.cardForDistributionView.setVisibility(View.GONE);
                    classic.isDealing = true;
                    classic.cardCounterTxt.setText(String.format("%d", new Object[]{
                            Integer.valueOf(classic.cardsLeft)
                    }));
                    // dealIndex is zeroed before the first open card animates, so a later run
                    // starts counting from the beginning.
                    classic.dealIndex = 0;
                    classic.animateFirstOpenCard();
                } else {
                    if (classic.cardForDistributionView.getAnimation() != null)
                        classic.cardForDistributionView.clearAnimation();
                    // The next frame is picked by classic.animIndex, not by dealIndex.
                    classic.cardForDistributionView.startAnimation(frameAnimations[classic.animIndex]);
                }
            } else {
                // If isDealing is already set, the index is reset and no further animation is
                // started.
                classic.dealIndex = 0;
                if (classic.cardForDistributionView.getAnimation() != null)
                    classic.cardForDistributionView.clearAnimation();
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The deal sound plays at the start of each animation, only in the foreground.
        if (classic.isAppForeground())
            classic.helper.playDealSound();
    }

    final int repeatLimit;
    final int resetValue;
    final TranslateAnimation frameAnimations[];

    final HowToPlayClassic classic;


}

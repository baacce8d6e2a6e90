/*
 * Drives the pick-card animation in the classic tutorial. At its start, the helper is started when
 * the app is in the foreground, and the card parsed from c-7-0 is shown on the close-card view. At
 * its end, the pick view is hidden, the hand is redrawn with f-13-0, setCardBackground runs for 1,
 * 2 and 3, and the hand hint moves to card 10, which gets the click listener.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import app.model.Tile;

import java.util.Arrays;

/**
 * Handles animation events for card view transitions in the tutorial
 */
class TutorialAnimationListener implements Animation.AnimationListener {
    final HowToPlayClassic tutorial;

    TutorialAnimationListener(HowToPlayClassic parent) {
        this.tutorial = parent;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (tutorial.pickCardView.getAnimation() != null) {
            tutorial.pickCardView.clearAnimation();
        }
        // The pick view is hidden even when no animation was attached to it.
        tutorial.pickCardView.setVisibility(View.INVISIBLE);

        tutorial.showCards(tutorial.userCards, "f-13-0");
        tutorial.setCardBackground(1);
        tutorial.setCardBackground(2);
        tutorial.setCardBackground(3);

        if (tutorial.handAnimationView.getAnimation() != null) {
            tutorial.handAnimationView.clearAnimation();
            tutorial.handAnimationView.clearAnimation();
        }
        tutorial.showHandAnimation(tutorial.cardViews[10]);
        tutorial.cardViews[10].setOnClickListener(tutorial.cardClickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {

        if (tutorial.isAppForeground()) {
            tutorial.helper.start();
        }

        Tile card = tutorial.parseCard("c-7-0");
        String cardCode = tutorial.cardCode(card);
        // The close card changes only when its code is found in cardCodes. Its tag then stores
        // that code alongside the image.
        int index = Arrays.asList(tutorial.cardCodes).indexOf(cardCode);
        if (index != -1) {
            int cardDrawable = tutorial.cardDrawables[index];
            tutorial.closeCardView.setBackgroundResource(cardDrawable);
            tutorial.closeCardView.setTag(cardCode);
        }
    }
}

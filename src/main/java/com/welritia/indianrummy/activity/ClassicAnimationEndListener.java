/*
 * When the card-deal animation on HowToPlayClassic's cardtoDeal ends, this listener removes any
 * animation still attached to that view and hides it. It then passes control to
 * HowToPlayClassic.callAnimateThrowCard with the screen's current phase.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener class for AnimationEndListener events.
 */
class ClassicAnimationEndListener implements Animation.AnimationListener {
    final HowToPlayClassic howToPlay;

    ClassicAnimationEndListener(HowToPlayClassic classic) {
        howToPlay = classic;
    }

    public void onAnimationStart(Animation animation) {}

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        if (howToPlay.cardtoDeal.getAnimation() != null) {
            howToPlay.cardtoDeal.clearAnimation();
        }
        howToPlay.cardtoDeal.setVisibility(View.GONE);
        HowToPlayClassic.callAnimateThrowCard(howToPlay, howToPlay.phase);
    }
}

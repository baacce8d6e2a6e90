/*
 * Animation listener for the dealt card on the HowToPlayClassic screen. At start it plays the card
 * sound only while the app is in the foreground. At end it clears the animation and hides the
 * dealt card, then shows the user's cards with the stored card name. Last, it points the hand
 * animation and the click listener at the first card view.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.welritia.indianrummy.R;

class CardFlipListener implements AnimationListener {
    final HowToPlayClassic screen;
    final String cardName;

    CardFlipListener(HowToPlayClassic screen, String paramString) {
        this.screen = screen;
        this.cardName = paramString;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (this.screen.cardtoDeal.getAnimation() != null) {
            this.screen.cardtoDeal.clearAnimation();
        }
        this.screen.cardtoDeal.setBackgroundResource(R.drawable.card);
        this.screen.cardtoDeal.setVisibility(View.GONE);
        this.screen.showCards(this.screen.userCards, cardName);
        this.screen.showHandAnimation(this.screen.cardViews[0]);
        this.screen.cardViews[0].setOnClickListener(this.screen.cardClickListener);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (this.screen.isAppForeground()) {
            this.screen.helper.playCardSound();
        }
    }

}

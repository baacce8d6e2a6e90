package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class SlideAnimationListener implements Animation.AnimationListener {
    final HowToPlayClassic howToPlay;
    final TranslateAnimation slideAnimation;

    SlideAnimationListener(HowToPlayClassic howToPlay, TranslateAnimation translateAnimation) {
        this.howToPlay = howToPlay;
        slideAnimation = translateAnimation;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Removes the card view from layout and makes the hukum layout visible before starting its
     * slide, so the slide can be seen.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        howToPlay.cardForDistributionView.setVisibility(View.GONE);
        howToPlay.hukumLayout.setVisibility(View.VISIBLE);
        howToPlay.hukumLayout.startAnimation(slideAnimation);
    }
}

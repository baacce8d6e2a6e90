package com.welritia.indianrummy.activity;

import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

/**
 * End of the hukum card's last slide in the tutorial. The slide keeps its end position
 * (fillAfter), and the deal goes on by itself (HowToPlayStartRunnable), so nothing else follows.
 */
class HukamEndListener implements Animation.AnimationListener {
    final HowToPlayClassic howToPlay;

    HukamEndListener(HowToPlayClassic howToPlay) {
        this.howToPlay = howToPlay;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("HowToPlayClassic", "hukum card placed: " + howToPlay.hukumCard);
    }
}

package com.welritia.indianrummy.activity;

import android.animation.Animator;

/**
 * Listener of one card flip in the tutorial deal (flipCard). The flip ends face-on by itself and
 * the card face is set by BackgroundSetterTask, so no callback has work to do.
 */
class FlipAnimListener implements Animator.AnimatorListener {
    final HowToPlayClassic howToPlay;

    FlipAnimListener(HowToPlayClassic howToPlay) {
        this.howToPlay = howToPlay;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

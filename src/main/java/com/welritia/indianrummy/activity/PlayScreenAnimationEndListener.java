/*
 * Follows one view's animation on the play screen. When it starts, winAnimator starts if the
 * screen is in the foreground. When it ends, the view whose id among rightId, leftId, topId and
 * bottomId equals viewId has its animation cleared and is hidden. Each instance serves the single
 * view id it was built with.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class PlayScreenAnimationEndListener implements Animation.AnimationListener {
    final PlayScreen playScreen;
    final int viewId;

    PlayScreenAnimationEndListener(PlayScreen screen, int viewId) {
        playScreen = screen;
        this.viewId = viewId;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (playScreen.isInForeground())
            playScreen.winAnimator.start();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Posting with zero delay defers the hiding until after this end callback returns. The
        // Handler uses the looper of the thread calling onAnimationEnd.
        Handler handler = new Handler();
        final int id = viewId;
        // hide the view that finished animating
        handler.postDelayed(() -> {
            // An id matching none of the four leaves every view unchanged; if ids coincide, the
            // first match in this order wins.
            if (id == playScreen.rightId) {
                if (playScreen.rightView.getAnimation() != null)
                    playScreen.rightView.clearAnimation();
                playScreen.rightView.setVisibility(View.INVISIBLE);
            } else if (id == playScreen.leftId) {
                if (playScreen.leftView.getAnimation() != null)
                    playScreen.leftView.clearAnimation();
                playScreen.leftView.setVisibility(View.INVISIBLE);
            } else if (id == playScreen.topId) {
                if (playScreen.topView.getAnimation() != null)
                    playScreen.topView.clearAnimation();
                playScreen.topView.setVisibility(View.INVISIBLE);
            } else if (id == playScreen.bottomId) {
                if (playScreen.bottomView.getAnimation() != null)
                    playScreen.bottomView.clearAnimation();
                playScreen.bottomView.setVisibility(View.INVISIBLE);
            }
        }, 0);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

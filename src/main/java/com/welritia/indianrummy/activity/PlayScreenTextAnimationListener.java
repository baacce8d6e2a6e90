/*
 * When a text animation ends, empties the play screen's animated text and sets it GONE, through
 * runOnUiThread; start and repeat do nothing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenTextAnimationListener implements Animation.AnimationListener {
    final PlayScreen playScreen;
    PlayScreenTextAnimationListener(PlayScreen screen) {
        playScreen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        playScreen.runOnUiThread(() -> {
            playScreen.animatedText.setText("");
            playScreen.animatedText.setVisibility(View.GONE);
        });
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

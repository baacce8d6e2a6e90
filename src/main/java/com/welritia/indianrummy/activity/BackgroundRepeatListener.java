/*
 * On each repeat of the animation it listens to, looks up the drawable for the current open card
 * code and paints it onto both the dealing card view and the open card view. Start and end do
 * nothing.
 */
package com.welritia.indianrummy.activity;

import android.view.animation.Animation;

import java.util.Arrays;

class BackgroundRepeatListener implements Animation.AnimationListener {
    final PlayScreen playScreen;

    BackgroundRepeatListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
        // cardCodes and cardDrawables are read as parallel arrays: the position of openCardCode in
        // cardCodes picks the drawable at the same position. The code must be present in
        // cardCodes.
        int index = Arrays.asList(this.playScreen.cardCodes).indexOf(this.playScreen.openCardCode);
        this.playScreen.dealCardView.setBackgroundResource(this.playScreen.cardDrawables[index]);
        this.playScreen.openCardView.setBackgroundResource(this.playScreen.cardDrawables[index]);
    }

    public void onAnimationStart(Animation animation) {
    }
}

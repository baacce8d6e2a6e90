/*
 * One listener per chip animation view. When its animation ends, it hides its own chip view. Only
 * the listener whose index is the last view's index adds winChip to appSettings.hitTime, so the
 * amount is added once per set of chip animations.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

class WinChipsAnimListener implements Animation.AnimationListener {
    final int index;
    final Activity_Deal_Winner dealWinner;

    WinChipsAnimListener(Activity_Deal_Winner dealWinner, int index) {
        this.dealWinner = dealWinner;
        this.index = index;
    }

    public void onAnimationEnd(Animation animation) {
        this.dealWinner.chipAnimViews[this.index].setVisibility(View.GONE);
        // With 5 chip views, only index 4 adds winChip. If the last animation ends before the
        // others, the amount is added before every chip has been hidden.
        if (this.index == this.dealWinner.chipAnimViews.length - 1) {
            this.dealWinner.appSettings.hitTime = this.dealWinner.appSettings.hitTime + this.dealWinner.winChip;
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        Logger.log("Activity_Deal_Winner", "_WIN_CHIPS_ANIM :: AnimStart => " + this.index);
    }
}

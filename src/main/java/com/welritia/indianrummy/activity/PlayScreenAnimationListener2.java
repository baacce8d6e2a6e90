/*
 * Listener for one chip's fly animation on PlayScreen, identified by its index in
 * screen.chipViews. Each end hides that chip view and clears magicView's animation. Only the
 * listener for the last chip adds rewardChips to gameData.hitTime, refreshes chipsText and resets
 * magicView's background, so the reward is credited once per set of chips.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;

class PlayScreenAnimationListener2 implements Animation.AnimationListener {

    PlayScreenAnimationListener2(PlayScreen screen, int index) {
        this.screen = screen;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        screen.chipViews[index].setVisibility(View.GONE);
        if (screen.magicView.getAnimation() != null)
            screen.magicView.clearAnimation();
        // -1 + length is the last index; with 5 chip views, only the listener with index 4 credits
        // the reward.
        if (index == -1 + screen.chipViews.length) {
            PlayScreen playscreen = screen;
            playscreen.gameData.hitTime = playscreen.gameData.hitTime + screen.rewardChips;
            screen.chipsText.setText(String.format("%s",
                    new Object[]{screen.gameData
                            .formatAmount(screen.gameData.hitTime)}));
            screen.magicView.setBackgroundResource(R.drawable.magic_desh1);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Logs the chip index as each animation starts.
        Logger.log("PlayScreen", (new StringBuilder()).append(
                "Animation start => ").append(index).toString());
    }

    final PlayScreen screen;
    final int index;
}

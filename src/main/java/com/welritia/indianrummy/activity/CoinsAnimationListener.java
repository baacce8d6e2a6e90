/*
 * Reacts only when a PlayScreen animation ends. It hides the three chip icons, stores the JSON
 * array's entry count as the chip count, and reveals the chips icon with that number.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import org.json.JSONArray;

class CoinsAnimationListener implements Animation.AnimationListener {

    final PlayScreen screen;
    final JSONArray array;

    CoinsAnimationListener(PlayScreen playScreen, JSONArray jSONArray) {
        this.screen = playScreen;
        this.array = jSONArray;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.screen.chipIcon1.setVisibility(View.GONE);
        this.screen.chipIcon2.setVisibility(View.GONE);
        this.screen.chipIcon3.setVisibility(View.GONE);
        // The count is the number of array entries, not a sum of their values, so an empty array
        // shows 0.
        this.screen.chipCount = this.array.length();
        this.screen.chipCountText.setText(String.format("%d", new Object[]{Integer.valueOf(this.screen.chipCount)}));
        this.screen.chipsIcon.setVisibility(View.VISIBLE);
        this.screen.chipCountText.setVisibility(View.VISIBLE);
    }
}

/*
 * When the dealing card's animation ends, hides the flying card and shows the open card view with
 * the drawable that matches openCardCode.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import java.util.Arrays;

class HideAnimListener implements Animation.AnimationListener {
    final PlayScreen playScreen;

    HideAnimListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    public void onAnimationEnd(Animation animation) {
        this.playScreen.dealCardView.setVisibility(View.GONE);
        int cardRes = Arrays.asList(this.playScreen.cardCodes).indexOf(this.playScreen.openCardCode);
        // An openCardCode missing from cardCodes keeps the view's current background, but the view
        // is still made visible.
        if (cardRes != -1) {
            this.playScreen.openCardView.setBackgroundResource(this.playScreen.cardDrawables[cardRes]);
        }
        this.playScreen.openCardView.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Each time the animation repeats, this listener looks up the activity's hukumCard in cardCodes
 * and shows the drawable at the same position in cardDrawables on both the distribution card view
 * and the hukum layout. The two arrays must therefore stay index-aligned.
 */
package com.welritia.indianrummy.activity;

import android.view.animation.Animation;

import java.util.Arrays;

class HowToPlayAnimationListener2 implements Animation.AnimationListener {
    final HowToPlayClassic activity;

    HowToPlayAnimationListener2(HowToPlayClassic activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        int index = Arrays.asList(activity.cardCodes).indexOf(activity.hukumCard);
        activity.cardForDistributionView.setBackgroundResource(activity.cardDrawables[index]);
        activity.hukumLayout.setBackgroundResource(activity.cardDrawables[index]);
    }
}

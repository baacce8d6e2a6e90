/*
 * Reacts to the How-to-Play card animation by logging each start, end and repeat. When it ends, it
 * raises the deck arrow and calls animateHukamCard. On each repeat, it shows the open card through
 * the activity's static helper.
 */
package com.welritia.indianrummy.activity;

import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

class ClassicAnimationListener implements Animation.AnimationListener {

    final HowToPlayClassic activity;
    ClassicAnimationListener(HowToPlayClassic howToPlayClassic) {
        activity = howToPlayClassic;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Logger.log("HowToPlayClassic", "QQQQQQQQQQQQQQQ onAnimationStart :: ");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.log("HowToPlayClassic", "QQQQQQQQQQQQQQQ onAnimationEnd :: ");
        // bringToFront is called first, so the arrow is on top before animateHukamCard starts.
        activity.DeckarrowImage.bringToFront();
        activity.animateHukamCard();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Logger.log("HowToPlayClassic", "QQQQQQQQQQQQQQQ onAnimationRepeat :: ");
        HowToPlayClassic.callShowCardOnClose(activity, activity.openCard);
    }
}

/*
 * Finishes the card-throw step of the classic how-to-play demo: once the thrown card's animation
 * ends, it hides that card, opens the closed card through HowToPlayClassic.callShowCardOnClose and
 * makes the closed card clickable. It then restarts the pointing-hand hint on top of the other
 * views.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class HowToPlayClassicAnimationListener implements Animation.AnimationListener {
    final HowToPlayClassic activity;

    HowToPlayClassicAnimationListener(HowToPlayClassic activity) {

        this.activity = activity;
    }


    @Override
    public void onAnimationStart(Animation display_message) {

    }


    @Override
    public void onAnimationRepeat(Animation display_message) {

    }


    @Override
    public void onAnimationEnd(Animation display_message) {
        // The thrown card is hidden before its animation is cleared, so it does not flash back at
        // its start position.
        activity.ivuseronethrowcard.setVisibility(View.INVISIBLE);
        if (activity.ivuseronethrowcard.getAnimation() != null) {
            activity.ivuseronethrowcard.clearAnimation();
        }
        HowToPlayClassic.callShowCardOnClose(activity, "f-13-0");
        // The activity becomes the click listener only now, so the closed card cannot be tapped
        // while the throw is still animating.
        activity.closeCardView.setOnClickListener(activity);

        // Any earlier hand animation is cleared first, so startAnimation restarts the hint from
        // its first frame.
        if (activity.handOpenCardView.getAnimation() != null) {
            activity.handOpenCardView.clearAnimation();
        }
        activity.handOpenCardView.setVisibility(View.VISIBLE);
        activity.handOpenCardView.bringToFront();
        activity.handOpenCardView.startAnimation(activity.handAnimation);
    }

}

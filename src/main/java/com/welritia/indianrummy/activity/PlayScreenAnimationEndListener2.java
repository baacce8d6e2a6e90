/*
 * Hides a seat's animation overlay once its animation ends. The listener is built with one view
 * id, and at the end it posts a task that clears any animation still on the matching seat view and
 * makes that view invisible.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

class PlayScreenAnimationEndListener2 implements Animation.AnimationListener
{
    final PlayScreen screen;
    final int viewId;

    PlayScreenAnimationEndListener2(PlayScreen screen, int viewId)
    {
        this.screen = screen;
        this.viewId = viewId;
    }

    public void onAnimationStart( Animation animation)
    {
    }

    /**
     * The work goes to a Handler on the current thread's looper with no delay, so it runs after
     * this callback returns rather than inside the animation's own end notification.
     */
    public void onAnimationEnd( Animation animation)
    {
        Handler handler = new Handler();
        final int viewId = this.viewId;

        handler.postDelayed( () -> {
            // The id is checked against the four seat ids in order and only the first match is
            // handled; an id matching none leaves every seat unchanged.
            if (viewId == screen.seatOneId) {
                if (screen.seatOneAnimView.getAnimation() != null)
                    screen.seatOneAnimView.clearAnimation();

                screen.seatOneAnimView.setVisibility(View.INVISIBLE);
            } else if (viewId == screen.seatThreeId) {
                if (screen.seatThreeAnimView.getAnimation() != null)
                    screen.seatThreeAnimView.clearAnimation();

                screen.seatThreeAnimView.setVisibility(View.INVISIBLE);
            } else if (viewId == screen.seatFourId) {
                if (screen.seatFourAnimView.getAnimation() != null)
                    screen.seatFourAnimView.clearAnimation();

                screen.seatFourAnimView.setVisibility(View.INVISIBLE);
            } else if (viewId == screen.seatTwoId) {
                if (screen.seatTwoAnimView.getAnimation() != null)
                    screen.seatTwoAnimView.clearAnimation();

                screen.seatTwoAnimView.setVisibility(View.INVISIBLE);
            }
        }
        , 0);
    }

    public void onAnimationRepeat( Animation animation)
    {
    }
}

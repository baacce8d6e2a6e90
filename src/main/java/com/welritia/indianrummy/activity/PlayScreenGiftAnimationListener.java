/*
 * Right-side version of the gift fade-out: when the animation ends it shows the gift with the
 * given label in rightGiftView and hides the right gift icon, glow and label, logging the start
 * and the end.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

import com.welritia.indianrummy.utils.Logger;

class PlayScreenGiftAnimationListener implements Animation.AnimationListener
{
    final PlayScreen screen;
    final String label;

    PlayScreenGiftAnimationListener(PlayScreen screen, String label)
    {
        this.screen = screen;
        this.label = label;
    }


    public void onAnimationEnd(Animation animation)
    {
        screen.showGift(screen.rightGiftView, label);
        Logger.log("PlayScreen", "GIFTTT tO RIGHT => " + label);
        screen.rightGiftIcon.setVisibility(View.INVISIBLE);
        screen.rightGiftGlow.setVisibility(View.INVISIBLE);
        screen.rightGiftLabel.setVisibility(View.INVISIBLE);
    }


    /**
     * Only logs; nothing on screen changes when the animation starts.
     */
    public void onAnimationStart(Animation animation)
    {
        Logger.log("PlayScreen", "INNNNNNNNNNNNNNNNNNNNNNN =============> 2");
    }


    public void onAnimationRepeat(Animation animation)
    {}
}

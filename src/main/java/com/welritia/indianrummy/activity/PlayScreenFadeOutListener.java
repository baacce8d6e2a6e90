/*
 * When the gift fade-out animation ends, shows the gift of the given type in giftView and hides
 * the gift icon, glow and label while keeping their layout space.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;

class PlayScreenFadeOutListener implements Animation.AnimationListener
{
    final PlayScreen screen;
    final String type;

    PlayScreenFadeOutListener(PlayScreen screen, String type)
    {
        this.screen = screen;
        this.type = type;
    }


    public void onAnimationStart(Animation animation)
    {}


    public void onAnimationEnd(Animation animation)
    {
        screen.showGift(screen.giftView, type);
        screen.giftIcon.setVisibility(View.INVISIBLE);
        screen.giftGlow.setVisibility(View.INVISIBLE);
        screen.giftLabel.setVisibility(View.INVISIBLE);
    }


    public void onAnimationRepeat(Animation animation)
    {}
}

/*
 * Previous button on the how-to-play pager: plays the click sound and smooth-scrolls to the page
 * getTargetPage returns for an offset of -1.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class HowToPlayPreviousListener implements View.OnClickListener
{
    final HowToPlay play;

    HowToPlayPreviousListener(HowToPlay play)
    {
        this.play = play;
    }


    public void onClick(View v)
    {

        play.soundPlayer.play();
        play.pager.setCurrentItem(play.getTargetPage(-1), true);
    }
}

/*
 * Close button for the how-to-play screen: plays the click sound, finishes the screen and swaps in
 * a scale-out exit animation with no enter animation.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.R;

class HowToPlayCloseListener implements View.OnClickListener
{
    final HowToPlay play;

    HowToPlayCloseListener(HowToPlay play)
    {
        this.play = play;
    }


    public void onClick(View v)
    {
        play.soundPlayer.play();
        play.finish();
        play.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }
}

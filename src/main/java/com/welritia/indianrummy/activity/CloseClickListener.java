/*
 * On click, plays the click sound, finishes the help activity and runs the exit scale animation
 * with no enter animation.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.R;

class CloseClickListener implements View.OnClickListener {
    final Activity_Help help;

    CloseClickListener(Activity_Help help) {
        this.help = help;
    }

    public void onClick(View v) {
        this.help.soundManager.playClickSound();
        this.help.finish();
        this.help.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }
}

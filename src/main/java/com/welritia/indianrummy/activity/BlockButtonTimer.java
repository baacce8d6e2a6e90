/*
 * Counts down and, when it finishes, dismisses the profile's loader and flips the block button, so
 * the button changes only after the given delay.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;

import com.welritia.indianrummy.R;

class BlockButtonTimer extends CountDownTimer {
    final Profile profile;

    BlockButtonTimer(Profile profile, long j, long j2) {
        super(j, j2);
        this.profile = profile;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.profile.dismissLoader(0);
        // The tag must hold an integer before the timer finishes, because it is parsed here. A tag
        // of 0 becomes 1 with the unblock label, and any other value becomes 0 with the block
        // label.
        if (Integer.parseInt(this.profile.blockUserButton.getTag().toString()) == 0) {
            this.profile.blockUserButton.setTag(1);
            this.profile.blockUserButton.setText(this.profile.getResources().getString(R.string.unblock_user));
            return;
        }
        this.profile.blockUserButton.setTag(0);
        this.profile.blockUserButton.setText(String.format("%s", new Object[]{this.profile.getResources().getString(R.string.block_user)}));
    }
}

/*
 * Closes the promotion screen with an exit animation, ignoring taps that arrive too soon after the
 * last accepted one.
 */
package com.welritia.indianrummy.activity;

import android.os.SystemClock;
import android.view.View;

import com.welritia.indianrummy.R;

class NewGamePromCloseListener implements View.OnClickListener {
    final NewGameProm promActivity;
    NewGamePromCloseListener(NewGameProm prom) {
        promActivity = prom;
    }

    @Override
    public void onClick(View view) {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - promActivity.lastClickTime < 1000) {
            // Example: after an accepted tap at 5000 ms, a tap at 5600 ms returns here, while one
            // at 6000 ms closes the screen.
            return;
        }
        // helper.close runs before the time is recorded and the activity finishes.
        promActivity.helper.close();
        promActivity.lastClickTime = SystemClock.elapsedRealtime();
        promActivity.finish();
        promActivity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
    }
}

/*
 * Runnable that shows the level-up star background and starts the activity's level-up animation on
 * it; like any view change, it must run on the UI thread.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class LevelupRunnable implements Runnable {

    LevelupRunnable(Activity_New_Levelup levelup) {
        this.levelup = levelup;
    }

    @Override
    public void run() {
        // The background is shown before its animation starts.
        levelup.starBackground.setVisibility(View.VISIBLE);
        levelup.starBackground.startAnimation(levelup.levelUpAnimation);
    }

    final Activity_New_Levelup levelup;
}

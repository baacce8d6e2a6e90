/*
 * Hides the play screen's popup view, then starts the popup exit animation on that same view.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class PlayScreenAnimationRunnable implements Runnable {
    private final PlayScreen screen;

    PlayScreenAnimationRunnable(PlayScreen activity) {
        screen = activity;
    }

    @Override
    public void run() {
        screen.popupView.setVisibility(View.GONE);
        screen.popupView.startAnimation(screen.popupExitAnimation);
    }
}

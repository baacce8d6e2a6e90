/*
 * A Runnable that restarts the circular progress for the hukum card, then makes that card
 * clickable and fully opaque again.
 */
package com.welritia.indianrummy.activity;

class HukumCardEnableTask implements Runnable {

    final PlayScreen screen;

    HukumCardEnableTask(PlayScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.intializeCircularProgress(true, "ANIMATE HUKUM CARD");
        screen.hukumCardView.setClickable(true);
        screen.hukumCardView.setAlpha(1.0f);
    }
}

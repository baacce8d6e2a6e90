/*
 * Hides the five scratch views of ScratchGame when run. An exception from any of them, such as a
 * null view, is printed and stops the remaining hides.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class ScratchViewHider implements Runnable {

    final ScratchGame game;

    ScratchViewHider(ScratchGame scratchGame) {
        this.game = scratchGame;
    }

    @Override
    public void run() {
        try {
            this.game.scratchView1.setVisibility(View.GONE);
            this.game.scratchView2.setVisibility(View.GONE);
            this.game.scratchView3.setVisibility(View.GONE);
            this.game.scratchView4.setVisibility(View.GONE);
            this.game.scratchView5.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

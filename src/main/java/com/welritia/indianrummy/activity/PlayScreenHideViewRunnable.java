/*
 * When run, makes the play screen's autoHideView invisible. INVISIBLE keeps its layout space,
 * unlike GONE.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class PlayScreenHideViewRunnable implements Runnable {
   final PlayScreen screen;

   PlayScreenHideViewRunnable(PlayScreen screen) {
      this.screen = screen;
   }

   @Override
   public void run() {
      this.screen.autoHideView.setVisibility(View.INVISIBLE);
   }
}

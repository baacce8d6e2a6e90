/*
 * Runnable that, when run, sets the stored ImageView's background to the stored drawable resource
 * id; all three values are fixed at construction.
 */
package com.welritia.indianrummy.activity;

import android.widget.ImageView;

class BackgroundSetter implements Runnable {

    final PlayScreen screen;
   final ImageView view;
   final int resourceId;

    BackgroundSetter(final PlayScreen screen, final ImageView view, final int resourceId) {
      super();
      this.screen = screen;
      this.view = view;
      this.resourceId = resourceId;
   }
   
   public void run() {
      this.view.setBackgroundResource(this.resourceId);
   }
}

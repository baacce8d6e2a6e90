/*
 * When run, sends a synthetic touch event with action 1 (MotionEvent.ACTION_UP) at coordinates 0,0
 * to the given image view, using the down and event times supplied by the HowToPlayClassic caller.
 */
package com.welritia.indianrummy.activity;

import android.view.MotionEvent;
import android.widget.ImageView;

class TouchEventRunnable implements Runnable {
   final long downTime;
   final long eventTime;
   final ImageView view;
   final HowToPlayClassic howToPlay;

   TouchEventRunnable(final HowToPlayClassic howToPlay, final long downTime, final long eventTime, final ImageView view) {
      super();
      this.howToPlay = howToPlay;
      this.downTime = downTime;
      this.eventTime = eventTime;
      this.view = view;
   }
   
   public void run() {
      final MotionEvent obtain = MotionEvent.obtain(downTime, eventTime, 1, 0.0f, 0.0f, 0);
      this.view.dispatchTouchEvent(obtain);
   }
}

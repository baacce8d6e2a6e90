/*
 * Returns true for every touch, so the view consumes all events and its own touch handling never
 * runs.
 */
package com.welritia.indianrummy.activity;

import android.view.MotionEvent;
import android.view.View;

class VipCenterTouchBlocker2 implements View.OnTouchListener {
   final Vip_Center center;

   VipCenterTouchBlocker2(Vip_Center center) {
      this.center = center;
   }

   @Override
   public boolean onTouch(View view, MotionEvent event) {
      return true;
   }
}

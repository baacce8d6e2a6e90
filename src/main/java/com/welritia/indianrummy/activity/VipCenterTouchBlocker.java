/*
 * Touch listener that consumes every touch event it receives, so the view it is attached to takes
 * all touches and they go no further.
 */
package com.welritia.indianrummy.activity;

import android.view.MotionEvent;
import android.view.View;

class VipCenterTouchBlocker implements View.OnTouchListener {
    final Vip_Center center;

    VipCenterTouchBlocker(Vip_Center center)
    {
        this.center = center;
    }


    public boolean onTouch( View v, MotionEvent event)
    {
        return true;
    }
}

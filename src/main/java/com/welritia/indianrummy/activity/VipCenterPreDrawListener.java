/*
 * Sizes the thumb of the progress bar at the current VIP level before it draws. The star bitmap is
 * scaled to a square whose side follows the screen height and set as that bar's thumb, and the
 * listener then unregisters so this happens once.
 */
package com.welritia.indianrummy.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.welritia.indianrummy.R;

class VipCenterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Vip_Center center;

    VipCenterPreDrawListener(Vip_Center center)
    {
        this.center = center;
    }

    public boolean onPreDraw() {
        Resources res = center.getResources();
        Drawable indicator = res.getDrawable(R.drawable.vd_bkgvip_progressstardash11);

        //Check the screen resolution then change the indicator size
        int width;
        int indicatorSize;
        // Only an exact 2048 x 1536 display uses 15, every other display 20; side = screenHeight *
        // size / 720 in integer math, e.g. 1080 * 20 / 720 = 30 px.
        if(center.getResources().getDisplayMetrics().widthPixels == 2048 && center.getResources().getDisplayMetrics().heightPixels == 1536){
            indicatorSize = 15;
            width = (center.settings.screenHeight*indicatorSize)/720;
        } else {
            indicatorSize = 20;
            width = (center.settings.screenHeight*indicatorSize)/720;
        }

        // The cast requires the indicator drawable to be a BitmapDrawable.
        Bitmap b = ((BitmapDrawable)indicator).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, width, true);
        BitmapDrawable indicator_resized = new BitmapDrawable(res, bitmapResized);
        indicator_resized.setBounds(0, 0, indicator_resized.getIntrinsicWidth(), indicator_resized.getIntrinsicHeight());

        center.progressBars[center.level].setThumb(indicator_resized);

        center.progressBars[center.level].getViewTreeObserver().removeOnPreDrawListener(this);

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}

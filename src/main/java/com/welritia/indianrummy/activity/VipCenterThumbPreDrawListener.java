/*
 * Applies the same thumb sizing as for the level bars to the single progressBar. The star bitmap
 * is scaled to a square sized from the screen height and set as the thumb, and the listener
 * removes itself after the first success.
 */
package com.welritia.indianrummy.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewTreeObserver;

import com.welritia.indianrummy.R;

class VipCenterThumbPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final Vip_Center center;

    VipCenterThumbPreDrawListener(Vip_Center center)
    {
        this.center = center;
    }

    public boolean onPreDraw() {
        try {
            Resources res = center.getResources();
            Drawable indicator = res.getDrawable(R.drawable.vd_bkgvip_progressstardash11);

            //Check the screen resolution then change the indicator size
            int width;
            int indicatorSize;
            // Side = screenHeight * size / 720 with integer division, where size is 15 only on an
            // exact 2048 x 1536 display and 20 otherwise, e.g. 1536 * 15 / 720 = 32 px.
            if(center.getResources().getDisplayMetrics().widthPixels == 2048 && center.getResources().getDisplayMetrics().heightPixels == 1536){
                indicatorSize = 15;
                width = (center.settings.screenHeight*indicatorSize)/720;
            } else {
                indicatorSize = 20;
                width = (center.settings.screenHeight*indicatorSize)/720;
            }

            Bitmap b = ((BitmapDrawable)indicator).getBitmap();
            Bitmap bitmapResized = Bitmap.createScaledBitmap(b, width, width, true);
            BitmapDrawable indicator_resized = new BitmapDrawable(res, bitmapResized);
            indicator_resized.setBounds(0, 0, indicator_resized.getIntrinsicWidth(), indicator_resized.getIntrinsicHeight());

            center.progressBar.setThumb(indicator_resized);

            center.progressBar.getViewTreeObserver().removeOnPreDrawListener(this);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // Returning true in every case lets the draw pass continue.
        return true;
    }
}

/*
 * Places every view in winner.chipAnimViews on each global layout callback. It reads chipsIcon's
 * screen position into the shared location array, moves each frame to that x and to y plus
 * chipGap(), and sizes it to scaleWidth(30) on both sides. All frames therefore end up at the same
 * spot.
 */
package com.welritia.indianrummy.activity;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

class ViewPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int[] location;
    final Activity_Deal_Winner winner;

    @Override
    public void onGlobalLayout() {
        // getLocationOnScreen needs an array of at least two ints, and the same array is
        // overwritten on every callback.
        winner.chipsIcon.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1] + winner.chipGap();
        int size = winner.scaleWidth(30);
        for (ImageView frame : winner.chipAnimViews) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) frame.getLayoutParams();
            params.width = size;
            params.height = size;
            params.leftMargin = x;
            params.topMargin = y;
        }
    }

    ViewPositionListener(final Activity_Deal_Winner winner, int[] iArr) {
        this.winner = winner;
        location = iArr;
    }

}

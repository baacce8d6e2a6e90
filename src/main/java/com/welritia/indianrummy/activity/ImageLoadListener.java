package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Only a successful load does anything. On failure or cancel, progressThree stays visible.
 */
class ImageLoadListener implements a_2 {
    final Activity_WeeklyWinnerNew weeklyWinner;

    ImageLoadListener(Activity_WeeklyWinnerNew weeklyWinner) {
        this.weeklyWinner = weeklyWinner;
    }

    public void a(String str, View view) {
    }

    public void a(String str, View view, b_2 failReason) {
    }

    public void a(String str, View view, Bitmap bitmap) {
        // 4 is View.INVISIBLE, so the view keeps its layout space.
        this.weeklyWinner.progressThree.setVisibility(4);
    }

    public void b(String str, View view) {
    }
}

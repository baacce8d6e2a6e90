package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Avatar listener for the third weekly winner. Only the callback that receives a bitmap acts: it
 * hides progressThree (4 is View.INVISIBLE).
 */
class WinnerThreeUploadListener implements a_2 {
    final Activity_WeeklyWinnerNew activity;

    WinnerThreeUploadListener(final Activity_WeeklyWinnerNew activity) {
        this.activity = activity;
    }
    @Override
    public void a(final String s, final View view, final b_2 reason) {}
    @Override
    public void a(final String s, final View view) {}
    @Override
    public void a(final String s, final View view, final Bitmap bitmap) {
        this.activity.progressThree.setVisibility(4);
    }
    @Override
    public void b(final String s, final View view) {}
}

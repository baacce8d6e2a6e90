package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Progress for the first image. The two-argument a() shows firstImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class FirstImageLoadListener implements a_2 {
    final PlayScreen playScreen;

    FirstImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void a(String str, View view) {
        this.playScreen.firstImageProgress.setVisibility(0);
    }

    @Override
    public void a(String str, View view, b_2 failReason) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }

    @Override
    public void b(String str, View view) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }
}

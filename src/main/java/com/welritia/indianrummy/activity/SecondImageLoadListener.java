package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Progress for the second image. The two-argument a() shows secondImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class SecondImageLoadListener implements a_2 {
    final PlayScreen playScreen;

    SecondImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void a(String str, View view) {
        this.playScreen.secondImageProgress.setVisibility(0);
    }

    @Override
    public void a(String str, View view, b_2 failReason) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }

    @Override
    public void b(String str, View view) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }
}

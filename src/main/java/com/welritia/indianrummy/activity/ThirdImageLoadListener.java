package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Progress for the third image. The two-argument a() shows thirdImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class ThirdImageLoadListener implements a_2 {
    final PlayScreen playScreen;

    ThirdImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void a(String str, View view) {
        this.playScreen.thirdImageProgress.setVisibility(0);
    }

    @Override
    public void a(String str, View view, b_2 failReason) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }

    @Override
    public void b(String str, View view) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }

    @Override
    public void a(String str, View view, Bitmap bitmap) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }
}

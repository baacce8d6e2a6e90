package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Drives the play screen's imageProgress. It is visible for the two-argument a and hidden for b
 * and both three-argument a callbacks.
 */
class PlayScreenImageListener implements a_2 {
    private final PlayScreen screen;

    PlayScreenImageListener(PlayScreen activity) {
        screen = activity;
    }

    @Override
    public void a(String imageUri, View view) {
        screen.imageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        screen.imageProgress.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        screen.imageProgress.setVisibility(View.GONE);

    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        screen.imageProgress.setVisibility(View.GONE);

    }
}

package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Only the bitmap callback hides progressBar. The others are empty, so the bar stays as it was if
 * no bitmap arrives.
 */
class NewGameBitmapListener implements a_2 {
    private final NewGameProm newGame;

    NewGameBitmapListener(NewGameProm activity) {
        newGame = activity;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void b(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        newGame.progressBar.setVisibility(View.GONE);
    }
}

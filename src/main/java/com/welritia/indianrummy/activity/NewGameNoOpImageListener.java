package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * All four callbacks are empty, so these images load with no progress or failure handling.
 */
class NewGameNoOpImageListener implements a_2 {
    private final NewGameProm newGame;

    NewGameNoOpImageListener(NewGameProm activity) {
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
    }
}

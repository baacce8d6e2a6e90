/*
 * Hides the new game screen's progress bar once an image has finished loading. The other three
 * loading callbacks do nothing.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class NewGameBitmapListener implements ImageLoadingListener {
    private final NewGameProm newGame;

    NewGameBitmapListener(NewGameProm activity) {
        newGame = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * A failed or cancelled load leaves the progress bar in whatever state it already had.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        newGame.progressBar.setVisibility(View.GONE);
    }
}

/*
 * Image loading listener whose four callbacks all have empty bodies. A load given this listener
 * makes no change to the new game screen.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class NewGameNoOpImageListener implements ImageLoadingListener {
    private final NewGameProm newGame;

    NewGameNoOpImageListener(NewGameProm activity) {
        newGame = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
    }

    /**
     * Even on completion the progress bar is left untouched, unlike NewGameBitmapListener.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}

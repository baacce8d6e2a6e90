/*
 * Shows the play screen's image progress spinner while an image loads. It hides the spinner when
 * the load completes, fails or is cancelled.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PlayScreenImageListener implements ImageLoadingListener {
    private final PlayScreen screen;

    PlayScreenImageListener(PlayScreen activity) {
        screen = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The spinner is a single view on PlayScreen. Overlapping loads through this listener
        // share it, and the first load to end hides it for all.
        screen.imageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        screen.imageProgress.setVisibility(View.GONE);
    }

    /**
     * A failure only hides the spinner; no fallback image is set here.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        screen.imageProgress.setVisibility(View.GONE);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        screen.imageProgress.setVisibility(View.GONE);

    }
}

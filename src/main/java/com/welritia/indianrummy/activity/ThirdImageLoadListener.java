/*
 * Image loader callbacks for PlayScreen's thirdImageProgress. The indicator is visible while a
 * load runs and is hidden on completion, failure or cancellation alike.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the third image. onLoadingStarted shows thirdImageProgress; the other three
 * callbacks hide it.
 */
class ThirdImageLoadListener implements ImageLoadingListener {
    final PlayScreen playScreen;

    ThirdImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        // The URI and view are ignored, so every load through this listener toggles the same
        // indicator, and the first load to end hides it.
        this.playScreen.thirdImageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.playScreen.thirdImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.playScreen.thirdImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.playScreen.thirdImageProgress.setVisibility(View.GONE);
    }
}

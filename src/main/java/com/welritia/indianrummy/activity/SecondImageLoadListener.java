/*
 * Image loader callbacks for PlayScreen's secondImageProgress. The indicator is shown when a load
 * starts and hidden whether the load completes, fails or is cancelled.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the second image. onLoadingStarted shows secondImageProgress; the other three
 * callbacks hide it.
 */
class SecondImageLoadListener implements ImageLoadingListener {
    final PlayScreen playScreen;

    SecondImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        // The URI and view are ignored, so overlapping loads through this listener share the one
        // indicator, and the first to end hides it.
        this.playScreen.secondImageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.playScreen.secondImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.playScreen.secondImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.playScreen.secondImageProgress.setVisibility(View.GONE);
    }
}

package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the first image. The two-argument a() shows firstImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class FirstImageLoadListener implements ImageLoadingListener {
    final PlayScreen playScreen;

    FirstImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        this.playScreen.firstImageProgress.setVisibility(0);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.playScreen.firstImageProgress.setVisibility(8);
    }
}

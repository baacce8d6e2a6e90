package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the second image. The two-argument a() shows secondImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class SecondImageLoadListener implements ImageLoadingListener {
    final PlayScreen playScreen;

    SecondImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        this.playScreen.secondImageProgress.setVisibility(0);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.playScreen.secondImageProgress.setVisibility(8);
    }
}

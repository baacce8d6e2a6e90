package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the third image. The two-argument a() shows thirdImageProgress; the other three
 * callbacks hide it (8 is View.GONE).
 */
class ThirdImageLoadListener implements ImageLoadingListener {
    final PlayScreen playScreen;

    ThirdImageLoadListener(PlayScreen playScreen) {
        this.playScreen = playScreen;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        this.playScreen.thirdImageProgress.setVisibility(0);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.playScreen.thirdImageProgress.setVisibility(8);
    }
}

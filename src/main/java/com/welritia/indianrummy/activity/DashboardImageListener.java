package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * None of these overrides call super. isExited (offer loaded) becomes true only when a bitmap arrives. b
 * and the FailReason callback hide the whole offer frame and mark it unloaded.
 */
class DashboardImageListener extends SimpleImageLoadingListener {
    private final Dashboard_new dashboard;

    DashboardImageListener(Dashboard_new activity) {
        dashboard = activity;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.appData.isExited = true;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.webOfferFrame.setVisibility(View.GONE);
        dashboard.appData.isExited = false;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        dashboard.webOfferProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        dashboard.webOfferProgress.setVisibility(View.GONE);
        dashboard.webOfferFrame.setVisibility(View.GONE);
        dashboard.appData.isExited = false;
    }
}

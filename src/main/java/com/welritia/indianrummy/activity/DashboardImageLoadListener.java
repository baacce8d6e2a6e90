/*
 * Image loader callbacks that drive the dashboard's single userImageProgress indicator. The
 * spinner stays up from the start of a load until it completes, fails or is cancelled, so every
 * ending path must hide it.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Progress for the dashboard user image. onLoadingStarted shows userImageProgress; the other
 * three callbacks hide it.
 */
class DashboardImageLoadListener implements ImageLoadingListener {
    final Dashboard_new dashboard;

    DashboardImageLoadListener(Dashboard_new dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onLoadingStarted(String str, View view) {
        // The URI and view arguments are ignored. If several loads share this listener they share
        // one spinner, and the first load to end hides it for all of them.
        this.dashboard.userImageProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String str, View view, FailReason failReason) {
        this.dashboard.userImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String str, View view) {
        this.dashboard.userImageProgress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        this.dashboard.userImageProgress.setVisibility(View.GONE);
    }
}

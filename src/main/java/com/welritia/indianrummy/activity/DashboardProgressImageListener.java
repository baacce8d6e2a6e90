/*
 * Tracks one image load by showing the given progress bar while loading and hiding it when the
 * load completes, is cancelled or fails. On failure it also sets the default profile drawable as
 * the background of the given image view.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.welritia.indianrummy.R;

/**
 * Adds spinner handling on top of SimpleImageLoadingListener. Every override calls super first, so the base behaviour
 * still runs.
 */
class DashboardProgressImageListener extends SimpleImageLoadingListener {
    private final Dashboard_new dashboard;
    private final ProgressBar progressBar;
    private final ImageView imageView;

    /**
     * The bar and image view are fixed for each instance, so each image being loaded needs its own
     * listener.
     */
    DashboardProgressImageListener(Dashboard_new activity, ProgressBar bar, ImageView view) {
        dashboard = activity;
        progressBar = bar;
        imageView = view;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        // The start callback shows the spinner and each of the three end callbacks hides it, so
        // the spinner is hidden after any outcome.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        progressBar.setVisibility(View.GONE);
        imageView.setBackgroundResource(R.drawable.photo_profile);
    }
}

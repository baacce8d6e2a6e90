/*
 * Image-loading listener for the Weekly_winner_ownuser screen that ties the owner's progress bar
 * to image loads: shown when loading starts, hidden on completion, cancellation or failure. Each
 * override calls the SimpleImageLoadingListener base method first and then changes only the bar's
 * visibility.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener2 extends SimpleImageLoadingListener {
    final Weekly_winner_ownuser owner;

    ImageLoadListener2(final Weekly_winner_ownuser owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        super.onLoadingComplete(s, view, bitmap);
        // Complete, cancelled and failed all hide the bar, so it never stays up
        // after a load ends.
        this.owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(final String s, final View view) {
        super.onLoadingCancelled(s, view);
        this.owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(final String s, final View view, final FailReason failReason) {
        super.onLoadingFailed(s, view, failReason);
        this.owner.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingStarted(final String s, final View view) {
        super.onLoadingStarted(s, view);
        this.owner.progressBar.setVisibility(View.VISIBLE);
    }
}

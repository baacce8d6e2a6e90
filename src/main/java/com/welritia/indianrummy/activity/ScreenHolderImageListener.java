/*
 * Drives the buddies profile loader spinner during an image load. It reaches the spinner through
 * the handler's buddiesActivity, making it visible on start and gone on completion, failure or
 * cancellation.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ScreenHolderImageListener implements ImageLoadingListener {
    private final BuddiesMessageHandler holder;

    /**
     * Only the handler is kept. The activity is looked up through it at each callback, so it is
     * whatever buddiesActivity holds at that moment.
     */
    ScreenHolderImageListener(BuddiesMessageHandler handler) {
        holder = handler;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.buddiesActivity.profileLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.buddiesActivity.profileLoader.setVisibility(View.GONE);
    }
}

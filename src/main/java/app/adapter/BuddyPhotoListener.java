/*
 * Receives image loader callbacks for one BuddiesAdapter row. It keeps that row's BuddyViewHolder
 * so each load event can reach its progressBar, and it holds the adapter alongside.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Toggles the holder's progressBar. It is shown on onLoadingStarted and hidden on
 * onLoadingCancelled, onLoadingFailed and onLoadingComplete.
 */
class BuddyPhotoListener implements ImageLoadingListener {

    final BuddiesAdapter adapter;
    final BuddiesAdapter.BuddyViewHolder holder;

    BuddyPhotoListener(BuddiesAdapter adapter, BuddiesAdapter.BuddyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Hidden with GONE, so the progressBar also stops taking layout space once the load stops.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A successful load ends the same way as a failure or cancellation, leaving only the
        // loaded image visible.
        holder.progressBar.setVisibility(View.GONE);
    }
}

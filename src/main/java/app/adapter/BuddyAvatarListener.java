/*
 * Receives the image loader's callbacks for one BuddiesAdapter row. It holds the BuddyViewHolder
 * captured at bind time, so start and end events show and hide that holder's progressBar.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Drives the same progressBar as BuddyPhotoListener. It is visible only between onLoadingStarted
 * and any later callback.
 */
class BuddyAvatarListener implements ImageLoadingListener {
    final BuddiesAdapter adapter;
    final BuddiesAdapter.BuddyViewHolder holder;

    BuddyAvatarListener(BuddiesAdapter adapter, BuddiesAdapter.BuddyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Shown again at every load start, because each of the three end callbacks sets it to
        // GONE.
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Cancellation counts as an end of the load, so the spinner is hidden the same way as on
        // failure or completion.
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }
}

/*
 * Keeps an inbox row's progress bar in step with its image load. The bar is shown when loading
 * starts and removed from layout with GONE when the load completes, fails or is cancelled. It
 * always acts on the InboxHolder captured when the load was requested.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ProgressImageListener implements ImageLoadingListener {
    final InboxAdapter adapter;
    final InboxAdapter.InboxHolder holder;

    ProgressImageListener(InboxAdapter aHandler, InboxAdapter.InboxHolder aHolder) {
        this.adapter = aHandler;
        this.holder = aHolder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Each way a load can end hides the bar, so it does not stay up after loading stops.
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.holder.progressBar.setVisibility(View.GONE);
    }
}

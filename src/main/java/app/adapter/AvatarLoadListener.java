/*
 * Receives the image loader's callbacks for a single AvatarAdapter row. It holds the adapter and
 * that row's AvatarHolder, so each callback reaches the spinner of the row that was bound when the
 * load began.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows the holder's loader when onLoadingStarted runs. Every other callback hides it, so any
 * ending of a load clears the spinner.
 */
class AvatarLoadListener implements ImageLoadingListener {
    final AvatarAdapter adapter;
    final AvatarAdapter.AvatarHolder holder;

    AvatarLoadListener(AvatarAdapter adapter, AvatarAdapter.AvatarHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The loader goes back to VISIBLE even on a reused row whose spinner an earlier load had
        // hidden.
        holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // GONE instead of INVISIBLE, so the hidden spinner also gives up its layout space.
        holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        holder.loader.setVisibility(View.GONE);
    }
}

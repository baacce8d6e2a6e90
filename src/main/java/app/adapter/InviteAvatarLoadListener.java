package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for loading avatar image in an invite item.
 * Shows/hides progress indicator.
 */
class InviteAvatarLoadListener implements ImageLoadingListener {

    /**
     * Outer adapter.
     */
    final InviteAdapter adapter;

    /**
     * ViewHolder containing the loader.
     */
    final InviteAdapter.InviteViewHolder holder;

    /**
     * Creates listener.
     * @param adapter Adapter reference.
     * @param holder Item view holder.
     */
    InviteAvatarLoadListener(InviteAdapter adapter, InviteAdapter.InviteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * This is the only callback that shows the loader. The other three all hide it.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Hides the loader. The two callbacks below do the same.
        this.holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
        this.holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this.holder.loader.setVisibility(View.GONE);
    }
}

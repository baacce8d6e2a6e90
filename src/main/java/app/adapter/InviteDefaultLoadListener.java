package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Listener for loading an invite item image.
 * Displays or hides progress loader accordingly.
 */
class InviteDefaultLoadListener implements ImageLoadingListener {

    /**
     * Outer adapter.
     */
    final InviteAdapter adapter;

    /**
     * Target item holder.
     */
    final InviteAdapter.InviteViewHolder holder;

    /**
     * Constructor.
     * @param adapter Owner adapter.
     * @param holder ViewHolder that wraps the target view.
     */
    InviteDefaultLoadListener(InviteAdapter adapter, InviteAdapter.InviteViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Same callbacks as InviteAvatarLoadListener. getView picks this one for URLs used as given,
     * without the zoneCode prefix.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        this.holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Hides the loader. So do the two callbacks below. Only the two-argument a shows it.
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

package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listener that handles the visual state of the avatar loader
 * while loading, canceled or completed.
 */
class LeaderboardLoadListener extends SimpleImageLoadingListener {

    /**
     * Outer adapter instance.
     */
    final LeaderboardAdapter adapter;

    /**
     * Holder containing the progress indicator.
     */
    final LeaderboardAdapter.LeaderboardViewHolder holder;

    /**
     * Constructor.
     * @param adapter Outer adapter.
     * @param holder Item view holder.
     */
    LeaderboardLoadListener(LeaderboardAdapter adapter,
                            LeaderboardAdapter.LeaderboardViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Called when the image load is completed successfully.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Each callback calls super first and then sets the loader's visibility.
        super.onLoadingComplete(imageUri, view, loadedImage);
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when loading is cancelled.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        super.onLoadingCancelled(imageUri, view);
        // Cancel, failure and success all hide the loader, so it stays up only until one of them
        // arrives.
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when loading fails.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        super.onLoadingFailed(imageUri, view, failReason);
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when the image starts loading.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
        super.onLoadingStarted(imageUri, view);
        // This is the only callback that makes the loader visible.
        this.holder.loader.setVisibility(View.VISIBLE);
    }
}

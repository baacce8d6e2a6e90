package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.c_2;

/**
 * Listener that handles the visual state of the avatar loader
 * while loading, canceled or completed.
 */
class LeaderboardLoadListener extends c_2 {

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
    public void a(String imageUri, View view, Bitmap loadedImage) {
        // Each callback calls super first and then sets the loader's visibility.
        super.a(imageUri, view, loadedImage);
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when loading is cancelled.
     */
    @Override
    public void b(String imageUri, View view) {
        super.b(imageUri, view);
        // Cancel, failure and success all hide the loader, so it stays up only until one of them
        // arrives.
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when loading fails.
     */
    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        super.a(imageUri, view, failReason);
        this.holder.loader.setVisibility(View.GONE);
    }

    /**
     * Called when the image starts loading.
     */
    @Override
    public void a(String imageUri, View view) {
        super.a(imageUri, view);
        // This is the only callback that makes the loader visible.
        this.holder.loader.setVisibility(View.VISIBLE);
    }
}

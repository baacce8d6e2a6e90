package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Listener for loading avatar image in an invite item.
 * Shows/hides progress indicator.
 */
class InviteAvatarLoadListener implements a_2 {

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
    public void a(String imageUri, View view) {
        this.holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        // Hides the loader. The two callbacks below do the same.
        this.holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 reason) {
        this.holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        this.holder.loader.setVisibility(View.GONE);
    }
}

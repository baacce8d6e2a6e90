package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Toggles the holder's progressBar. It is shown on the two-argument a() and hidden on b() and on
 * both three-argument callbacks.
 */
class BuddyPhotoListener implements a_2 {

    final BuddiesAdapter adapter;
    final BuddiesAdapter.BuddyViewHolder holder;

    BuddyPhotoListener(BuddiesAdapter adapter, BuddiesAdapter.BuddyViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void a(String imageUri, View view) {
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        holder.progressBar.setVisibility(View.GONE);
    }
}

package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Drives the same progressBar as BuddyPhotoListener. It is visible only between the two-argument
 * a() and any later callback.
 */
class BuddyAvatarListener implements a_2 {
    final BuddiesAdapter adapter;
    final BuddiesAdapter.BuddyViewHolder holder;

    BuddyAvatarListener(BuddiesAdapter adapter, BuddiesAdapter.BuddyViewHolder holder) {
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

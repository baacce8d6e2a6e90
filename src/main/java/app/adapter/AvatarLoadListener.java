package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Shows the holder's loader when the two-argument a() runs. Every other callback hides it, so any
 * ending of a load clears the spinner.
 */
class AvatarLoadListener implements a_2 {
    final AvatarAdapter adapter;
    final AvatarAdapter.AvatarHolder holder;

    AvatarLoadListener(AvatarAdapter adapter, AvatarAdapter.AvatarHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void a(String imageUri, View view) {
        holder.loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        holder.loader.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        holder.loader.setVisibility(View.GONE);
    }
}

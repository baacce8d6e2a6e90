package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Only the Bitmap callback hides the row's progress bar. After any other callback it stays visible
 * as bound.
 */
class MoreGameLoadListener implements a_2 {

    final MoreGamesAdapter adapter;
    final MoreGamesAdapter.MoreGameHolder holder;

    MoreGameLoadListener(MoreGamesAdapter adapter, MoreGamesAdapter.MoreGameHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void a(String imageUri, View view) {
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void b(String imageUri, View view) {
    }
}

package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * The progress bar is shown by the two-argument a and hidden by b and by both three-argument a
 * overloads, so it ends hidden however the load ends.
 */
class ProgressImageListener implements a_2 {
    final InboxAdapter adapter;
    final InboxAdapter.InboxHolder holder;

    ProgressImageListener(InboxAdapter aHandler, InboxAdapter.InboxHolder aHolder) {
        this.adapter = aHandler;
        this.holder = aHolder;
    }

    @Override
    public void a(String imageUri, View view) {
        this.holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void b(String imageUri, View view) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, b_2 failReason) {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        this.holder.progressBar.setVisibility(View.GONE);
    }
}

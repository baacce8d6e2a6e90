/*
 * Receives the image loader's callbacks for one more-games row. MoreGamesAdapter shows the row's
 * spinner before each load, and this listener hides it only on onLoadingComplete; start, failure
 * and cancellation leave it unchanged.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class MoreGameLoadListener implements ImageLoadingListener {

    final MoreGamesAdapter adapter;
    final MoreGamesAdapter.MoreGameHolder holder;

    MoreGameLoadListener(MoreGamesAdapter adapter, MoreGamesAdapter.MoreGameHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // GONE also frees the spinner's layout space, so the loaded image alone fills the row.
        holder.progress.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}

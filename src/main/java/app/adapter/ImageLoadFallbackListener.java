/*
 * Used by BlockedUsersAdapter when an image code goes to the loader unchanged. Each callback acts
 * on the progress bar of the holder captured at bind time: it is shown when loading starts and
 * hidden on each of the three ways a load can end.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

// Shows the progress bar only while the profile image is loading.
class ImageLoadFallbackListener implements ImageLoadingListener {
  final BlockedUsersAdapter adapter;
  /**
   * Captured per getView call, so it refers to the row being bound when the load was requested.
   */
  final BlockedUsersAdapter.ViewHolder holder;

    ImageLoadFallbackListener(BlockedUsersAdapter adapter, BlockedUsersAdapter.ViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
    }

    @Override public void onLoadingStarted(String imageUri, View view) {

    	holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void onLoadingCancelled(String imageUri, View view) {
    	holder.progressBar.setVisibility(View.GONE);
    }

    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


    	holder.progressBar.setVisibility(View.GONE);

    }

    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


    	holder.progressBar.setVisibility(View.GONE);
    }
}

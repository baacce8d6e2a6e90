package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

// Shows the progress bar only while the profile image is loading.
class ImageLoadFallbackListener implements a_2 {
  final BlockedUsersAdapter adapter;
  /**
   * BlockedUsersAdapter uses this listener for codes it loads as given, without the zoneCode
   * prefix.
   */
  final BlockedUsersAdapter.ViewHolder holder;

    ImageLoadFallbackListener(BlockedUsersAdapter adapter, BlockedUsersAdapter.ViewHolder holder) {
      this.adapter = adapter;
      this.holder = holder;
    }

    @Override public void a(String imageUri, View view) {

    	// The sole callback that makes the bar visible.
    	holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override public void b(String imageUri, View view) {
    	holder.progressBar.setVisibility(View.GONE);
    }

    /**
     * Hides the bar whatever failReason holds.
     */
    @Override public void a(String imageUri, View view, b_2 failReason) {


    	holder.progressBar.setVisibility(View.GONE);

    }

    @Override public void a(String imageUri, View view, Bitmap loadedImage) {


    	holder.progressBar.setVisibility(View.GONE);
    }
}

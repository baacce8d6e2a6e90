package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

// Shows the progress bar only while the profile image is loading.
class ImageLoadListener implements a_2 {
	  final BlockedUsersAdapter adapter;
	  /**
	   * Captured at bind time. If the row is recycled before a callback arrives, the bar in that
	   * recycled row is the one changed.
	   */
	  final BlockedUsersAdapter.ViewHolder holder;

	    ImageLoadListener(BlockedUsersAdapter adapter, BlockedUsersAdapter.ViewHolder holder) {
	      this.adapter = adapter;
	      this.holder = holder;
	    }

	    /**
	     * The only callback here that shows the bar. Every other one hides it.
	     */
	    @Override public void a(String imageUri, View view) {

	    	holder.progressBar.setVisibility(View.VISIBLE);
	    }

	    @Override public void b(String imageUri, View view) {
	    	holder.progressBar.setVisibility(View.GONE);
	    }

	    /**
	     * failReason is not inspected; this path hides the bar like the others.
	     */
	    @Override public void a(String imageUri, View view, b_2 failReason) {

	    	holder.progressBar.setVisibility(View.GONE);
	    }

	    @Override public void a(String imageUri, View view, Bitmap loadedImage) {


	    	holder.progressBar.setVisibility(View.GONE);
	    }
}

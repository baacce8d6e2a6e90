/*
 * Used by BlockedUsersAdapter when the image code is an upload path prefixed with the zone code.
 * It shows the bound row's progress bar when loading starts and hides it when the load is
 * cancelled, fails or completes.
 */
package app.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

// Shows the progress bar only while the profile image is loading.
class ImageLoadListener implements ImageLoadingListener {
	  final BlockedUsersAdapter adapter;
	  final BlockedUsersAdapter.ViewHolder holder;

	    ImageLoadListener(BlockedUsersAdapter adapter, BlockedUsersAdapter.ViewHolder holder) {
	      this.adapter = adapter;
	      this.holder = holder;
	    }

	    @Override public void onLoadingStarted(String imageUri, View view) {

	    	holder.progressBar.setVisibility(View.VISIBLE);
	    }

	    @Override public void onLoadingCancelled(String imageUri, View view) {
	    	holder.progressBar.setVisibility(View.GONE);
	    }

	    /**
	     * Failure still hides the bar, and the display options show the placeholder drawable in
	     * its place.
	     */
	    @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	    	holder.progressBar.setVisibility(View.GONE);
	    }

	    @Override public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


	    	holder.progressBar.setVisibility(View.GONE);
	    }
}

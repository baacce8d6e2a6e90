/*
 * Keeps the Lucky_winner_ownuser progress bar in step with an image load: it is shown when loading
 * starts and hidden when the load completes, fails or is cancelled. Each override calls the
 * superclass first and then changes visibility.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class LuckyWinnerImageListener extends SimpleImageLoadingListener {
	final Lucky_winner_ownuser activity;

	LuckyWinnerImageListener(Lucky_winner_ownuser activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

		super.onLoadingCancelled(imageUri, view);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

		// Hiding on failure and cancel, as well as on completion, keeps the spinner from staying
		// visible after an unsuccessful load.
		super.onLoadingFailed(imageUri, view, failReason);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

		super.onLoadingStarted(imageUri, view);
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}

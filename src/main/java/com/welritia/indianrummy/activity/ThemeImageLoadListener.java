/*
 * Enables the buy button of Activity_ThemeSelection once a theme image has loaded; start and
 * failure do nothing, and cancel keeps the superclass behaviour.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ThemeImageLoadListener extends SimpleImageLoadingListener {
	final Activity_ThemeSelection selection;

	ThemeImageLoadListener(Activity_ThemeSelection selection) {
		super();
		this.selection = selection;
	}

	/**
	 * A failed load leaves the buy button in whatever state it had; ThemeSelectionHandler disables
	 * it on message 101.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		selection.enableBuyButton();
	}
}

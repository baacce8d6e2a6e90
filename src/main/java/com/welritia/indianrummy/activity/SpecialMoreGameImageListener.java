/*
 * Hides moreScrollBar of the Special_moregame screen when an image finishes loading, and leaves it
 * unchanged on start, failure or cancel.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class SpecialMoreGameImageListener implements ImageLoadingListener {
	final Special_moregame moreGame;

	SpecialMoreGameImageListener(Special_moregame moregame) {
		moreGame = moregame;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		moreGame.moreScrollBar.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	/**
	 * A failed or cancelled load leaves moreScrollBar visible if it was visible.
	 */
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}

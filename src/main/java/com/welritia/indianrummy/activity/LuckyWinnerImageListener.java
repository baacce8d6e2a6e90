package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.c_2;

/**
 * Each override calls super first, then toggles the progress bar.
 */
class LuckyWinnerImageListener extends c_2 {
	final Lucky_winner_ownuser activity;

	LuckyWinnerImageListener(Lucky_winner_ownuser lucky_winner_ownuser) {
		super();
		activity = lucky_winner_ownuser;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		super.a(imageUri, view, loadedImage);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void b(String imageUri, View view) {

		super.b(imageUri, view);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String imageUri, View view,
			b_2 failReason) {

		super.a(imageUri, view, failReason);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String imageUri, View view) {

		super.a(imageUri, view);
		// This two-argument override is the only one that shows the bar; the other three hide it.
		activity.progressBar.setVisibility(View.VISIBLE);
	}
}

package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.c_2;

class ThemeImageLoadListener extends c_2 {
	final Activity_ThemeSelection selection;

	ThemeImageLoadListener(Activity_ThemeSelection selection) {
		super();
		this.selection = selection;
	}

	@Override
	public void a(String imageUri, View view,
			b_2 failReason) {
	}

	@Override
	public void a(String imageUri, View view) {
	}

	/**
	 * Buy stays disabled until a bitmap arrives here; the empty overrides leave it unchanged.
	 */
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		selection.enableBuyButton();
	}
}

package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import c.d.a.b.a.b_2;
import c.d.a.b.f.a_2;

/**
 * Hides the banner scroll bar once a bitmap arrives; the other overrides leave it visible.
 */
class SpecialMoreGameHideListener implements a_2 {
	final Special_moregame moreGame;

	SpecialMoreGameHideListener(Special_moregame moregame) {
		moreGame = moregame;
	}

	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {
		moreGame.bannerScrollBar.setVisibility(View.GONE);
	}

	@Override
	public void a(String imageUri, View view, b_2 failReason) {
	}

	@Override
	public void a(String imageUri, View view) {
	}

	@Override
	public void b(String imageUri, View view) {
	}
}

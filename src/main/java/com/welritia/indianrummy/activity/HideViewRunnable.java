/*
 * Runnable that, when run, hides PlayScreen's overlay view while keeping its layout space.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class HideViewRunnable implements Runnable
{
	final PlayScreen screen;

	HideViewRunnable(PlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run()
	{
		screen.overlayView.setVisibility(View.INVISIBLE);
	}
}

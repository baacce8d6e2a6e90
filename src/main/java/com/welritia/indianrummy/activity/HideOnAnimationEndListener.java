/*
 * Animation listener that hides the HiLow activity's hint text, reached through the given
 * HiLowMessageHandler, when the animation ends; start and repeat do nothing.
 */
package com.welritia.indianrummy.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

class HideOnAnimationEndListener implements AnimationListener {
    final HiLowMessageHandler panel;

	HideOnAnimationEndListener(HiLowMessageHandler paramHiLowActivity)
	{
		this.panel = paramHiLowActivity;
	}
	public void onAnimationEnd(Animation animation) {
		this.panel.hiLowActivity.hintText.setVisibility(View.GONE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
    
}

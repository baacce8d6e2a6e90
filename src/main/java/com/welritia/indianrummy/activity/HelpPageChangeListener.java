/*
 * Keeps the help pager's arrows in step with the selected page, treating 0 as the first page and 2
 * as the last. Position 0 hides the previous arrow, and position 2 hides the next arrow and leaves
 * the previous one visible but still. Any other position shows both arrows animated. After
 * adjusting the arrows, the listener reports the position to Activity_Help.onPageChanged.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/*---------- Listener class to update the page arrows. ----------*/
class HelpPageChangeListener implements ViewPager.OnPageChangeListener {


    final Activity_Help helpActivity;	
	
	
	
	
	/**
	 * Instantiates a new help page change listener.
	 *
	 * @param helpActivity the help activity
	 */
	HelpPageChangeListener(Activity_Help helpActivity) {
		this.helpActivity = helpActivity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}


	@Override
	public void onPageSelected(int position) {

		// next page arrow
		if (position == 2) {

			if (helpActivity.nextArrow.getAnimation() != null) {
				helpActivity.nextArrow.clearAnimation();
			}
			helpActivity.nextArrow.setVisibility(View.GONE);

			if (helpActivity.previousArrow.getAnimation() != null) {
				helpActivity.previousArrow.clearAnimation();
			}
		}

		else {
			helpActivity.nextArrow.setVisibility(View.VISIBLE);

			if (helpActivity.nextArrow.getAnimation() == null) {
				helpActivity.nextArrow.startAnimation(helpActivity.arrowAnimation);
			}
		}

		// previous page arrow
		if (position == 0) {

			if (helpActivity.previousArrow.getAnimation() != null) {
				helpActivity.previousArrow.clearAnimation();
			}
			helpActivity.previousArrow.setVisibility(View.GONE);

		}

		else {
			helpActivity.previousArrow.setVisibility(View.VISIBLE);

			// The animation starts only when none is attached, so selecting pages again does not
			// restart it.
			if (helpActivity.previousArrow.getAnimation() == null) {
				helpActivity.previousArrow.startAnimation(helpActivity.arrowAnimation);
			}

			// On the last page, the animation started just above is cleared again, leaving the
			// previous arrow visible but still.
			if (position == 2) {
				if (helpActivity.previousArrow.getAnimation() != null) {
					helpActivity.previousArrow.clearAnimation();
				}
			}

		}

		// Runs on every selection, after the arrows are set.
		helpActivity.onPageChanged(position);

	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

}

/*
 * Scrolls the theme list of Activity_ThemeSelection to selectedIndex, which is read when the
 * runnable runs rather than when it is built.
 */
package com.welritia.indianrummy.activity;

class ThemeSelectRunnable implements Runnable {
	final Activity_ThemeSelection selection;

	ThemeSelectRunnable(Activity_ThemeSelection selection) {
		this.selection = selection;
	}

	@Override
	public void run() {
		selection.themeList.setSelection(selection.selectedIndex);
	}
}

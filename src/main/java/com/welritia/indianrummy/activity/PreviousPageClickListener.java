/*
 * Click handler for the help screen's previous arrow. It cancels the auto-slide timer, then
 * smooth-scrolls the pager to getRelativePage(-1).
 */
package com.welritia.indianrummy.activity;

import android.view.View;

class PreviousPageClickListener implements View.OnClickListener {

    final Activity_Help helpActivity;

    PreviousPageClickListener(Activity_Help helpActivity) {
        this.helpActivity = helpActivity;
    }

    @Override
    public void onClick(View v) {
        helpActivity.autoSlideTimer.cancel();
        helpActivity.viewPager.setCurrentItem(helpActivity.getRelativePage(-1), true);
    }
}

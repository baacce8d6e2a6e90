/*
 * Image loading listener for the weekly winner screen. Only a completed load acts, by hiding the
 * third progress indicator. A failed or cancelled load leaves that indicator showing.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class ImageLoadListener implements ImageLoadingListener {
    final Activity_WeeklyWinnerNew weeklyWinner;

    ImageLoadListener(Activity_WeeklyWinnerNew weeklyWinner) {
        this.weeklyWinner = weeklyWinner;
    }

    public void onLoadingStarted(String str, View view) {
    }

    public void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    public void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // Invisible, so the view keeps its layout space.
        this.weeklyWinner.progressThree.setVisibility(View.INVISIBLE);
    }

    public void onLoadingCancelled(String str, View view) {
    }
}

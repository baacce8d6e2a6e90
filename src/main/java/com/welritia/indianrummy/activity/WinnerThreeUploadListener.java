/*
 * Passed by Activity_WeeklyWinnerNew.bindWinners for a third-place avatar path that contains
 * "uploads" but not "amazonaws.com", after that method has made progressThree visible. The spinner
 * therefore disappears only after a successful load. A failed or cancelled load leaves it over the
 * photo_profile placeholder that the shared image options show.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Avatar listener for the third weekly winner. Only the callback that receives a bitmap acts: it
 * hides progressThree.
 */
class WinnerThreeUploadListener implements ImageLoadingListener {
    final Activity_WeeklyWinnerNew activity;

    WinnerThreeUploadListener(final Activity_WeeklyWinnerNew activity) {
        this.activity = activity;
    }
    @Override
    public void onLoadingFailed(final String s, final View view, final FailReason reason) {}
    @Override
    public void onLoadingStarted(final String s, final View view) {}
    @Override
    public void onLoadingComplete(final String s, final View view, final Bitmap bitmap) {
        this.activity.progressThree.setVisibility(View.INVISIBLE);
    }
    @Override
    public void onLoadingCancelled(final String s, final View view) {}
}

/*
 * Hides the weekly-winner screen's progressTwo indicator once its image has loaded. The cancel,
 * failure and start callbacks are empty, so this listener changes nothing in those cases.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WeeklyWinnerSecondImageListener2 implements ImageLoadingListener {
   final Activity_WeeklyWinnerNew activity;

   WeeklyWinnerSecondImageListener2(Activity_WeeklyWinnerNew activity) {
      this.activity = activity;
   }

   @Override
   public void onLoadingCancelled(String imageUri, View view) {
   }

   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // Reached only on a successful load; INVISIBLE keeps the indicator's layout space.
      this.activity.progressTwo.setVisibility(View.INVISIBLE);
   }

   @Override
   public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
   }

   @Override
   public void onLoadingStarted(String imageUri, View view) {
   }
}

/*
 * Closes the notification activity on click. It plays the click sound, animates the pressed view,
 * finishes the activity and replaces the exit transition with a scale-out animation.
 */
package com.welritia.indianrummy.activity;

import android.view.View;

import com.welritia.indianrummy.R;

class NotificationCloseListener  implements View.OnClickListener 
	{
		final Activity_Notification notification;

		NotificationCloseListener( Activity_Notification notification )
		{
			this.notification = notification;
		}

		@Override
		public void onClick( View arg0 ) 
		{
			notification.dialogFactory.playButtonClick ();
			arg0.startAnimation ( notification.buttonAnimation );
			notification.finish ();
			notification.overridePendingTransition( 0, R.anim.dialogue_scale_anim_exit );
		}
		
	}

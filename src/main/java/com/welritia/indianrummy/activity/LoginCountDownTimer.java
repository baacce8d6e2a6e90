/*
 * When the countdown finishes, builds the Dashboard_new intent from the JSON stored on the Login
 * screen and marks play as allowed. It then launches the dashboard, stacked with Special_Bonus
 * when inactiveTime is positive, and closes Login. Ticks do nothing.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.CountDownTimer;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;

class LoginCountDownTimer extends CountDownTimer {
	final Login login;

	LoginCountDownTimer(Login login, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.login = login;
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

	@Override
	public void onFinish() {
		Intent a = new Intent(login, Dashboard_new.class);
		if(login.hasPreviousTable) {
			a.putExtra("data", login.previousTableJson.toString());
			a.putExtra("hasData", true);
		}

		// When both a previous table and the config exist, this second put replaces the "data"
		// extra with the config JSON, so the config wins.
		if (login.configReceived) {
			a.putExtra("data", login.configJson.toString());
			a.putExtra("PassDataToDashboard", login.configReceived);
        }
		
		login.state.isCanPlay = true;
		
		Logger.log("Login", "User INfo FROM login clASS = > " + login.responseJson.toString());
		
		a.putExtra("ui", login.responseJson.toString());

		Intent isBonusActivity = new Intent(login, Special_Bonus.class);
		
		
        // For example, an inactiveTime of 5 starts Dashboard_new and then Special_Bonus, so the
        // bonus screen sits on top; 0 starts only the dashboard.
        if (login.state.inactiveTime > 0) {
            login.startActivities(new Intent[]{a, isBonusActivity});
        } else {
            if (AppUtils.isTablet) {
                login.startActivities(new Intent[]{a});
            } else {
                login.startActivity(a);
            }
        }
        login.finish();
        login.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        login.configReceived = false;
	}
}

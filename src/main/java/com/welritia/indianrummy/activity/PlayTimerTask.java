/*
 * Acts as the tick for the play screen's turn timer. Each run lowers the progress by one step and
 * cancels the timer once progress reaches zero. It also counts down whole seconds, and below 15
 * seconds posts messages to PlayScreen's static handler. Every run ends by posting ResetValuesTask
 * to the UI thread.
 */
package com.welritia.indianrummy.activity;

import android.os.Message;

import java.util.TimerTask;

class PlayTimerTask extends TimerTask {
	final PlayScreen screen;

	PlayTimerTask(PlayScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.timerProgress -= screen.timerProgressStep;
		if (screen.timerProgress <= 0 && screen.progressTimer != null) {
			screen.progressTimer.cancel();
			screen.progressTimer = null;
		}
		// ten ticks make one second
		screen.tickCount++;
		if (screen.tickCount >= 10) {
			screen.tickCount = 0;
			screen.secondsLeft--;
			if (screen.secondsLeft < 15 && screen.timerRunning) {
				// The under-15-seconds message goes out once, because warningSent latches to true.
				if (!screen.warningSent && screen.warningEnabled) {
					screen.warningSent = true;
					Message m = new Message();
					m.what = 1097;
					m.arg1 = 1;
					if (PlayScreen.handler != null) {
						PlayScreen.handler.sendMessage(m);
					}
				}
				if (screen.secondsLeft == 1) {
					Message m = new Message();
					m.what = 8584;
					m.arg1 = 1;
					if (PlayScreen.handler != null) {
						PlayScreen.handler.sendMessage(m);
					}
				}
			}
		}
		screen.runOnUiThread( new ResetValuesTask( this ) );
	}	
}

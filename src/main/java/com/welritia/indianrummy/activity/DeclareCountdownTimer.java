/*
 * Counts down the wait after a declare, showing the remaining seconds on the PlayScreen wait text,
 * then hiding it and revealing the done view unless the game has finished.
 */
package com.welritia.indianrummy.activity;

import android.os.CountDownTimer;
import android.view.View;

class DeclareCountdownTimer extends CountDownTimer {

	final PlayScreen screen;
	DeclareCountdownTimer( PlayScreen screen, long millisInFuture, long countDownInterval )
	{
		super( millisInFuture, countDownInterval );
		this.screen = screen;
	}

	@Override
	public void onFinish() 
	{
		screen.declareWaitText.setVisibility( View.GONE );
		if( !screen.gameState.finished )
		{
			screen.declareDoneView.setVisibility( View.VISIBLE );
		}
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		screen.declareWaitText.setVisibility( View.VISIBLE );
		// Integer division truncates, so 4999 ms left shows 4.
		screen.declareWaitText.setText( "Please wait " + millisUntilFinished/1000 
				+ " seconds for other players to Declare" );
		
	}
	
}

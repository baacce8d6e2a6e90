/*
 * Shows a screen that blocks the back button, in one of two modes chosen by the "value" intent
 * extra. Mode 0 shows maintenance text and starts a countdown task that runs once a second. Any
 * other value shows a no-internet message with a try-again button and drops an open connection.
 * View sizes and text sizes are scaled from a 1280 by 720 design. onCreate reads the mode, binds
 * the views and then resizes them. onResume registers the screen with the shared
 * ConnectionManager, and onDestroy cancels the timer and releases the loader dialog.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.Timer;

public class Maintenance extends BaseActivity {
	TextView firstLine, secondLine, noInternetText;
	AppUtils settings = AppUtils.getInstance();
	ImageView image;
	Typeface typeface;
	SoundManager deviceHelper;
	TextView timeText, timeLabel;
	/**
	 * startTimer replaces this Timer instead of reusing it, because a cancelled Timer rejects new
	 * tasks.
	 */
	Timer timer = new Timer();
	private LoaderDialog loaderDialog;
	Button okButton;
	TextView titleText;
	/**
	 * Set in onCreate with the axes crossed: screenWidth holds settings.displayHeight and
	 * screenHeight holds settings.displayWidth.
	 */
	int screenWidth, screenHeight;
	/**
	 * 0 selects maintenance mode and any other value selects the no-internet view; it comes from
	 * the "value" intent extra.
	 */
	int mode;
	LinearLayout timerLayout;

	/**
	 * Changes the LayoutParams objects in place without calling setLayoutParams. It runs from
	 * onCreate before the first layout pass, so the views are first measured with these values.
	 * Each cast must match the parent layout type of that view in R.layout.maintanance, or a
	 * ClassCastException is thrown.
	 */
	private void applyLayoutParams() {
		LinearLayout.LayoutParams LLParams = null;
		RelativeLayout.LayoutParams Rparams = null;
		LLParams = ((LinearLayout.LayoutParams) findViewById(R.id.firstline).getLayoutParams());
		LLParams.topMargin = scaleWidth(10);
		Rparams = ((RelativeLayout.LayoutParams) findViewById(R.id.image).getLayoutParams());
		Rparams.width = scaleHeight(700);
		Rparams.height = scaleWidth(300);
		Rparams.topMargin = scaleWidth(10);
		Rparams = ((RelativeLayout.LayoutParams) findViewById(R.id.no_internet).getLayoutParams());
		Rparams.width = scaleHeight(350);
		Rparams.height = scaleWidth(300);
		Rparams.topMargin = scaleWidth(20);
		Rparams = ((RelativeLayout.LayoutParams) findViewById(R.id.no_internet).getLayoutParams());
		Rparams.topMargin = scaleWidth(20);
		LLParams = (LinearLayout.LayoutParams) findViewById(R.id.button_ok).getLayoutParams();
		LLParams.topMargin = scaleWidth(20);
		LLParams.width = scaleHeight(200);
		LLParams.height = scaleWidth(80);

	}

	// Scales a size designed for a 1280x720 layout to the current display
	private int scaleWidth(int index) {
		// Multiplying before dividing keeps integer truncation to under one pixel. Example: with
		// screenWidth 1440, scaleWidth(10) = 14400 / 720 = 20.
		return screenWidth * index / 720;
	}

	private int scaleHeight(int index) {
		// Example: with screenHeight 2560, scaleHeight(32) = 81920 / 1280 = 64.
		return screenHeight * index / 1280;
	}

	private void startTimer() {
		Logger.log("Maintenance", "Mainte nanace timer start From maintanance screen 0=> " + settings.connectionManager.duration);

		// Cancels any earlier timer so that only one countdown task runs at a time.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Runs MaintenanceCountdownTask at once and then every 1000 ms on the Timer's own thread,
		// until onDestroy or a later startTimer cancels it.
		timer.scheduleAtFixedRate(new MaintenanceCountdownTask(Maintenance.this), 0, 1000);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintanance);
		deviceHelper = SoundManager.getInstance(this);
		// loaderDialog has to exist before setState(0) below, which forwards to it.
		loaderDialog = new LoaderDialog(this);
		screenWidth = settings.displayHeight;
		screenHeight = settings.displayWidth;
		setState(0);
		// A missing extra gives 0, which selects maintenance mode.
		mode = getIntent().getIntExtra("value", 0);
		settings.retryDelay = 0;
		// isGameRunning is set only in maintenance mode; the no-internet mode leaves it as it was.
		if (mode == 0)
			AppUtils.isGameRunning = true;
		// Both calls look up views by id, so they need setContentView above.
		bindViews(mode);
		applyLayoutParams();
	}

	@Override
	public void onBackPressed() {
		// Do nothing and disable back button when user is on this screen.
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown task so it does not keep firing after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		try {
			if (loaderDialog != null) {
				loaderDialog.release();
				loaderDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("Maintenance", "onResume called from ");
		// Runs setState(0) on every resume and points the shared ConnectionManager's activity and
		// context at this screen.
		setState(0);
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = Maintenance.this;
	}

	public void setState(int state) {
		try {
			// Exceptions are printed, not thrown. Example: a call after onDestroy has set
			// loaderDialog to null ends here with a caught NullPointerException.
			loaderDialog.update(state);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews(int mode) {
		typeface = settings.fontTypeface;

		image = (ImageView) findViewById(R.id.image);
		firstLine = (TextView) findViewById(R.id.firstline);
		// Size unit 0 is TypedValue.COMPLEX_UNIT_PX, so each text size is a raw pixel count from
		// scaleHeight.
		firstLine.setTextSize(0, scaleHeight(32));
		firstLine.setTypeface(typeface);

		secondLine = (TextView) findViewById(R.id.secondline);
		secondLine.setTextSize(0, scaleHeight(32));
		secondLine.setTypeface(typeface);

		noInternetText = (TextView) findViewById(R.id.no_internet);
		noInternetText.setTextSize(0, scaleHeight(32));
		noInternetText.setTypeface(typeface);

		timerLayout = (LinearLayout) findViewById(R.id.llMaintenanaceTime);

		okButton = (Button) findViewById(R.id.button_ok);
		okButton.setPadding(0, 0, 0, scaleWidth(6));
		okButton.setTextSize(0, scaleHeight(36));
		okButton.setTypeface(typeface);

		timeText = (TextView) findViewById(R.id.tvTime);
		timeText.setTextSize(0, scaleHeight(28));
		timeText.setTypeface(typeface);

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setTextSize(0, scaleHeight(40));
		titleText.setTypeface(typeface);

		timeLabel = (TextView) findViewById(R.id.tvTimeText);
		timeLabel.setTextSize(0, scaleHeight(28));
		timeLabel.setTypeface(typeface);

		// Mode 0 shows the countdown row and the maintenance image and starts the timer. It hides
		// the OK button with INVISIBLE, so the button still keeps its space in the layout.
		if (mode == 0) {
			timerLayout.setVisibility(View.VISIBLE);
			image.setImageResource(R.drawable.maint);
			image.setVisibility(View.VISIBLE);
			noInternetText.setVisibility(View.GONE);
			firstLine.setText(String.format("%s", getResources().getString(R.string.indian_rummy_multiplayer_will_be_temporary_unavailable_as_of)));
			secondLine.setText(String.format("%s", getResources().getString(R.string.maintanance_exclamation_mark)));
			titleText.setText(String.format("%s", getResources().getString(R.string.maintenance_mode)));
			okButton.setVisibility(View.INVISIBLE);
			startTimer();
		} else {
			timerLayout.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			noInternetText.setVisibility(View.VISIBLE);
			// The no-internet mode first disconnects an open connection, and only when isConnected
			// reports one.
			if (settings.connectionManager.isConnected()) {
				settings.connectionManager.disconnect();
			}
			firstLine.setText(String.format("%s", getResources().getString(R.string.please_connect_to_a_wifi_or_cellular_data)));
			secondLine.setText(String.format("%s", getResources().getString(R.string.network_to_play_indian_rummy_multiplayer)));
			okButton.setText(String.format("%s", getResources().getString(R.string.try_again)));
			titleText.setText(String.format("%s", getResources().getString(R.string.no_internet)));

		}

		// Attached in both modes, although the button is invisible in mode 0.
		okButton.setOnClickListener(new MaintenanceClickListener(this));
	}
}

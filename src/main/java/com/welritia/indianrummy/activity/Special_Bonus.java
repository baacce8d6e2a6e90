/*
 * Shows a special bonus amount with a collect button. onCreate formats settings.inactiveTime as
 * the amount and attaches SpecialBonusCloseListener to the collect image. It also creates a
 * Handler backed by SpecialBonusMessageHandler and publishes it through the static handler field.
 * onResume registers this activity and that handler with the shared connection manager. onDestroy
 * drops pending messages and releases the loader.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;

public class Special_Bonus extends BaseActivity {

	/**
	 * Shared across instances; ownHandler remembers which Handler this instance created.
	 */
	public static Handler handler;
	private Handler ownHandler;
	TextView freeChipsText;
	ImageView collectButton;
	AppUtils settings =  AppUtils.getInstance();
	LoaderDialog loader;
	SoundManager helper;
	
	private void initHandler(){
		handler = ownHandler = new Handler(new SpecialBonusMessageHandler(Special_Bonus.this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special__bonus);
		helper = SoundManager.getInstance(Special_Bonus.this);
		freeChipsText = (TextView) findViewById(R.id.txt_free_chips);
		collectButton = (ImageView) findViewById(R.id.iv_collect_bonus);
		freeChipsText.setTypeface(settings.fontTypeface);
		loader=new LoaderDialog(this);
		initHandler();
		long bonusValue = settings.inactiveTime;
		// Amounts above 100000 use numberFormat; 100000 and below go through formatLargeAmount.
		if (bonusValue > 100000){
			freeChipsText.setText(settings.numberFormat.format(bonusValue));
		} else {
			freeChipsText.setText(settings.formatLargeAmount(bonusValue));
		}

		collectButton.setOnClickListener(new SpecialBonusCloseListener(Special_Bonus.this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			// Cleared only while it still points at this instance's handler, so a newer instance's
			// handler stays in place.
			if (handler == ownHandler)
				handler = null;
		}
		try {
			if(loader!=null){
				loader.release();
				loader=null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreates the handler if the static field is null, before it is registered with
		// ConnectionManager.
		if(handler == null){
			initHandler();
		}
		settings.connectionManager.activity = Special_Bonus.this;
		settings.connectionManager.context = Special_Bonus.this;
		ConnectionManager.setHandler(handler);
		
	}
	
	final void showMessage(final String message) {
		try {
			runOnUiThread(new BonusLoaderRunnable(Special_Bonus.this, message));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public void setLoaderProgress(int tries) {
		try 
		{
			loader.dismissLoader(tries);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
}

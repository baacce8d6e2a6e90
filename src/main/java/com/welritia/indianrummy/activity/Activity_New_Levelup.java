/*
 * Shows a level-up screen with the awarded bonus, the level from shared state and a share prompt.
 * onCreate inflates the layout and finishes if that throws. It then runs initViews before
 * scaleLayouts, because scaleLayouts reads the view fields that initViews assigns. The star
 * background starts invisible, and a LevelupRunnable is posted to run 500 ms later. Close finishes
 * with an exit animation, while share only plays a click sound.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.SoundManager;

public class Activity_New_Levelup extends BaseActivity implements View.OnClickListener {

	
	/////////////////Interfacial Variables/////////////////
	
	private TextView levelText;
	private TextView winChipsText;
	private TextView headerText;
	private TextView shareText;

	private Button shareButton;
	private Button closeButton;
	
	FrameLayout starBackground;
	
	Animation levelUpAnimation;
	

	
/////////////////Essential Variables/////////////////

private SoundManager helper;

private AppUtils appState = AppUtils.getInstance();

	
	private void scaleLayouts() {
		
		// e.g. displayWidth 1920: w = 408, h = 79*408/272 = 118, top margin 30*118/79 = 44.
		int w = scaleHeight(272);
		int h = 79 * w /272;
	
		
		LinearLayout.LayoutParams tempParam = (LinearLayout.LayoutParams) findViewById(R.id.ivLevelUpHeader).getLayoutParams();
		tempParam.width = w;
		tempParam.height = h;
		tempParam.topMargin = 30*h/79;

	
		w = scaleHeight(740);
		h = 468 * w /740;
	
		tempParam = (LinearLayout.LayoutParams) findViewById(R.id.frmStarBackground).getLayoutParams();
		tempParam.width = w;
		tempParam.height = h;
		
		
		// levelText is assigned in initViews, which must already have run.
		FrameLayout.LayoutParams tempFPPrams = (FrameLayout.LayoutParams) levelText.getLayoutParams();  
		tempFPPrams.bottomMargin = scaleWidth(100);
		
		
		w = scaleHeight(413);
		h = 71 * w /413;
		tempParam = (LinearLayout.LayoutParams) findViewById(R.id.ivReachHighLevelText).getLayoutParams();
		tempParam.width = w;
		tempParam.height = h;
		
		 tempParam = (LinearLayout.LayoutParams) findViewById(R.id.llWinChipsContainer).getLayoutParams();
		 tempParam.topMargin = scaleWidth(5);
		
		w = scaleHeight(480);
		h = 70 * w /480;
	
		 tempParam = (LinearLayout.LayoutParams) findViewById(R.id.llWinChipsContainer1).getLayoutParams();
		 tempParam.width = w;
		 tempParam.height = h;
		
		
		 tempParam = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		tempParam.leftMargin = scaleHeight(10);
		
		
		w = scaleHeight(180);
		h = 81 * w /180;
		
		tempParam = (LinearLayout.LayoutParams) shareButton.getLayoutParams();
		tempParam.width = w;
		tempParam.height = h;
		// The negative margin pulls the button left by 40/180 of its width, overlapping the view
		// before it.
		tempParam.leftMargin = -40 * w /180;
		
		w = scaleHeight(400);
		h = 56 * w /400;
		
		tempParam = (LinearLayout.LayoutParams) shareText.getLayoutParams();
		tempParam.width = w;
		tempParam.height = h;
		tempParam.leftMargin = 10 * w/ 400;
		
		w = scaleHeight(80);
		
	
		tempFPPrams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		tempFPPrams.height = w;
		tempFPPrams.width = w;
		// Chained assignment gives the top and right margins the same value, 10/80 of the button
		// size.
		tempFPPrams.topMargin = tempFPPrams.rightMargin = 10 * w /80;
		
		
	}

	@Override
	public void onClick(View v) {
		if (v == shareButton) {
			// Share only plays the click sound here.
			helper.playButtonClick();
			
		}else if(v==closeButton){
			
			finish();
			// Called after finish so the exit animation replaces the default transition.
			overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If inflation throws, the activity finishes and returns before any view lookup.
		try {
			setContentView(R.layout.new_activity_levelup);	
		}catch (Exception e) {
			e.printStackTrace();
			this.finish();
			return;
		}

	
		helper = SoundManager.getInstance(Activity_New_Levelup.this);
	
		levelUpAnimation = AnimationUtils.loadAnimation(Activity_New_Levelup.this, R.anim.level_up_scale);
	

	
		initViews();
		scaleLayouts();

		try {
			// Texts are filled only when the "Bonus" extra exists, otherwise they keep their
			// layout defaults.
			if (getIntent().hasExtra("Bonus")) {
				long bonus = getIntent().getLongExtra("Bonus", 0);
			
				winChipsText.setText(String.format("%s", appState.numberFormat.format(bonus)));

				// ////// set data in level up
				levelText.setText(String.format("%d", appState.jackpotCount));

				// Resets the shared kittyCount once the bonus has been shown.
				appState.kittyCount=0;
	
			}
		} catch (Exception e) {
			// Any failure while filling the texts closes the screen with the exit animation.
			e.printStackTrace();
			this.finish();
			this.overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		}


	
}
	/**
	 * Scales against displayHeight over 720, e.g. 1080*100/720 = 150.
	 */
	private int scaleWidth(int h) {
		h = appState.displayHeight*h / 720;
		return h;
	}

	private void initViews() {

		levelText = (TextView) findViewById(R.id.tvLevel);
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(70));
		levelText.setTypeface(appState.fontTypeface);


		winChipsText = (TextView) findViewById(R.id.tvWinChips);
		winChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(36));
		winChipsText.setTypeface(appState.fontTypeface);

		headerText = (TextView) findViewById(R.id.tvText1);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));
		headerText.setTypeface(appState.fontTypeface);

		shareButton = (Button) findViewById(R.id.btnShare);
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(36));
		shareButton.setTypeface(appState.fontTypeface);
		shareButton .setOnClickListener(this);

		closeButton = (Button) findViewById(R.id.btnClose);
		closeButton .setOnClickListener(this);

		shareText = (TextView) findViewById(R.id.tvText2);
		shareText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(26));
		shareText.setTypeface(appState.fontTypeface);
		// The amount comes from appState.formatAmount applied to appState.queueTimeMillis.
		shareText.setText(String.format("%s%s%s","Share and get extra ", appState.formatAmount(appState.queueTimeMillis)," chips"));
		
		
		starBackground = (FrameLayout) findViewById(R.id.frmStarBackground);
		// Starts hidden, and the LevelupRunnable is posted 500 ms later on a Handler bound to the
		// creating thread's looper.
		starBackground.setVisibility(View.INVISIBLE);
		
		new Handler().postDelayed(new LevelupRunnable(this), 500);
		
	}
	
	
	/**
	 * Scales against displayWidth over 1280, e.g. 1920*70/1280 = 105 px for the level text.
	 */
	private int scaleHeight(int w) {
		w = appState.displayWidth*w / 1280;
		return w;
	}

}

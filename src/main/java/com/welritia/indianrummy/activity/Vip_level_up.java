/*
 * Shows a full-screen VIP level-up notice. onCreate binds and sizes the views, reads the level
 * name from the "Dim name" extra, and picks the badge image and caption for it. The level name is
 * also stored in the shared AppUtils instance as vendorId. The screen closes only through the OK
 * button, which plays a click, animates and finishes with a scale-out transition.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

public class Vip_level_up extends BaseActivity implements View.OnClickListener {

	/**
	 * Dismissed and cleared in onDestroy if still set.
	 */
	LoaderDialog loader;
	TextView title, congratsText, nameText, okButton;
	private SoundManager clickHelper;
	Animation buttonAnimation;
	ImageView badge;

	String dimName;
	/**
	 * Shared singleton that supplies the display size and font, and holds the vendorId written by
	 * applyLevel.
	 */
	AppUtils config = AppUtils.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vip_level_up);
		clickHelper = SoundManager.getInstance(Vip_level_up.this);
		loader = new LoaderDialog(Vip_level_up.this);
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		// findViews must run before applyLevel, which writes to the badge and name views it binds.
		// Its text sizing also needs config's display size already set.
		findViews();
		dimName = getIntent().getStringExtra("Dim name");
		layoutViews();
		applyLevel(dimName);

	}


	/**
	 * Matching is exact and case-sensitive, so an unknown name leaves the badge and text as the
	 * layout defines them. A null name throws when the switch runs. Both Sapphire captions break
	 * onto two lines.
	 */
	private void applyLevel(String vId){
		config.vendorId = vId;
		Logger.log("Vip_level_up", "Vip level data => "+config.accountId + " "+vId);

		switch (vId) {

			case "Pearl":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
				nameText.setText("Pearl");
				break;

			case "Emerald":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
				nameText.setText("Emerald");
				break;

			case "Topaz":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
				nameText.setText("Topaz");
				break;

			case "Blue Sapphire":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
				nameText.setText("Blue\nSapphire");
				break;

			case "Coral":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
				nameText.setText("Coral");
				break;

			case "Ruby":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
				nameText.setText("Ruby");
				break;

			case "Diamond":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
				nameText.setText("Diamond");
				break;

			case "Cat's Eye":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
				nameText.setText("Cat's Eye");
				break;

			case "Yellow Sapphire":
				badge.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
				nameText.setText("Yellow\nSapphire");
				break;

		}
	}

	private int scaleX(int val) {
		// With displayHeight 1080, scaleX(105) is 1080 * 105 / 720 = 113400 / 720 = 157 after
		// integer truncation.
		return config.displayHeight * val / 720;
	}

	private int scaleY(int val) {
		// With displayWidth 1920, scaleY(280) is 1920 * 280 / 1280 = 420.
		return config.displayWidth * val / 1280;

	}

	private void layoutViews() {

		// Each cast needs the view's parent to be a FrameLayout. The params are changed in place
		// while onCreate runs, before the first layout pass, so the new sizes apply at that pass.
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) findViewById(R.id.dim_name).getLayoutParams();
		param.bottomMargin = scaleX(100);
		param.height = scaleX(105);
		param.width = scaleY(280);

		FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) findViewById(R.id.level_bg).getLayoutParams();
		param1.topMargin = scaleX(130);
		param1.height = scaleX(435);
		param1.width = scaleY(468);

		FrameLayout.LayoutParams param2 = (FrameLayout.LayoutParams) findViewById(R.id.set_dim).getLayoutParams();
		param2.topMargin = scaleX(100);
		param2.leftMargin = scaleY(15);
		param2.width = scaleY(200);
		param2.height = scaleX(200);

		FrameLayout.LayoutParams param3 = (FrameLayout.LayoutParams) findViewById(R.id.ok_btn).getLayoutParams();
		param3.width = scaleY(135);
		param3.height = scaleX(60);
		param3.bottomMargin = scaleX(20);

	}

	private void findViews() {

		badge = (ImageView) findViewById(R.id.set_dim);
		title = (TextView) findViewById(R.id.L_up_title);
		congratsText = (TextView) findViewById(R.id.l_up_cong);
		nameText = (TextView) findViewById(R.id.dim_name);
		okButton = (TextView) findViewById(R.id.ok_btn);

		// Text sizes are raw pixels from scaleY, so they follow the screen width rather than the
		// user's font scale setting.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(40));
		congratsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(40));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(40));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleY(30));

		title.setTypeface(config.fontTypeface);
		congratsText.setTypeface(config.fontTypeface);
		nameText.setTypeface(config.fontTypeface);
		okButton.setTypeface(config.fontTypeface);

		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			clickHelper.playButtonClick();
			okButton.startAnimation(buttonAnimation);
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Back is ignored; the screen closes only through the OK button
	@Override
	public void onBackPressed() {
	}

}

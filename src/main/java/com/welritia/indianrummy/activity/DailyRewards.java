/*
 * Shows the five-day daily reward screen from a JSON payload, taken from the launching intent's
 * "data" extra or, without it, from the bundled asset temp.json. onCreate finds the views first,
 * then bindRewards marks the current day, fills in the chip totals and decides whether the bottom
 * strip is shown. The collect button works in one of two ways. It either emits a "CDB" event with
 * the total chips and closes, or, when the share box is ticked, starts a Facebook share or login
 * whose results come back through callbackManager in onActivityResult. A Handler built in onCreate
 * is given to ConnectionManager in onResume, so server messages can drive the loader or open
 * Vip_Center.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.facebook.CallbackManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONObject;

public class DailyRewards extends BaseActivity implements View.OnClickListener
{
	/**
	 * Copy of the payload's "totalChips" value, set in bindRewards together with bonusChips.
	 */
	int totalChipsCount = 0;
	/**
	 * Shared singleton supplying the number formatter, the values shown in several labels and the
	 * ConnectionManager this screen attaches to.
	 */
	AppUtils settings = AppUtils.getInstance();
	/**
	 * Progress dialog driven by showLoader and handleLoaderAction; onDestroy dismisses it and sets
	 * it to null.
	 */
	LoaderDialog loader;
	private SoundManager soundManager;
	
	
	/**
	 * Initialize handler.
	 */
	private void initHandler()
	{
		// Handled codes: 515 shows the wait loader, 71 passes action 1 to the loader, and 5018
		// passes action 18, stores message.obj as the region code and replaces this screen with
		// Vip_Center in "benefits" mode. Every branch returns false, so the Handler's own
		// handleMessage still runs after this callback.
		messageHandler = new Handler(message ->
		{
			if (message.what == 515) 
			{
				showLoader(getResources().getString(R.string.PleaseWait));
				return false;
			}
			else if (message.what == 71) 
			{
				handleLoaderAction(1);
				return false;
			}
			else if (message.what == 5018) 
			{
				handleLoaderAction(18);
				settings.regionCode = message.obj.toString();
				Intent intent = new Intent(getApplicationContext(), Vip_Center.class);
				intent.putExtra("Type", "benefits");
				startActivity(intent);
				// Finishing after startActivity takes this screen off the back stack, so going
				// back from Vip_Center does not return here.
				finish();
				overridePendingTransition(R.anim.dialogue_scale_anim_open, 0);
				return false;
			}
			return false;
		});
	}

	
	/**
	 * Show loader.
	 * @param text the text
	 */
	private void showLoader(String text) {
		try {
			// runOnUiThread lets this be called from any thread. Prefixing "" turns a null text
			// into the string "null" instead of passing null to the dialog.
			runOnUiThread(() -> {
				Logger.log("DailyRewards", "<<<< SHOW LOADER IN PLAYING SCREEN:: " + text);
				loader.show("" + text);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Initialize the views.
	 */
	private void initViews() {
		
		// These lookups must finish before bindRewards and onDestroy, which write to every one of
		// these fields; an id missing from the layout leaves a null field and makes later calls
		// throw.
		dayText1 			= (TextView) findViewById(R.id.day_text1);
		dayText2 			= (TextView) findViewById(R.id.day_text2);
		dayText3 			= (TextView) findViewById(R.id.day_text3);
		dayText4 			= (TextView) findViewById(R.id.day_text4);
		dayText5 			= (TextView) findViewById(R.id.day_text5);
		todayImage1			= (ImageView) findViewById(R.id.today_image1);
		todayImage2			= (ImageView) findViewById(R.id.today_image2);
		todayImage3			= (ImageView) findViewById(R.id.today_image3);
		todayImage4			= (ImageView) findViewById(R.id.today_image4);
		todayImage5			= (ImageView) findViewById(R.id.today_image5);
		
		rewardFrame1		= (FrameLayout) findViewById(R.id.rewardfrm1);
		rewardFrame2		= (FrameLayout) findViewById(R.id.rewardfrm2);
		rewardFrame3		= (FrameLayout) findViewById(R.id.rewardfrm3);
		rewardFrame4		= (FrameLayout) findViewById(R.id.rewardfrm4);
		rewardFrame5		= (FrameLayout) findViewById(R.id.rewardfrm5);
		
		friendBonusCountText    = (TextView) findViewById(R.id.friendbonuscount);
		rewardTitle = (TextView) findViewById(R.id.reward_title);
		defaultFriendBonusText  = (TextView) findViewById(R.id.defaultfriendbonus);
		rewardText1			= (TextView) findViewById(R.id.reward1);
		rewardText2			= (TextView) findViewById(R.id.reward2);
		rewardText3			= (TextView) findViewById(R.id.reward3);
		rewardText4			= (TextView) findViewById(R.id.reward4);
		rewardText5			= (TextView) findViewById(R.id.reward5);
		
		totalFriendBonusText  = (TextView) findViewById(R.id.totalfriendbonus);
		extraPointText   = (TextView) findViewById(R.id.extra_point);
		totalPointText   = (TextView) findViewById(R.id.total_point);
		
		closeButton 		= (ImageView) findViewById(R.id.close_btn);
		totalDayBonusText	= (TextView) findViewById(R.id.totaldaybonus);
		shareText 			= (TextView) findViewById(R.id.txtShare);
		// The share promo text stays hidden even though bindRewards later sets its text and
		// selection.
		shareText.setVisibility(View.GONE);
		mainTotalBonusText	= (TextView) findViewById(R.id.maintotalbonus);
		
		// The default friend-bonus label shows settings.offlineTimeMillis as a plain integer.
		defaultFriendBonusText.setText(String.format("%d", settings.offlineTimeMillis));
		
		closeButton.setOnClickListener(this);
		
		// All five "today" markers start hidden; bindRewards reveals at most one of them.
		todayImage1.setVisibility(View.GONE);
		todayImage2.setVisibility(View.GONE);
		todayImage3.setVisibility(View.GONE);
		todayImage4.setVisibility(View.GONE);
		todayImage5.setVisibility(View.GONE);

		collectButton = (ImageView) findViewById(R.id.btn_collect);
		collectButton.setOnClickListener(this);

		shareCheckBox = (CheckBox) findViewById(R.id.chk_share_daily);
		
		bottomPattiFrame = (FrameLayout) findViewById(R.id.frm_bottom_patti);

	}
	
	/**
	 * Opens the Facebook share dialog for the link stored in PreferenceManager. A fresh
	 * CallbackManager replaces the one made in onCreate, so results forwarded by onActivityResult
	 * reach the DailyRewardsShareCallback registered here. Any exception is only printed.
	 */
	final void shareOnFacebook() {

		try {

			callbackManager = CallbackManager.Factory.create();

			FacebookDialogBase<ShareContent, Sharer.Result> shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(callbackManager, new DailyRewardsShareCallback(this));

			// When the device cannot present link content, the method ends without showing
			// anything and the screen stays open.
			if (ShareDialog.canShow(ShareLinkContent.class)) // Share the stored link
			{
				ShareContent.Builder<ShareLinkContent, ShareLinkContent.Builder> linkContent = new ShareLinkContent.Builder();
				linkContent.setContentUrl(Uri.parse(PreferenceManager.getShareLink()));
				ShareLinkContent shareLinkContent = ((ShareLinkContent.Builder) linkContent).build();
				shareDialog.show(shareLinkContent);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	LoginManager loginManager;
	CallbackManager callbackManager;

	/**
	 * Starts a Facebook login asking for profile, friends and email permissions. It registers
	 * DailyRewardsLoginCallback on the current callbackManager, which onActivityResult feeds with
	 * the login result.
	 */
	public void loginWithFacebook() {

		loginManager = LoginManager.getInstance();
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
		loginManager.registerCallback(callbackManager, new DailyRewardsLoginCallback(this));
		
	}
		
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This forwarding is what delivers share and login results to the registered Facebook
		// callbacks, so it must stay after any change to how callbackManager is created.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	
	@Override
	public void onBackPressed() {
		
		// Back closes the screen with the same exit animation as the close button, without
		// emitting a collect event.
		finish();
		overridePendingTransition( 0, R.anim.dialogue_scale_anim_exit);		
		
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	private long mLastClickTime = 0;
	@Override
	public void onClick(View view) {

		// Preventing multiple clicks, using threshold of 1000 ms 
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		if (view == closeButton) {
			soundManager.playButtonClick();
			closeButton.startAnimation(animation);
			finish();
			overridePendingTransition( 0, R.anim.dialogue_scale_anim_exit);		
			return;
		}
		
		if (view == collectButton) {
			soundManager.playButtonClick();

			// With sharing ticked, no "CDB" event is sent from here and the screen stays open.
			if (shareCheckBox.isChecked()) 
			{
				// A non-empty stored Facebook token goes straight to sharing; otherwise the user
				// is sent through login first.
				if (PreferenceManager.getFacebookToken().length() > 0) 
				{
					shareOnFacebook();
				}
				else 
				{
					loginWithFacebook();
				}
			}
			else // collect only
			{
				// The collect payload carries ds 0 and the total chips read from "totalChips". A
				// JSON error is only printed, and the screen closes either way.
				JSONObject json = new JSONObject();
				try {
					json.put("ds", 0);
					json.put("bonus", bonusChips);
					EmitManager.emit(json, "CDB");
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				overridePendingTransition( 0, R.anim.dialogue_scale_anim_exit);
			}
			
			return;
		}
		
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created before anything else, so onActivityResult has a manager to forward to even if no
		// share or login has started.
		callbackManager = CallbackManager.Factory.create();

		setContentView(R.layout.dailyrewards);

		soundManager	= SoundManager.getInstance(this);
		loader 			= new LoaderDialog(this);
		
		// Press animation played by the close button.
		animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		
		initViews();
		
		try 
		{
			// The intent extra takes priority over the asset. A parse failure here lands in the
			// catch and closes the screen, while failures inside bindRewards are caught there
			// instead.
			if(getIntent().hasExtra("data"))
				bindRewards(new JSONObject(getIntent().getStringExtra("data")));
			else
				bindRewards(new JSONObject(loadTempJson()));

		}	
		catch (Exception e) 
		{
			e.printStackTrace();
			finish();
			overridePendingTransition( 0, R.anim.dialogue_scale_anim_exit);
		}
		
		// The handler is built after binding but before onResume, which hands it to
		// ConnectionManager.
		initHandler();
		
	}

	Handler messageHandler;
	CheckBox shareCheckBox;
	TextView rewardTitle;
	TextView defaultFriendBonusText;
	TextView friendBonusCountText;
	TextView totalFriendBonusText;
	TextView extraPointText;
	TextView totalPointText;
	TextView totalDayBonusText;
	TextView shareText;
	/**
	 * Total chips from the payload's "totalChips", sent as "bonus" in the collect event; it stays
	 * 0 if binding fails before that field is read.
	 */
	long bonusChips =0;
	TextView dayText1;
	TextView dayText2;
	TextView dayText3;
	TextView dayText4;
	TextView dayText5;
	ImageView todayImage1;
	ImageView todayImage2;
	ImageView todayImage3;
	ImageView todayImage4;
	ImageView todayImage5;
	ImageView collectButton;
	FrameLayout bottomPattiFrame;
	ImageView closeButton;
	TextView mainTotalBonusText;
	Animation animation;
	TextView rewardText1;
	TextView rewardText2;
	TextView rewardText3;
	TextView rewardText4;
	TextView rewardText5;
	
	FrameLayout rewardFrame1;
	FrameLayout rewardFrame2;
	FrameLayout rewardFrame3;
	FrameLayout rewardFrame4;
	FrameLayout rewardFrame5;
	
	@Override
	protected void onDestroy()
	{		
		super.onDestroy();

		// Cleanup is wrapped so that a failure, such as a view that was never found, is only
		// printed. Resource 0 removes each background.
		try
		{	
			if(loader != null) 
			{
				loader.dismiss();
				loader = null;
			}
		
			closeButton.setBackgroundResource(0);
			rewardFrame1.setBackgroundResource(0);
			rewardFrame2.setBackgroundResource(0);
			rewardFrame3.setBackgroundResource(0);
			rewardFrame4.setBackgroundResource(0);
			rewardFrame5.setBackgroundResource(0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onResume() {
	
		// On every resume the shared ConnectionManager is pointed at this activity and its
		// handler, so server messages that arrive while this screen is in front reach the callback
		// built in initHandler.
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;
		ConnectionManager.setHandler(messageHandler);
		super.onResume();
	}

	/**
	 * Every value comes from the nested "data" object. All keys except "fc" are required: a
	 * missing one throws into the catch and leaves the remaining labels unset, while "fc" falls
	 * back to 0 through optInt.
	 */
	private void bindRewards(JSONObject json)
	{
		try {

			int presentState 		= json.getJSONObject("data").getInt("dbc"); // present day
			int claimed 			= json.getJSONObject("data").getInt("cdb"); // 1 = claimed
			int normalBonusChips	= json.getJSONObject("data").getInt("db");
			long friendBonusChip 	= json.getJSONObject("data").getLong("frb");
			int friendCount 		= json.getJSONObject("data").optInt("fc");
			int vipBonus 			= json.getJSONObject("data").getInt("benefit");
			long totalVipBonusChip 	= json.getJSONObject("data").getInt("vip_bonus");
			
			// "dbc" selects the current day frame. Earlier frames get the transparent background,
			// the current frame gets the solid one only when "cdb" is 1, and its marker is shown.
			// For example, dbc 3 with cdb 1 leaves frames 1 and 2 transparent, makes frame 3 solid
			// and shows todayImage3. A dbc above 5 is treated as day 5, and a dbc of 0 or less
			// changes no frame.
			if(presentState==1)
			{
				if(claimed==1)
				{
					rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk);
				}
				else
				{
					rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				}

				todayImage1.setVisibility(View.VISIBLE);
			}
			else if(presentState == 2)
			{
				rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk_trans);

				if(claimed==1)
				{
					rewardFrame2.setBackgroundResource(R.drawable.daily_reward_bk);
				}
				else
				{
					rewardFrame2.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				}
				
				todayImage2.setVisibility(View.VISIBLE);
			}
			else if(presentState == 3)
			{
				rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame2.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				if(claimed==1)
				{
					rewardFrame3.setBackgroundResource(R.drawable.daily_reward_bk);
				}
				else
				{
					rewardFrame3.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				}
				
				
				todayImage3.setVisibility(View.VISIBLE);
			}
			else if(presentState == 4)
			{
				rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame2.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame3.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				
				if(claimed==1)
				{
					rewardFrame4.setBackgroundResource(R.drawable.daily_reward_bk);
				}
				else
				{
					rewardFrame4.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				}
				
				todayImage4.setVisibility(View.VISIBLE);
			}
			else if(presentState == 5 || presentState > 5)
			{
				rewardFrame1.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame2.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame3.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				rewardFrame4.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				
				if(claimed==1)
				{
					rewardFrame5.setBackgroundResource(R.drawable.daily_reward_bk);
				}
				else
				{
					rewardFrame5.setBackgroundResource(R.drawable.daily_reward_bk_trans);
				}
				
				todayImage5.setVisibility(View.VISIBLE);
			}
			
			// Each day label shows settings.resetTimeMillis multiplied by the day number (1 to 5),
			// formatted through numberFormat.
			rewardText1.setText(String.format("%s", settings.numberFormat.format(settings.resetTimeMillis)));
			rewardText2.setText(String.format("%s",settings.numberFormat.format(settings.resetTimeMillis*2)));
			rewardText3.setText(String.format("%s",settings.numberFormat.format(settings.resetTimeMillis*3)));
			rewardText4.setText(String.format("%s",settings.numberFormat.format(settings.resetTimeMillis*4)));
			rewardText5.setText(String.format("%s",settings.numberFormat.format(settings.resetTimeMillis*5)));
			
			totalDayBonusText.setText(String.format("%s", settings.numberFormat.format(normalBonusChips)));
			bonusChips 			= json.getJSONObject("data").getInt("totalChips");
			totalChipsCount 	= json.getJSONObject("data").getInt("totalChips");
			mainTotalBonusText.setText(String.format("%s", settings.numberFormat.format(bonusChips)));
			
			totalFriendBonusText.setText(	settings.numberFormat.format(friendBonusChip));
			friendBonusCountText.setText(String.format("%d", friendCount)); 

			extraPointText.setText(String.format("%d", vipBonus));
			totalPointText.setText(String.format("%s", settings.numberFormat.format(totalVipBonusChip)));
			
			// The bottom strip is visible only when "cdb" is 1.
			if(claimed==1)
			{
				bottomPattiFrame.setVisibility(View.VISIBLE);
			}
			else
			{
				bottomPattiFrame.setVisibility(View.GONE);
			}
			

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		// These two lines run even when binding fails. The format pads the level to three
		// characters, so a gameLevel of 10 gives " 10%".
		shareText.setSelected(true);
		shareText.setText(String.format("Share with your Friends & Get %3d%% Extra Free Chips.", settings.gameLevel));
	}

	
	
	/**
	 * Loading local JSON.
	 *
	 * @return the string
	 */
	public String loadTempJson() {
		// available() is taken as the whole file size and a single read fills the buffer, which is
		// then decoded as UTF-8. On IOException the method returns null.
		try (InputStream inputStream = getAssets().open("temp.json"))
		{
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			return new String(buffer, StandardCharsets.UTF_8);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Handle loader actions.
	 *
	 * @param action the action
	 */
	private void handleLoaderAction(int action) {
		// Loader errors are only printed, so a message that arrives after onDestroy has set the
		// loader to null does not crash the handler.
		try {
			loader.handleAction(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}

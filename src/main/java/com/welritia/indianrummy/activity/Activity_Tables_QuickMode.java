/*
 * Lists quick-mode tables from the shared quickTables array in a grid and lets the user join one
 * by boot value. If the cached array is empty, onCreate asks the server with "GQTCL", using the
 * handler built in initHandler. Each cell, and joinTable again on tap, locks a table when its boot
 * value times (fontSize + keepAliveTime) exceeds hitTime. A locked tap opens an offer or an alert;
 * an unlocked tap starts PlayScreen. Sizes scale from a 1280 px wide design, and onResume points
 * the shared connection and its handler at this screen, reconnecting when needed.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Tables_QuickMode extends BaseActivity
		implements OnClickListener{

	/**
	 * Singleton holding the table list, display size, font, chip value and connection state this
	 * screen reads.
	 */
	AppUtils gameState = AppUtils.getInstance();

	ImageView titleBackground;
	TextView titleText;

	ImageView closeButton;
	ImageView infoButton;
	GridView tableGrid;

	TextView chipValueText;

	int screenWidth;
	int screenHeight;
	Typeface typeface;

	/**
	 * Both change in onCreate only when the PlayNowSetting extra is present: showBootSelection
	 * becomes false and playNowSetting takes the extra's value.
	 */
	boolean showBootSelection = true;
	boolean playNowSetting = true;

	Dialog infoDialog;
	
	/**
	 * From the "open" intent extra, false when absent.
	 */
	boolean isOpenedFromIntent;
	
	Animation buttonAnimation;
	SoundManager soundManager;
	/**
	 * Captured once in onCreate; scaleWidth uses initialScreenWidth, so the zero-width fallback in
	 * getScaledTextSize, which writes screenWidth, does not reach the dialog sizes.
	 */
	int initialScreenHeight;
	int initialScreenWidth;
	LoaderDialog toaster;
	
	/**
	 * Holds the current not-enough-chips alert so it can be dismissed before a new one is shown,
	 * and again in onDestroy.
	 */
	private ConsDialog alertDialog;
	/**
	 * Dismisses only if showing, but drops the reference either way; exceptions are logged and
	 * swallowed.
	 */
	private void dismissAlertDialog() {		
		try
		{
			if(alertDialog != null)
			{
				if(alertDialog.isShowing())
					alertDialog.dismiss();

				alertDialog = null;
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.betmode_table_activity);

		soundManager = SoundManager.getInstance(this);
		
		toaster = new LoaderDialog(this);
		
		this.isOpenedFromIntent = getIntent().getBooleanExtra("open", false);
		
		screenHeight = gameState.displayHeight;
		screenWidth = gameState.displayWidth;
		this.initialScreenWidth = screenWidth;
		this.initialScreenHeight = screenHeight;

		typeface = gameState.fontTypeface;

		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.buttonpressed);

		// Runs after screenWidth is set above, since it sizes text and layout from it.
		initViews();

		// The handler must exist before requestTables below, which registers it with
		// ConnectionManager.
		initHandler();

		// A PlayNowSetting extra replaces the title set in initViews with the boot-amount prompt.
		if(getIntent().getExtras() != null)
		{
			if(getIntent().hasExtra("PlayNowSetting"))
			{
				playNowSetting = getIntent().getExtras().getBoolean("PlayNowSetting");
				showBootSelection = false;
				titleText.setText(getResources().getString(R.string.Select_your_desired_Boot_amount_Table));
			}
		}

		// With cached tables the grid is filled at once; otherwise a progress dialog shows, the
		// server is asked, and no adapter is set here.
		if (gameState.networkHelper.quickTables.length() > 0) {
			tableGrid.setAdapter(new TableListAdapter());	
		}
		else {
			requestTables();
		}
	}
	
	/**
	 * Scales from a 1280 px design with integer division rounding down. At 1280 wide: title
	 * background 850x8, grid 1130 wide, close button 85x86 with 10 px top and right margins, info
	 * button 86 wide by 85 high with a 9 px right margin, and 20 px grid spacing at 720 high. At
	 * 1920 wide the close button is 127x128 with 14 px margins.
	 */
	private void updateLayoutSizes()
	{
		int bgWidth = screenWidth * 850 / 1280;
		int bgHeight = bgWidth * 8 / 850;

		ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleBackground.getLayoutParams();
		layoutParams.width = bgWidth;
		layoutParams.height = bgHeight;

		int size = 1130 * screenWidth / 1280; 
		layoutParams = (ConstraintLayout.LayoutParams) tableGrid.getLayoutParams();
		layoutParams.width = size;
		tableGrid.setLayoutParams(layoutParams);
		
		size = 85 * screenWidth / 1280; 
		bgHeight = (size * 86) / 85;
		layoutParams = (ConstraintLayout.LayoutParams) closeButton.getLayoutParams();
		layoutParams.width = size;
		layoutParams.height = bgHeight;
		
		// bgWidth is reused as ten times the button size, so each margin is 10*size/85.
		bgWidth = 10 * size;
		layoutParams.topMargin = bgWidth / 85;
		layoutParams.rightMargin = bgWidth / 85;
		
		layoutParams = (ConstraintLayout.LayoutParams) infoButton.getLayoutParams();
		layoutParams.height = size;
		layoutParams.width = bgHeight;
		layoutParams.rightMargin = bgWidth / 86;
		
		bgWidth = screenHeight * 20 / 720;
		tableGrid.setVerticalSpacing(bgWidth);
	}

	/**
	 * Registers this screen's handler with ConnectionManager before emitting "GQTCL" with an empty
	 * JSON body.
	 */
	private void requestTables() {

		showProgress(getResources().getString(R.string.PleaseWait));

		JSONObject jsonObject = new JSONObject();
		ConnectionManager.setHandler(handler);
		EmitManager.emit(jsonObject, "GQTCL");
	}
	/**
	 * Scales a 40 px design size by width, e.g. 60 px at 1920 wide. A zero width is replaced by
	 * 1280 in the field itself, so updateLayoutSizes, which runs after it in initViews, also uses
	 * 1280.
	 */
	private float getScaledTextSize() {
    	if(this.screenWidth == 0)
    		this.screenWidth = 1280;
    	
    	return (40f * this.screenWidth) / 1280f;
    }
	/**
	 * Same exit as the close button: finish with no enter animation and the scale-out exit.
	 */
	@Override
	public void onBackPressed() {

		finish();
		overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);

	}

	@Override
	public void onClick(View v) {

		// The click sound plays for any view routed here, before the close or info action.
		soundManager.playButtonClick();

		if (v == closeButton) {
			closeButton.startAnimation(buttonAnimation);

			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}
		 if (v == infoButton) {
			showInfoDialog();
		}



	}

	/**
	 * Wraps QuickModeMessageHandler, given this activity, as the Handler callback; onResume and
	 * requestTables register the result.
	 */
	private void initHandler() {
		handler = new Handler(new QuickModeMessageHandler(this));
	}

	Handler handler;


	/**
	 * Builds the rules dialog once and keeps it in infoDialog; later calls only show it again. At
	 * 1280 wide the frame is 850x550, the title's top margin 550*16/440 = 20, and the first rule
	 * block's margins 62 top and 51 left.
	 */
	private void showInfoDialog() {
		if (infoDialog == null) {					
			infoDialog = new Dialog(this, R.style.Theme_Transparent);
			infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (infoDialog.getWindow() != null)
				infoDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			
			infoDialog.setContentView(R.layout.dialog_fastmode_info);
			// Back and outside touches do not close it; only btnClose does.
			infoDialog.setCancelable(false);
			
			int container_width = this.scaleWidth(850);
    		int container_height = (container_width * 550) / 850;
    		
    		FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams) infoDialog.findViewById(
    				R.id.main_frame).getLayoutParams();
    		containerParams.width = container_width;
    		containerParams.height = container_height;

    		TextView title = (TextView) infoDialog.findViewById(R.id.tvTitleBetInfo);
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(40));
			title.setTypeface(gameState.fontTypeface, Typeface.BOLD);
		 
			
			int top = (container_height * 16) / 440;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
			params.topMargin = top;

			LinearLayout.LayoutParams rule_container = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.llRule1).getLayoutParams();
			rule_container.topMargin = (container_height * 50) / 440;
			rule_container.leftMargin = (container_width * 50) / 820;

			int size =  this.scaleWidth(45);
			LinearLayout.LayoutParams dotParams = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.ivDotRule1).getLayoutParams();
			dotParams.height = size;
			dotParams.width = size;
			dotParams.rightMargin = (size * 10) / 45;
			dotParams.topMargin = (size * 6) / 45;

			TextView rule = (TextView) infoDialog.findViewById(R.id.tvRule1);
			rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(32));
			rule.setTypeface(gameState.fontTypeface, Typeface.BOLD);


			// Rule 2 and 3 blocks use a 125x57 design box: at 1280 wide, top margin 30 and left
			// margin 50.
			size = this.scaleWidth(125);
    		int rHeight = (size * 57) / 125;
			LinearLayout.LayoutParams rule_container2 = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.llRule2).getLayoutParams();
			rule_container2.topMargin = (rHeight * 30) / 57;
			rule_container2.leftMargin = (size * 50) / 125;

			size =  this.scaleWidth(45);
			LinearLayout.LayoutParams dotParams2 = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.ivDotRule2).getLayoutParams();
			dotParams2.height = size;
			dotParams2.width = size;
			dotParams2.rightMargin = (size * 10) / 45;
			dotParams2.topMargin = (size * 6) / 45;

			rule = (TextView) infoDialog.findViewById(R.id.tvRule2);
			rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(32));
			rule.setTypeface(gameState.fontTypeface, Typeface.BOLD);
			
			// Fills the three penalty figures from installTime, joinTime and keepAliveTime, in
			// that order; %d requires integer types.
			rule.setText(String.format("1st Declare - 0 penalty (Winner)" +
					"\n2nd Declare - %d penalty + deadwood" +
					"\n3rd Declare - %d penalty + deadwood" +
					"\n4th Declare - %d penalty + deadwood", gameState.installTime, gameState.joinTime, gameState.keepAliveTime));
			
			size = this.scaleWidth(125);
    		rHeight = (size * 57) / 125;
			LinearLayout.LayoutParams rule_container3 = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.llRule3).getLayoutParams();
			rule_container3.topMargin = (rHeight * 30) / 57;
			rule_container3.leftMargin = (size * 50) / 125;

			size =  this.scaleWidth(45);
			LinearLayout.LayoutParams dotParams3 = (LinearLayout.LayoutParams) infoDialog.findViewById(
					R.id.ivDotRule3).getLayoutParams();
			dotParams3.height = size;
			dotParams3.width = size;
			dotParams3.rightMargin = (size * 10) / 45;
			dotParams3.topMargin = (size * 6) / 45;

			rule = (TextView) infoDialog.findViewById(R.id.tvRule3);
			rule.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.scaleWidth(32));
			rule.setTypeface(gameState.fontTypeface, Typeface.BOLD);

			
			Button btnNo = (Button) infoDialog.findViewById(R.id.btnClose);
			btnNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					if (infoDialog != null && infoDialog.isShowing() && !isFinishing()) {
						infoDialog.dismiss();
					}
				}
			});
			
			size = this.scaleWidth(70);
			FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) btnNo.getLayoutParams();
			buttonParams.width = size;
			buttonParams.height = size;
			buttonParams.topMargin = (size * 40) / 70;
		}
		// Shown through showFullScreenDialog only when not already visible and the activity is not
		// finishing.
		if (infoDialog != null && !infoDialog.isShowing() && !isFinishing()) {
			gameState.showFullScreenDialog(this, infoDialog);
		}
	}

	/**
	 * getCount reads quickTables on each call, so it follows the shared array; getItem and
	 * getItemId return the position, not the table JSON.
	 */
	class TableListAdapter extends BaseAdapter {
		final Activity_Tables_QuickMode quickModeActivity = Activity_Tables_QuickMode.this;
		private TableListAdapter(){

		}

		@Override
		public int getCount() {
			return gameState.networkHelper.quickTables.length();
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled through the ViewHolder kept in the view's tag; only new rows are
			// inflated and looked up.
			View view = convertView;
			TableListAdapter.ViewHolder holder;

			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.private_table_list_item, parent, false);

				holder = new TableListAdapter.ViewHolder();

				holder.boxFrame = (FrameLayout) view.findViewById(R.id.box1);
				holder.tableImage = (ImageView) view.findViewById(R.id.image1);
				holder.lockIcon = (ImageView) view.findViewById(R.id.ivLockTable);
				holder.createText = (TextView) view.findViewById(R.id.create1);
				holder.chipValueText = (TextView) view.findViewById(R.id.chip_value1);
				holder.chipValueText.setTypeface(gameState.fontTypeface);

				view.setTag(holder);
			}
			else
				holder = (TableListAdapter.ViewHolder)view.getTag();

			// The position is stored on the frame's tag so the click reads the row's current
			// position, which changes when the view is recycled.
			holder.boxFrame.setTag(position);
			try {
				// optLong gives 0 for a missing "bv", which shows 0 and passes the test below
				// whenever hitTime is not negative; joinTable uses getLong instead.
				long boot_value = gameState.networkHelper.quickTables.getJSONObject(position).optLong("bv");				
				holder.chipValueText.setText(gameState.formatAmount(boot_value));

				// Same test as joinTable: unlocked when bv times (fontSize + keepAliveTime) is at
				// most hitTime, the value shown as the chip count. E.g. bv 100 and a sum of 4 need
				// hitTime of 400 or more.
				if (boot_value * (gameState.fontSize + gameState.keepAliveTime) <= gameState.hitTime) {
					holder.lockIcon.setVisibility(View.INVISIBLE);
					holder.createText.setVisibility(View.VISIBLE);
				} 
				else {
					holder.lockIcon.setVisibility(View.VISIBLE);
					holder.createText.setVisibility(View.INVISIBLE);
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// A new listener is set on each bind; it plays the click sound and passes the tag's
			// position to joinTable.
			holder.boxFrame.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					int position = Integer.parseInt(v.getTag().toString());

					soundManager.playButtonClick();
					joinTable(position);

				}
			});

			return view;
		}
		class ViewHolder {
			FrameLayout boxFrame;
			ImageView tableImage;
			ImageView lockIcon;
			TextView createText;
			TextView chipValueText;
		}
	}

	/**
	 * Sets a fresh adapter so the grid rebuilds from the current quickTables.
	 */
	protected void refreshGrid() {	
		tableGrid.setAdapter(new TableListAdapter());
	}

	/**
	 * Repeats the grid's lock test before joining, then starts PlayScreen with {"bv": boot value}
	 * and finishes this screen.
	 */
	public void joinTable(int position)
	{
		try
		{
			// getLong throws JSONException when "bv" is missing. The catch below logs it, and
			// the method returns without joining.
			long boot_value = gameState.networkHelper.quickTables.getJSONObject(position).getLong("bv");

			// A locked table opens SpecialOfferDontChip when promoOffer has "Chips";
			// otherwise it shows the not-enough-chips dialog. Either way it returns without
			// joining.
			if (boot_value * (gameState.fontSize + gameState.keepAliveTime) > gameState.hitTime)
			{
				if (gameState.networkHelper.promoOffer != null)
				{					
					if (gameState.networkHelper.promoOffer.has("Chips"))
					{
						Intent i = new Intent(getApplicationContext(),	SpecialOfferDontChip.class);
						startActivity(i);
						overridePendingTransition(android.R.anim.slide_in_left,0);

					}
					else 
						showNotEnoughChipsDialog();
				}
				else
					showNotEnoughChipsDialog();


				return;
			}
		} catch (Exception e1) {

			e1.printStackTrace();
			return;
		}

		showProgress(getResources().getString(R.string.PleaseWait));

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("bv",
					gameState.networkHelper.quickTables.getJSONObject(position).getLong("bv"));

			showProgress(getResources().getString(R.string.PleaseWait));

			// PlayScreen gets the JSON as "data", tutorial false and "en" "FTAJQM"; finish removes
			// this screen from the back stack.
			Intent intent = new Intent(this, PlayScreen.class);
			intent.putExtra("data", jsonObject.toString());
			intent.putExtra("tutorial", false);
			intent.putExtra("en", "FTAJQM");

			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
			finish();

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	/**
	 * Shows a message through LoaderDialog; any exception, including one from a null toaster after
	 * onDestroy, is logged and dropped.
	 */
	public void showToast(int messageID)
	{
		try
		{
			toaster.show(messageID);
		}catch (Exception e) {

			e.printStackTrace();
			
		}
	}
	/**
	 * Posts QuickModeLoaderRunnable to the UI thread, so callers on other threads can use it.
	 */
	void showProgress(String message)
	{
		try
		{
			runOnUiThread(new QuickModeLoaderRunnable(this, message));
		}catch (Exception e) {

			e.printStackTrace();
		}
	}
	/**
	 * Dismisses any earlier alert first, so at most one is held; the OK button has no listener of
	 * its own.
	 */
	private void showNotEnoughChipsDialog()
	{
		dismissAlertDialog();

		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.BuyChips));
			builder.setMessage(getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table_exclamation_mark));

		builder.setPositiveButton(getResources().getString(R.string.ok_only), null);
		alertDialog = builder.create(this);
		alertDialog.show();
	}
	/**
	 * Dismisses the loader, the alert and the info dialog, then passes main_layout and the current
	 * elapsedRealtime to BaseActivity.releaseLayout; the loader and layout steps log their own
	 * exceptions.
	 */
	@Override
	protected void onDestroy()
	{
	super.onDestroy();

	try {
		if(toaster != null)
		{
			toaster.dismiss();
			toaster = null;
		}
	} catch (Exception e) {
		e.printStackTrace();
	} 
	dismissAlertDialog();
	if (infoDialog != null && infoDialog.isShowing())
		infoDialog.dismiss();
	
	try
	{
		super.releaseLayout(SystemClock.elapsedRealtime(), (ViewGroup)findViewById(R.id.main_layout));
	
	} catch (Exception e) {

		e.printStackTrace();
	}
	}

	@Override
	protected void onResume()
	{
		// Before super.onResume, the handler and the connection manager's activity and context are
		// pointed at this screen.
		ConnectionManager.setHandler(handler);

		gameState.connectionManager.activity = this;
		gameState.connectionManager.context = this;
		super.onResume();
		
		// Reconnects only when isUpdating is set, no attempt is running, the user is logged in and
		// the connection is down; isUpdating is cleared only when a reconnect starts.
		if (gameState.isUpdating) {
			if (!gameState.connectionManager.isConnecting) {
				if (PreferenceManager.isLoggedIn()) {
					if (!gameState.connectionManager.isConnected()) {
						showProgress(getResources().getString(R.string.PleaseWait));

						ConnectionHelper.reset();

						gameState.connectionManager.connect();

						gameState.isUpdating = false;
					}
				}
			}
		}
		
		// hitTime is shown as the chip count: 999999 is shown in full through numberFormat,
		// 1000000 and above through formatAmountShort.
		long chips = gameState.hitTime;
		if(chips < 1000000)
		{	
			chipValueText.setText(String.format("%s", gameState.numberFormat.format(chips)));
		}
		else
		{
			chipValueText.setText(String.format("%s", gameState.formatAmountShort(chips)));
		}
	}

	/**
	 * updateLayoutSizes comes last because it needs every view found above.
	 */
	private void initViews() 
	{
		
		titleText = (TextView) findViewById(R.id.private_title);
		titleText.setText(String.format("%s", getResources().getString(R.string.choose_quickmode_table)));
		
		closeButton = (ImageView) findViewById(R.id.close_btn);
		infoButton = (ImageView) findViewById(R.id.info_btn);
		titleBackground = (ImageView) findViewById(R.id.p_table_title_bk);
		
		chipValueText = (TextView) findViewById(R.id.my_chip_value);
		tableGrid = (GridView) findViewById(R.id.gridView1);

		closeButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);

		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaledTextSize());
		chipValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getScaledTextSize());

		titleText.setTypeface(gameState.fontTypeface);
		chipValueText.setTypeface(gameState.fontTypeface);

		updateLayoutSizes();
		
	}
	// Scales a size designed for a 1280 px wide screen.
	private int scaleWidth(int size)
    {
    	// Uses initialScreenWidth from onCreate; e.g. 850 at 1920 wide gives 1275.
    	return (size * initialScreenWidth) / 1280;
    }
}

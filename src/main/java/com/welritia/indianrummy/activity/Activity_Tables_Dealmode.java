/*
 * Lists the deal-mode tables and starts a game on the one the player picks. onCreate builds and
 * scales the views. It then either builds the list from the cached
 * settings.networkHelper.dealTables array or emits a "GDTCL" request, after which the handler's
 * 30105 case rebuilds the list from that same shared array. The handler registered with
 * ConnectionManager routes socket messages: loader text (70), loader hide (71), store data (1065)
 * and a table id to open (1035). Tapping a row compares the entry fee with settings.hitTime, then
 * either starts PlayScreen with a "GTI" event or sends the player to a chip offer or a Buy Chips
 * alert.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BetValueAdapter;
import dialog.popup.ConsDialog;
import app.model.PrizeInfo;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Tables_Dealmode extends BaseActivity implements View.OnClickListener {
	
	Typeface typeface;
	/**
	 * Assigned crosswise in onCreate (screenWidth from displayHeight, screenHeight from
	 * displayWidth), and every scaled size on this screen is derived from these two values.
	 */
	int screenWidth, screenHeight;
	ImageView backButton;
	AppUtils settings = AppUtils.getInstance();
	LoaderDialog loader;
	SoundManager dialogHelper;
	TextView noDataText;
	Handler handler;
	/**
	 * Rows behind the current adapter. rowListener looks rows up by list position, so loadTables
	 * replaces this list and the adapter together.
	 */
	ArrayList<PrizeInfo> tables = new ArrayList<PrizeInfo>();
	ListView tableList;
	BetValueAdapter tableAdapter;
	TextView chipsText;
	DisplayImageOptions imageOptions;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tables_dealmode);
		
		dialogHelper = SoundManager.getInstance(this);
		loader = new LoaderDialog(this);
		screenWidth = settings.displayHeight;
		screenHeight = settings.displayWidth;
		typeface = settings.fontTypeface;
		
		// Options for the DisplayImageOptions image loader. photo_profile is passed to all three drawable setters,
		// and RGB_565 keeps 2 bytes per pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder()
		.displayer(new FadeInBitmapDisplayer(1000))
		.showImageOnLoading(R.drawable.photo_profile)
		.showImageForEmptyUri(R.drawable.photo_profile)
		.showImageOnFail(R.drawable.photo_profile)
		.cacheInMemory(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
				
		// Must run before requestDealTables, which registers this handler with ConnectionManager;
		// otherwise a null handler would be registered.
		createMessageHandler();
		tableList = (ListView) findViewById(R.id.activity_table_list);
		backButton = (ImageView) findViewById(R.id.activity_table_backbtn);
		backButton.setOnClickListener(this);
		setupTextViews();
		// Runs after tableList is looked up, because it rewrites that view's layout params.
		applyLayoutSizes();
		
		// An empty cached array triggers a server request. Otherwise the list is built at once
		// from the cache, with no network round trip.
		if(settings.networkHelper.dealTables.length() <= 0){
			requestDealTables();
		}else{
			loadTables();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loader is released and nulled. Later showLoader calls then throw inside their own
		// try and are only logged.
		try {
			if(loader!=null){
				loader.release();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		dismissAlert();
		
		try {
			super.releaseViews(SystemClock.elapsedRealtime(), (ViewGroup) findViewById(R.id.main_layout));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private ConsDialog alertDialog;
	/**
	 * Dismisses the dialog only if it is still showing, but always clears the reference so the
	 * next showAlert builds a fresh one. Any failure is logged, not thrown.
	 */
	private void dismissAlert(){
		try {
			if(alertDialog!=null){
				if(alertDialog.isShowing()){
					alertDialog.dismiss();
				}
				alertDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void setupTextViews() {
		TextView chipsTextView = (TextView) findViewById(R.id.tvChipsText);
		chipsTextView.setTypeface(typeface);
		// Example: with screenHeight 1080, scaleHeight(32) = 32*1080/1280 = 27 px.
		chipsTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		chipsText = (TextView) findViewById(R.id.ivChips);
		chipsText.setPadding(scaleHeight(4),scaleWidth(4),scaleHeight(4), scaleWidth(4));
		chipsText.setTypeface(typeface);
		chipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));
		
		TextView bootprice = (TextView) findViewById(R.id.activity_table_bootpricetitle);
		bootprice.setTypeface(typeface, Typeface.BOLD);
		
		TextView maxbet = (TextView) findViewById(R.id.activity_table_maxbettitle);
		maxbet.setTypeface(typeface, Typeface.BOLD);
		
		TextView playNow = (TextView) findViewById(R.id.activity_play_now);
		playNow.setTypeface(typeface, Typeface.BOLD);

		TextView tableTitle = (TextView) findViewById(R.id.activity_table_title);
		tableTitle.setTypeface(typeface);
		
		noDataText = (TextView) findViewById(R.id.nullData);
	}


	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener. It plays the click sound, closes the
		// screen and uses the exit scale animation.
		if (v==backButton) {
			dialogHelper.playButtonClick();
			finish();
			overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		}
		
	}

	/**
	 * Multiplies before dividing, so integer truncation happens once. Example: width 4 with
	 * screenWidth 1920 gives 7680/720 = 10 (10.67 truncated).
	 */
	private int scaleWidth(int width){
		return (width * screenWidth) / 720;
	}

	/**
	 * Maps a length on a 1280 reference onto screenHeight. Example: 1070 with screenHeight 1080
	 * gives 1155600/1280 = 902.
	 */
	private int scaleHeight(int width) {
		return (width * screenHeight) / 1280;
	}
	
	// Request for Tables
	private void requestDealTables(){
		// Shows the wait loader, points ConnectionManager at this screen's handler, then emits an
		// empty payload under "GDTCL". The handler's 30105 case later hides the loader and
		// rebuilds the list.
		showLoaderMessage(getResources().getString(R.string.PleaseWait));
		JSONObject dataObj = new JSONObject();
		// Registered before the emit so that a reply arriving immediately is delivered to this
		// screen.
		ConnectionManager.setHandler(handler);
		EmitManager.emit(dataObj, "GDTCL");
	}

	@Override
	protected void onResume() {
		// Re-registers the handler and points the shared connectionManager at this activity on
		// every resume, because other screens set their own handler through the same static call.
		ConnectionManager.setHandler(handler);
		ConnectionManager connectionManager = settings.connectionManager;
		connectionManager.activity = this;
		connectionManager.context = this;
		// Reconnects only when an update is flagged, no connection attempt is running, the user is
		// logged in and the socket is down. isUpdating is cleared only once a reconnect has been
		// started.
		if (settings.isUpdating && !connectionManager.isConnecting && PreferenceManager.isLoggedIn()) {
			if (!settings.connectionManager.isConnected()) {
				showLoaderMessage(getResources().getString(R.string.PleaseWait));
				ConnectionHelper.reset();
				settings.connectionManager.connect();
				settings.isUpdating = false;
			}
		}
		// The balance is refreshed on every resume, so chips spent or bought on other screens show
		// here.
		chipsText.setText(settings.formatAmount(settings.hitTime));
		
		// The flag is cleared before the alert is shown, so the auto-draw notice appears once per
		// occurrence.
		if(settings.isAutoDraw){
			settings.isAutoDraw = false;
			showAlert(getResources().getString(R.string.Alert), getResources().getString(R.string.you_did_not_take_action_two_so_system_automatically_lead_to_table_list_screen), true);
		}
		super.onResume();
	}
	
	
	private void createMessageHandler(){
		// The Handler binds to the thread running onCreate, the main thread, so every case can
		// touch views. Returning false lets the message also reach the Handler's own
		// handleMessage.
		handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				JSONObject data;
				switch (msg.what) {
				
				// Caches the store payload in networkHelper, so a later openStore skips the
				// request, then opens Store with it directly.
				case 1065:
					showLoader(0);
					try {
						data = new JSONObject(msg.obj.toString());
						settings.networkHelper.setStoreData(data);
						
						Intent intent = new Intent(Activity_Tables_Dealmode.this, Store.class);
						intent.putExtra("DATA", data.toString());
						intent.putExtra("isTableScreen", false);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				
				// Replaces the loader text with the server's "message" field. A malformed payload
				// is only logged.
				case 70:
					try {
						JSONObject msgObj = new JSONObject(msg.obj.toString());
						showLoaderMessage(msgObj.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				case 71:
					showLoader(0);
					break;

				// The reply body is not read here. loadTables rebuilds from
				// settings.networkHelper.dealTables.
				case 30105:
					showLoader(0);
					try {
						loadTables();	
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					break;
					
				// Reads data.tbid as a string and opens that table. Any missing field or parse
				// error is caught and logged.
				case 1035:
					try {
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						JSONObject data2 = jsonObject.getJSONObject("data");
						openPlayScreen(data2.getString("tbid"));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
					
				}
				return false;
			}
		});
	}
	
	/**
	 * With cached store data, opens Store at once. Otherwise it emits "CS" and relies on handler
	 * case 1065 to open Store when the data arrives.
	 */
	public void openStore(){
		if (settings.networkHelper.getStoreData().length()> 0) {
			Intent iS = new Intent(Activity_Tables_Dealmode.this, Store.class);
			iS.putExtra("DATA", settings.networkHelper.getStoreData().toString());
			iS.putExtra("isTableScreen", false);
			startActivity(iS);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
		} else {
			showLoaderMessage(getResources().getString(R.string.PleaseWait));
			JSONObject shopObj = new JSONObject();
			EmitManager.emit(shopObj, "CS");
		}

	}
	
	/**
	 * Builds a new list and assigns it only after every row has parsed. A JSONException partway
	 * through therefore leaves the previous list and adapter untouched.
	 */
	protected void loadTables() {
		ArrayList<PrizeInfo> newTables = new ArrayList<>();
		
		try {
			JSONArray dealTable = settings.networkHelper.dealTables;
			
			for (int i = 0; i < dealTable.length(); i++) {
				PrizeInfo info = new PrizeInfo(dealTable.getJSONObject(i));
				newTables.add(info);
			}
			tables = newTables;
			
			// An empty array still gets a new, empty adapter, and the nullData text is shown in
			// place of rows.
			if (tables.size()<=0) {
				noDataText.setVisibility(View.VISIBLE);
			}else {
				noDataText.setVisibility(View.GONE);
			}
			
			tableAdapter = new BetValueAdapter(Activity_Tables_Dealmode.this, R.layout.adapter_table_listrow_dealmode, tables, rowListener);
			tableList.setAdapter(tableAdapter);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sizes come from the 1280 reference, and the dependent dimensions keep the artwork's
	 * proportions. Example with screenHeight 1080: the menu holder is 902 wide and 902*65/1070 =
	 * 54 high.
	 */
	private void applyLayoutSizes() {
		FrameLayout.LayoutParams paramsLL = (FrameLayout.LayoutParams) tableList.getLayoutParams();
		int heightLL = scaleHeight(1070);
		paramsLL.width = heightLL;

		View mainll = findViewById(R.id.llMenuHolder);

		FrameLayout.LayoutParams paramsLL2 = (FrameLayout.LayoutParams) mainll.getLayoutParams();
		paramsLL2.width = heightLL;
		paramsLL2.height = (heightLL * 65) / 1070;

		TextView chipsMain = (TextView) findViewById(R.id.ivChips);
		LinearLayout.LayoutParams paramsLL3 = (LinearLayout.LayoutParams) chipsMain.getLayoutParams();
		int widthLL3 = scaleHeight(165);
		paramsLL3.width = widthLL3;
		paramsLL3.height = (widthLL3 * 54) / 165;

		View prizeCup = findViewById(R.id.ivPrizeCup);
		LinearLayout.LayoutParams paramsPC = (LinearLayout.LayoutParams) prizeCup.getLayoutParams();
		int heightIV = scaleHeight(47);
		paramsPC.height = heightIV;
		paramsPC.width = heightIV;
		paramsPC.rightMargin = (heightIV * 10) / 47;

		View userIcon = findViewById(R.id.ivUserIcon);
		LinearLayout.LayoutParams paramsUI = (LinearLayout.LayoutParams) userIcon.getLayoutParams();
		heightIV = scaleHeight(47);
		paramsUI.height = heightIV;
		paramsUI.width = heightIV;
		paramsUI.rightMargin = (heightIV * 10) / 47;

		View joinTable = findViewById(R.id.ivJoinTable);
		LinearLayout.LayoutParams paramsJT = (LinearLayout.LayoutParams) joinTable.getLayoutParams();
		heightIV = scaleHeight(47);
		paramsJT.height = heightIV;
		paramsJT.width = heightIV;
		paramsJT.rightMargin = (heightIV * 10) / 47;

		View llChipsBackground = findViewById(R.id.llChipsBackground);
		LinearLayout.LayoutParams paramsCB = (LinearLayout.LayoutParams) llChipsBackground.getLayoutParams();
		int widthLL = scaleHeight(834);
		paramsCB.width = widthLL;
		paramsCB.height = (widthLL * 64) / 834;
		// Top and bottom margins are each 6/64 of the computed height. Example: height 54 gives
		// 324/64 = 5 px.
		paramsCB.topMargin = 6 * (paramsCB.height) / 64;
		paramsCB.bottomMargin = 6 * (paramsCB.height) / 64;

		View icIcon = findViewById(R.id.ivChipsIcon);
		LinearLayout.LayoutParams paramsCI = (LinearLayout.LayoutParams) icIcon.getLayoutParams();
		int icSize = scaleHeight(44);
		paramsCI.width = icSize;
		paramsCI.height = icSize;
		paramsCI.leftMargin = (icSize * 10) / 44;
		paramsCI.rightMargin = (icSize * 10) / 44;

		TextView title = (TextView) findViewById(R.id.activity_table_title);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(50, screenHeight));

		TextView bootPriceTitle = (TextView) findViewById(R.id.activity_table_bootpricetitle);
		bootPriceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(28, screenHeight));

		TextView maxBetTitle = (TextView) findViewById(R.id.activity_table_maxbettitle);
		maxBetTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(28, screenHeight));

		TextView playNow = (TextView) findViewById(R.id.activity_play_now);
		playNow.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByHeight(28, screenHeight));
	}
	/**
	 * Same formula as scaleHeight, but with the height passed in by the caller.
	 */
	public int scaleByHeight(int percentHeight, int screenHeight) {
		int height = (percentHeight * screenHeight) / 1280;
		return height;
	}
	
	/**
	 * Closes any earlier alert first, so only one is ever tracked. OK-only alerts just inform the
	 * player, while the other kind offers Buy Chips (openStore) and Cancel.
	 */
	final void showAlert(String title, String message, final boolean isOkonly) {

		dismissAlert();
		
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(title);
		builder.setMessage(message);
		if (isOkonly) {
			builder.setFirstButton(getResources().getString(R.string.ok_only), null);
		} else {
			builder.setFirstButton(getResources().getString(R.string.BuyChips), this::openStore);
			
			builder.setSecondButton(getResources().getString(R.string.Cancel), null);
		}
		
		alertDialog = builder.create(this);
		alertDialog.show();
	}
	
	/**
	 * Hides the loader by passing cancel_mode to LoaderDialog.hide. Every caller in this class
	 * passes 0.
	 */
	public void showLoader(final int cancel_mode) {
		try {
			loader.hide(cancel_mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the UI thread so it can be called from any thread. The "" + msg concatenation turns
	 * a null message into the text "null".
	 */
	private void showLoaderMessage(final String msg) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Logger.log("Activity_Tables_Dealmod", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: "+ msg);
					loader.show("" + msg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** DealmodeTableSelectCallback shows the wait message through this. */
	void runOnUi(final String msg) {
		showLoaderMessage(msg);
	}
	
	
	/**
	 * An entry fee equal to the balance is enough to play. When chips are short, a "Chips" entry
	 * in promoOffer takes precedence over the Buy Chips alert.
	 */
	BetValueAdapter.OnBetSelectListener rowListener = new BetValueAdapter.OnBetSelectListener() {
		@Override
		public void onBetSelected(int position) {
			// getId is parsed with Integer.parseInt and getBootValue is cast to int, which drops
			// any fraction, before the fee check.
			onClick_Play(Integer.parseInt(tables.get(position).getId()), (int) tables.get(position).getBootValue());
		}
		// Builds the same tbid, _fj and "GTI" intent as openPlayScreen, but passes tbid as an int
		// here and as a string there, and shows no loader.
		public void onClick_Play(int id, int entryFee) {
			// The check is strict. Example: with hitTime 500, a fee of 500 starts the game and a
			// fee of 501 is blocked.
			if (entryFee > settings.hitTime) {
				if(settings.networkHelper.promoOffer != null && settings.networkHelper.promoOffer.has("Chips")){

					startActivity(new Intent(getApplicationContext(), SpecialOfferDontChip.class));
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				}else{
					showAlert(getResources().getString(R.string.BuyChips), getResources().getString(R.string.you_do_not_have_enough_chips_to_play_on_this_table_exclamation_mark), false);
				}
			} else {
				JSONObject dataObj = new JSONObject();
				try {
					// Req Data
					dataObj.put("tbid", id);
					dataObj.put("_fj", 1);
					Intent intent = new Intent(Activity_Tables_Dealmode.this, PlayScreen.class);
					intent.putExtra("data", dataObj.toString());
					intent.putExtra("en", "GTI");
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	};
	
	private void openPlayScreen(String id) {
		// Shows the wait loader, starts PlayScreen, then hides the loader with showLoader(0) after
		// the start request.
		showLoaderMessage(getResources().getString(R.string.PleaseWait));
		JSONObject dataObj = new JSONObject();
		try {
			dataObj.put("tbid",id);
			dataObj.put("_fj", 1);
			Intent intent = new Intent(Activity_Tables_Dealmode.this, PlayScreen.class);
			intent.putExtra("data", dataObj.toString());
			intent.putExtra("en", "GTI");
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showLoader(0);
	}
}

/*
 * Lets the player pick a profile avatar from two lists built from appSettings.networkHelper's
 * avatars: the entries marked purchased and all the rest, both shown in one grid whose contents
 * follow the radio group. Tapping a grid item opens a confirm dialog or, for a free store avatar,
 * buys it at once. Buying, updating the avatar and fetching store data each emit an event and show
 * a loader, and the answers arrive as messages to handleMessage through the handler that onResume
 * hands to ConnectionManager. A received avatar list rebuilds both lists and switches to the
 * player's avatars, received store data opens Store, and message 1030 returns to Dashboard_new.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.AvatarAdapter;
import app.model.StoreItem;
import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_AvatarSelection extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	Button backButton;
	TextView titleView;
	RadioGroup typeGroup;
	GridView avatarGrid;
	Handler handler;
	Typeface typeface;
	AvatarAdapter avatarAdapter;
	RadioButton storeRadio;
	RadioButton myAvatarRadio;
	/**
	 * True while the grid shows the purchased list; onCheckedChanged sets it, and refreshGrid,
	 * showPurchaseDialog and onItemClick read it to decide which list a grid position indexes.
	 */
	boolean showMyAvatars = false;
	private SoundManager dialogHelper;
	int screenWidth;
	int screenHeight;
	Animation backAnimation;
	LoaderDialog loaderView;
	AppUtils appSettings = AppUtils.getInstance();
	/**
	 * Filled by loadAvatars from networkHelper; myAvatars holds the purchased entries and
	 * storeAvatars the rest.
	 */
	ArrayList<StoreItem> myAvatars = new ArrayList<StoreItem>();
	ArrayList<StoreItem> storeAvatars = new ArrayList<StoreItem>();
	private ConsDialog confirmDialog;
	TextView emptyText ;
	/**
	 * Scales a height designed for a 720 px tall screen, e.g. screenHeight 1080 and p 500 give
	 * 750.
	 */
	private int scaleHeight(int p) {
		return (screenHeight * p) / 720;
	}
	
	/**
	 * position indexes myAvatars when showMyAvatars is set and storeAvatars otherwise; any open
	 * dialog is dismissed first so confirmDialog refers to one dialog at a time.
	 */
	private void showPurchaseDialog(final int position) {
		dismissConfirmDialog();

		ConsDialog.Builder builder1 = new ConsDialog.Builder();

		String avtarTitle;
		String message;

		if (showMyAvatars) {
			message = getResources().getString(R.string.Update_your_profile_picture_question_sign);
			avtarTitle = getResources().getString(R.string.Update_user_avatar);

			builder1.setTitle(avtarTitle);
			builder1.setMessage(message);

			// Confirming sends the chosen purchased avatar's link as the new profile picture
			// through updateAvatarImage.
			builder1.setPositiveButton(getResources().getString(R.string.Update_only), () -> {
				dialogHelper.playButtonSound();
				updateAvatarImage(myAvatars.get(position).getLink());
			});

			builder1.setNegativeButton(getResources().getString(R.string.Cancel), () -> {
				dialogHelper.playButtonSound();
			});

		} else {
			message = getResources().getString(R.string.would_you_like_to_get_this_avatar_question_sign);
			avtarTitle = getResources().getString(R.string.Purchase_Avatar);

			builder1.setTitle(avtarTitle);
			builder1.setMessage(message);

			builder1.setPositiveButton(getResources().getString(R.string.Yes), () -> {
				dialogHelper.playButtonSound();
				// The purchase goes ahead only when appSettings.hitTime, kept current by message
				// 1031, is at least the parsed price, e.g. 500 against a price of "300"; otherwise
				// the store is opened, from cached store data when there is any.
				if (appSettings.hitTime >= Long.parseLong(storeAvatars.get(position).getPrice()))
					buyAvatar(storeAvatars.get(position).getImageId());
				else
				if (appSettings.networkHelper.getStoreData().length() > 0) {
					Intent mainIntent = new Intent(Activity_AvatarSelection.this, Store.class);
					mainIntent.putExtra("DATA", appSettings.networkHelper.getStoreData().toString());
					mainIntent.putExtra("isTableScreen", false);
					startActivity(mainIntent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
				} else {
					// Store data not loaded yet: request it and wait for the response
					showLoader(getResources().getString(R.string.PleaseWait));
					EmitManager.emit(new JSONObject(), "CS");
				}
			});

			builder1.setNegativeButton(getResources().getString(R.string.no), () -> {
				dialogHelper.playButtonSound();
			});
		}

		confirmDialog = builder1.create(Activity_AvatarSelection.this);
		confirmDialog.show();
	}

	/**
	 * Builds a new adapter on every call for whichever list showMyAvatars selects and passes that
	 * flag to it; an empty list clears the grid and shows emptyText instead.
	 */
	private void refreshGrid() {
		if (showMyAvatars) {

			if (myAvatars.size() > 0) {
				emptyText.setVisibility(View.GONE);
				avatarGrid.setAdapter(null);
				Logger.log("Activity_AvatarSelectio" , "Purchased Avatar => " + myAvatars.toString());
				avatarAdapter = new AvatarAdapter(Activity_AvatarSelection.this, R.layout.adapter_avatargrid, myAvatars, showMyAvatars);
				avatarGrid.setAdapter(avatarAdapter);
			} else {
				avatarGrid.setAdapter(null);
				emptyText.setVisibility(View.VISIBLE);
			}

		} else {

			if (storeAvatars.size() > 0) {
				emptyText.setVisibility(View.GONE);
				avatarGrid.setAdapter(null);
				Logger.log("Activity_AvatarSelectio" , "UnPurchased Avatar => " + storeAvatars.toString());
				avatarAdapter = new AvatarAdapter(Activity_AvatarSelection.this, R.layout.adapter_avatargrid, storeAvatars, showMyAvatars);
				avatarGrid.setAdapter(avatarAdapter);
			} else {
				avatarGrid.setAdapter(null);
				emptyText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Must run after findViews, since it uses the views that method looks up.
	 */
	private void bindListeners() {
		avatarGrid.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * Cancels the dialog only if it is still showing but always drops the reference; exceptions
	 * are printed and swallowed so callers such as onDestroy carry on.
	 */
	private void dismissConfirmDialog() {
		try {
			if (confirmDialog != null) {
				if (confirmDialog.isShowing())
					confirmDialog.cancel();
				confirmDialog = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void findViews() {
		backAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

		emptyText = findViewById(R.id.text);
		emptyText.setTypeface(typeface);
		emptyText.setVisibility(View.GONE);


		backButton = findViewById(R.id.activity_avatar_backbtn);
		titleView = findViewById(R.id.activity_avatar_title);
		titleView.setTypeface(typeface);

		storeRadio = findViewById(R.id.activity_avatar_storechk);
		storeRadio.setTypeface(typeface);

		myAvatarRadio = findViewById(R.id.activity_avatar_myavtarchk);
		myAvatarRadio.setTypeface(typeface);

		typeGroup = findViewById(R.id.activity_avatar_type);

		avatarGrid = findViewById(R.id.activity_avatar_gridview);
	}

	/**
	 * Splits networkHelper's avatar list by isPurchased into fresh lists, keeping source order for
	 * purchased entries; store entries are then sorted by integer price, e.g. "100" before "250"
	 * because 100 - 250 is negative.
	 */
	private void loadAvatars() {
		myAvatars = new ArrayList<>();
		storeAvatars = new ArrayList<>();
		for (int j = 0; j < appSettings.networkHelper.avatars.size(); j++) {
			if (appSettings.networkHelper.avatars.get(j).isPurchased())
				myAvatars.add(appSettings.networkHelper.getAvatars().get(j));
			else
				storeAvatars.add(appSettings.networkHelper.getAvatars().get(j));
		}

		// Store avatars are listed by ascending price
		Collections.sort(storeAvatars, (e1, e2) -> Integer.parseInt(e1.getPrice()) - Integer.parseInt(e2.getPrice()));
	}

	private void createHandler() {
		// The handler's callback is handleMessage; onResume hands this handler to
		// ConnectionManager.
		handler = new Handler(Activity_AvatarSelection.this::handleMessage);
	}

	/**
	 * Dispatches on msg.what and parses msg.obj as JSON where a payload is needed; a parse failure
	 * is printed and that message is ignored. Returning false lets the Handler's own handleMessage
	 * run as well.
	 */
	private boolean handleMessage(Message msg) {

		switch (msg.what) {
		// Shows the loader with the payload's "message" field; code 71 hides it.
		case 70:
			try {
				JSONObject data = new JSONObject(msg.obj.toString());
				showLoader(data.getString("message"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 71:
			hideLoader(0);
			break;

		case 1002:
			// Constructs a ConnectionHelper for this activity without keeping a reference to it.
			new ConnectionHelper(Activity_AvatarSelection.this);
			break;

		case 1025:
			// Avatar list received: rebuild the lists and show the player's avatars
			hideLoader(0);

			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				appSettings.networkHelper.setAvatars(jsonObject.getJSONArray("data"));

				loadAvatars();

				// Checking the my-avatars button switches the tab through onCheckedChanged; the
				// explicit refreshGrid still redraws from the new lists if that button was already
				// checked and no change event fires.
				typeGroup.check(R.id.activity_avatar_myavtarchk);
				typeGroup.setBackgroundResource(R.drawable.rightbtn);
				refreshGrid();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1065:
			// Store data received: keep it and open the store
			hideLoader(0);

			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());

				// Caching the payload lets later purchase attempts open Store without emitting
				// "CS" again.
				appSettings.networkHelper.setStoreData(jsonObject);

				Intent mainIntent = new Intent(Activity_AvatarSelection.this, Store.class);
				mainIntent.putExtra("DATA", jsonObject.toString());
				mainIntent.putExtra("isTableScreen", false);
				startActivity(mainIntent);
				overridePendingTransition(android.R.anim.slide_in_left, 0);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		case 1030:
			hideLoader(0);
			// Finishing after starting Dashboard_new keeps back navigation from returning here.
			startActivity(new Intent(this, Dashboard_new.class));
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			break;

		case 1031:
			try {
				JSONObject data = new JSONObject(msg.obj.toString());
				// Stores data.uc as appSettings.hitTime, the value the purchase check in
				// showPurchaseDialog compares with the price.
				appSettings.hitTime = data.getJSONObject("data").getLong("uc");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Sizes views relative to a 1280 x 720 design; e.g. on a 1920 px wide screen the radio group
	 * becomes 1200 px wide and 1200 * 58 / 800 = 87 px high, keeping its 800:58 shape. The grid
	 * height uses scaleHeight, the other sizes the width.
	 */
	private void applyLayoutSizes() {
		((TextView) findViewById(R.id.activity_avatar_title)).setTextSize(0, scaleWidthBase(40, screenWidth));

		int width = scaleWidthBase(800, screenWidth);
		int height = (width * 58 / 800);

		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) findViewById(R.id.activity_avatar_type).getLayoutParams();
		params.width = width;
		params.height = height;

		RadioButton chkRadio = (RadioButton) findViewById(R.id.activity_avatar_storechk);
		chkRadio.setPadding(0, 0, scaleWidthBase(200, screenWidth), scaleHeightBase(10, screenHeight));
		chkRadio.setTextSize(0, scaleWidthBase(28, screenWidth));

		chkRadio = (RadioButton) findViewById(R.id.activity_avatar_myavtarchk);
		chkRadio.setPadding(0, 0, 0, scaleHeightBase(10, screenHeight));
		chkRadio.setTextSize(0, scaleWidthBase(28, screenWidth));

		ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) findViewById(R.id.activity_avatar_gridview).getLayoutParams();
		lp.width = scaleWidthBase(900, screenWidth);
		lp.height = scaleHeight(500);

		((TextView) findViewById(R.id.text)).setTextSize(0, scaleWidthBase(32, screenWidth));
	}

	// Scales a size designed for a 720 px high screen
	public int scaleHeightBase(int value, int height) {
		return height * value / 720;
	}

	// Scales a size designed for a 1280 px wide screen
	public int scaleWidthBase(int value, int width) {
		return width * value / 1280;
	}

	/**
	 * Shows the loader, then emits "PA" with the AvatarId followed by "AA" with an empty body; the
	 * loader stays up until a message such as 71 or 1025 hides it.
	 */
	public void buyAvatar(String imageID) {
		showLoader(getResources().getString(R.string.PleaseWait));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("AvatarId", imageID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EmitManager.emit(jsonObject, "PA");
		EmitManager.emit(new JSONObject(), "AA");
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's current selection rather than checkedId; each tab sets the group
		// background, the title and showMyAvatars before refreshing the grid.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.activity_avatar_myavtarchk:
			typeGroup.setBackgroundResource(R.drawable.rightbtn);
			titleView.setText(String.format("%s", getResources().getString(R.string.MyAvtar)));
			showMyAvatars = true;
			refreshGrid();
			break;

		case R.id.activity_avatar_storechk:
			typeGroup.setBackgroundResource(R.drawable.leftbtn);
			titleView.setText(String.format("%s", getResources().getString(R.string.AvtarStore)));
			showMyAvatars = false;
			refreshGrid();
			break;
		}
	}


	@Override
	public void onClick(View v) {
		// Only the back button is bound to this listener; it plays the press animation and
		// finishes with the dialog exit transition.
		if (v == backButton) {
			dialogHelper.playButtonSound();
			v.startAnimation(backAnimation);
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtarselection_activity);
		dialogHelper = SoundManager.getInstance(this);
		loaderView = new LoaderDialog(this);

		screenHeight = appSettings.displayHeight;
		screenWidth = appSettings.displayWidth;
		typeface = appSettings.fontTypeface;
		createHandler();
		// loadAvatars runs before refreshGrid because the grid is filled from its lists.
		loadAvatars();
		findViews();

		bindListeners();
		applyLayoutSizes();

		refreshGrid();

		// Selecting the store tab last opens the screen on store avatars; when this changes the
		// selection the listener also sets the title and refreshes again.
		typeGroup.check(R.id.activity_avatar_storechk);
		typeGroup.setBackgroundResource(R.drawable.leftbtn);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing the dialog and releasing the loader here keeps neither tied to the destroyed
		// window.
		dismissConfirmDialog();
		try {
			if (loaderView != null) {
				loaderView.release();
				loaderView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
		dialogHelper.playButtonSound();

		// Free store avatars are bought directly, without a confirmation dialog
		if (showMyAvatars || storeAvatars.get(position).getPrice().equals("0")) {
			// In the purchased tab a tap always asks before updating the profile picture.
			if (showMyAvatars)
				showPurchaseDialog(position);
			else
				buyAvatar(storeAvatars.get(position).getImageId());
		} else
			showPurchaseDialog(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Re-registered on every resume, so this screen's handler is current again whenever it
		// returns to the front, e.g. after Store closes.
		ConnectionManager.setHandler(handler);
		appSettings.connectionManager.activity = this;
		appSettings.connectionManager.context = this;

		super.onResume();
	}

	/**
	 * Shows the loader and records avatarName as appSettings.profileImagePath before the server
	 * answers, then emits "UA" with AvatarImage.
	 */
	public void updateAvatarImage(String avatarName) {
		showLoader(getResources().getString(R.string.PleaseWait));

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("AvatarImage", avatarName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		appSettings.errorMessage = appSettings.profileImagePath = avatarName;
		EmitManager.emit(jsonObject, "UA");
	}

	/**
	 * Posts to the UI thread so it can be called from handler callbacks and dialog lambdas alike.
	 */
	private void showLoader(final String loaderMessage) {
		try {
			Activity_AvatarSelection.this.runOnUiThread(() -> {
				Logger.log("Activity_AvatarSelectio" ,
								"<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + loaderMessage);
				loaderView.show("" + loaderMessage);
			});
		} catch (Exception e) {
            e.printStackTrace();
		}
	}

	/**
	 * Unlike showLoader this calls the loader on the current thread; errors are printed and
	 * swallowed.
	 */
	public void hideLoader(int time) {
		try {
			loaderView.hide(time);
		}catch (Exception e){
            e.printStackTrace();
		}
	}
}

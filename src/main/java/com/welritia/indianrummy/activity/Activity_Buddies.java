/*
 * Runs the buddies screen. It lays out views scaled to the display, asks the server for lists and
 * search results by emitting named events through EmitManager, and offers dialogs to join a
 * buddy's table, unblock or remove a user, chat, and send Facebook game requests. Server replies
 * arrive through the static uiHandler, which createHandler wraps around a BuddiesMessageHandler
 * and which is registered with ConnectionManager in onCreate and again in onResume. The four radio
 * buttons set filterMode and showBuddiesOnly and choose which request goes out. Each ConsDialog
 * field holds at most one live dialog, which its dismiss helper closes and clears before a new one
 * is built and again in onDestroy.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.BlockedUsersAdapter;
import app.adapter.BuddiesAdapter;
import app.adapter.ChatAdapter;
import app.model.NameEntry;
import app.model.ProfileEntry;
import app.model.TableItem;
import dialog.popup.ConsDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.TimeFormatter;
import com.facebook.CallbackManager;
import com.facebook.share.widget.GameRequestDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the grid, the radio group and the buttons, so onClick tells
 * its buttons apart by comparing view identity.
 */
public class Activity_Buddies extends BaseActivity implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {

	// this is handler of activity
	public static Handler uiHandler;

	// Button declaration.
	ImageView closeButton;
	Button addRemoveButton, leaderboardButton, chatCloseButton, chatSendButton;

	// Variables declaration.
	GridView buddiesGrid;
	/**
	 * userId is the id sent under "BuId" by the add/remove button, fbUserId goes under "fu" in
	 * requestFriendStatus, and otherUserName opens each join dialog message.
	 */
	String userId, fbUserId, selectedUid, otherUserName;
	/**
	 * Filled in onCreate, screenWidth from settings.displayHeight and screenHeight from
	 * settings.displayWidth; scaleWidth and scaleHeight divide by 720 and 1280 references through
	 * them.
	 */
	int screenWidth, screenHeight;
	/**
	 * Read from the launching intent. When true, the leaderboard button shows and a join is handed
	 * to PlayScreen's handler instead of opening a new PlayScreen.
	 */
	boolean isFromTable = false;
	TimeFormatter chatHelper;
	Dialog chatDialog;
	FrameLayout chatFrame;
	TextView titleView,chatTitle;
	LoaderDialog serverHelper;
	EditText searchInput, chatInput;
	Typeface typeface;
	SoundManager soundPlayer;
	AppUtils settings=AppUtils.getInstance();// instance of AppUtils class
	ArrayList<ProfileEntry> friends = new ArrayList<ProfileEntry>();
	ArrayList<NameEntry> pendingRequests = new ArrayList<NameEntry>();
	ArrayList<ProfileEntry> allFriends = new ArrayList<ProfileEntry>();
	/**
	 * Seeded in onCreate from PlayScreen.buddies; addAll copies the element references into this
	 * list, so later adds or removals on PlayScreen's list don't appear here.
	 */
	ArrayList<TableItem> buddies = new ArrayList<TableItem>();
	ArrayList<TableItem> searchResults = new ArrayList<TableItem>();
	/**
	 * Each field keeps the last dialog of its kind so the matching dismiss helper can close it
	 * before a replacement is shown.
	 */
	private ConsDialog messageDialog, joinDialog, confirmDialog, unblockDialog;
	ChatAdapter dataHelper;
	Animation buttonAnimation;
	CallbackManager facebookCallbackManager;
	/**
	 * Rebuilt on every sendFacebookChips call.
	 */
	GameRequestDialog share;

	/**
	 * Set together by onCheckedChanged: the buddy tab gives true and 0, All gives false and 1, the
	 * Facebook tab gives false and 2; search by id leaves both unchanged.
	 */
	boolean showBuddiesOnly = true;
	int filterMode = 0;
	RadioGroup typeGroup;
	RadioButton buddyRadio, facebookRadio, allRadio, searchByIdRadio;
	BuddiesAdapter buddiesAdapter;
	BlockedUsersAdapter messageAdapter;
	LinearLayout searchResultContainer;
	ProgressBar profileLoader;
	ImageView profilePic;
	TextView searchUserName;
	Button searchButton;
	TextView infoText;
	DisplayImageOptions imageOptions;

	// This function will called once the activity will create.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before anything else, since sendFacebookChips registers its callback against it
		// and onActivityResult forwards every result to it.
		facebookCallbackManager=CallbackManager.Factory.create();
		setContentView(R.layout.activity_buddies);
		soundPlayer = SoundManager.getInstance(this);
		serverHelper = new LoaderDialog(this);
		chatHelper = new TimeFormatter(this);
		screenWidth = settings.displayHeight;
		screenHeight = settings.displayWidth;
		typeface = settings.fontTypeface;
		// Images fade in over 1000 ms and show the default profile photo while loading, for an
		// empty URI and on failure. They are cached on disk only, and RGB_565 uses two bytes per
		// pixel, half of ARGB_8888.
		DisplayImageOptions.Builder builder= new DisplayImageOptions.Builder();
		builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
		builder.showImageOnLoading(R.drawable.photo_profile);
		builder.showImageForEmptyUri(R.drawable.photo_profile);
		builder.showImageOnFail(R.drawable.photo_profile);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		imageOptions= builder.build();
		isFromTable = getIntent().getBooleanExtra("isFromTable", false);
		// The handler must exist before it is registered, so replies that ConnectionManager
		// delivers reach this screen; the connection manager's activity and context are pointed
		// here too.
		createHandler();
		ConnectionManager.setHandler(uiHandler);
		settings.connectionManager.activity = this;
		settings.connectionManager.context = this;
		// initViews must run before layoutViews, which reads the layout params of the views found
		// there, and before setListeners, which attaches to them.
		initViews();
		layoutViews();
		// PlayScreen.buddies is static and may be null, in which case the local list stays empty.
		ArrayList<TableItem> sharedBuddies = PlayScreen.buddies;
		if (sharedBuddies != null) buddies.addAll(sharedBuddies);
		searchInput = (EditText) findViewById(R.id.search);
		// Sized at a 1280 reference: with a display width of 1920, scaleHeight(30) gives
		// 1920*30/1280 = 45 px.
		searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		searchInput.setPadding(scaleHeight(40), 0, 0, 0);
		searchInput.setTypeface(typeface);
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		InputMethodManager manager= (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The search key on the keyboard goes to BuddiesSearchEditorListener, which is handed the
		// input method manager; each edit goes to BuddiesSearchTextWatcher.
		searchInput.setOnEditorActionListener(new BuddiesSearchEditorListener(this, manager));
		searchInput.addTextChangedListener(new BuddiesSearchTextWatcher(this));
		// initViews already hid the leaderboard button, so this only matters when the screen was
		// opened from a table.
		if (isFromTable) {
			leaderboardButton.setVisibility(View.VISIBLE);
		} else {
			leaderboardButton.setVisibility(View.GONE);
		}
		// Requests the list at once, with showBuddiesOnly still true and filterMode still 0.
		requestBuddyList();
		// Keeps the keyboard closed when the screen opens, even though the search field is
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The radio listener is attached last, so building the screen triggers no onCheckedChanged
		// and no second list request.
		setListeners();
	}

	/**
	 * Finds each view, applies the shared typeface, and sizes text at the 1280 reference. The
	 * search result row starts GONE and the info text INVISIBLE, which keeps its space in the
	 * layout.
	 */
	private void initViews() {
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		searchResultContainer = (LinearLayout) findViewById(R.id.llSearchResultContainer);
		searchResultContainer.setVisibility(View.GONE);
		profilePic = (ImageView) findViewById(R.id.ivProfilePic);
		profileLoader = (ProgressBar) findViewById(R.id.prgImageLoader);
		searchUserName = (TextView) findViewById(R.id.tvSearchUserName);
		searchUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		searchUserName.setTypeface(typeface);
		addRemoveButton = (Button) findViewById(R.id.btnAddRemove);
		addRemoveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		addRemoveButton.setTypeface(typeface);
		addRemoveButton.setOnClickListener(this);
		closeButton = (ImageView) findViewById(R.id.activity_buddies_closebtn);
		titleView = (TextView) findViewById(R.id.activity_buddies_title);
		titleView.setTypeface(typeface);
		searchButton = (Button) findViewById(R.id.btnSearch);
		searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		searchButton.setOnClickListener(this);
		searchButton.setTypeface(typeface);
		typeGroup = (RadioGroup) findViewById(R.id.activity_buddies_type);
		buddyRadio = (RadioButton) findViewById(R.id.activity_buddies_buddy);
		buddyRadio.setTypeface(typeface);
		buddyRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
		facebookRadio = (RadioButton) findViewById(R.id.activity_buddies_fbfriends);
		facebookRadio.setTypeface(typeface);
		facebookRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
		allRadio = (RadioButton) findViewById(R.id.activity_buddies_All);
		allRadio.setTypeface(typeface);
		allRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
		searchByIdRadio = (RadioButton) findViewById(R.id.activity_buddies_searchbyid);
		searchByIdRadio.setTypeface(typeface);
		searchByIdRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(34));
		buddiesGrid = (GridView) findViewById(R.id.activity_buddies_gridview);
		leaderboardButton = (Button) findViewById(R.id.leaderboard_btn);
		leaderboardButton.setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.text12);
		infoText.setTypeface(typeface);
		infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));
		infoText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Remembers the handler this instance created, so onDestroy removes only its own callbacks and
	 * clears the static field only if no other screen has replaced it.
	 */
	private Handler ownHandler;

	/**
	 * Replaces the static handler; messages already queued on an older handler stay on that one.
	 */
	private void createHandler() {
		uiHandler=new Handler(new BuddiesMessageHandler(this));
		ownHandler = uiHandler;
	}

	/**
	 * Sizes views from fixed reference units with aspect ratios kept. For example, the add/remove
	 * button is 200 by 60 units: at scaleHeight(200) = 300 px it is 300*60/200 = 90 px tall, with
	 * a 300*20/200 = 30 px left margin.
	 */
	private void layoutViews() {
		FrameLayout.LayoutParams mainContainer = (FrameLayout.LayoutParams) searchResultContainer.getLayoutParams();
		mainContainer.topMargin = scaleWidth(300);
		FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) profilePic.getLayoutParams();
		int imageSize = scaleHeight(100);
		imageParams.width = imageSize;
		imageParams.height = imageSize;
		FrameLayout.LayoutParams loaderParams = (FrameLayout.LayoutParams) profileLoader.getLayoutParams();
		imageSize = scaleHeight(50);
		loaderParams.width = imageSize;
		loaderParams.height = imageSize;
		LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) searchUserName.getLayoutParams();
		textParams.leftMargin = scaleHeight(20);
		LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) addRemoveButton.getLayoutParams();
		int buttonWidth = scaleHeight(200);
		int buttonHeight = buttonWidth * 60 / 200;
		buttonParams.width = buttonWidth;
		buttonParams.height = buttonHeight;
		buttonParams.leftMargin = buttonWidth * 20 / 200;
		// The same id as searchButton, so this is the same view found again.
		Button searchButton2 = (Button) findViewById(R.id.btnSearch);
		LinearLayout.LayoutParams searchParams = (LinearLayout.LayoutParams) searchButton2.getLayoutParams();
		buttonWidth = scaleHeight(160);
		buttonHeight = buttonWidth * 60 / 160;
		searchParams.width = buttonWidth;
		searchParams.height = buttonHeight;
		// The left margin reuses the button's height: at a width of 240 px the height is
		// 240*60/160 = 90, so the margin is also 90 px.
		searchParams.leftMargin = buttonHeight;
		View buddiesMainContainer = findViewById(R.id.buddies_frm2);
		FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) buddiesMainContainer.getLayoutParams();
		mainParams.topMargin = scaleWidth(110);
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_buddies_type);
		LinearLayout.LayoutParams radioParams = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
		radioParams.width = scaleHeight(800);
		radioParams.height = scaleWidth(58);
		radioParams.rightMargin = scaleHeight(20);
		View buddiesContainer = findViewById(R.id.buddies_lin2);
		FrameLayout.LayoutParams buddiesParams = (FrameLayout.LayoutParams) buddiesContainer.getLayoutParams();
		buddiesParams.width = scaleHeight(1000);
		buddiesParams.height = scaleWidth(540);
		buddiesParams.topMargin = scaleWidth(180);

	}

	private void setListeners() {
		buddiesGrid.setOnItemClickListener(this);
		closeButton.setOnClickListener(this);
		typeGroup.setOnCheckedChangeListener(this);
		leaderboardButton.setOnClickListener(this);
	}

	/**
	 * Shows the loader and emits "GCTH" with fbUserId under "fu". A failure in put is only logged,
	 * and the event still goes out.
	 */
	public void requestFriendStatus() {
		showProgress(getResources().getString(R.string.PleaseWait));
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("fu", fbUserId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		EmitManager.emit(requestObject, "GCTH");
	}

	/**
	 * Closes any earlier join dialog first. A missing "data", "_ip" or "bv" throws JSONException
	 * to the caller before a new dialog is built, leaving none on screen.
	 */
	public void showJoinTableDialog(String receivedData, String message) throws JSONException {
		dismissJoinDialog();
		JSONObject dataObject = new JSONObject(receivedData).getJSONObject("data");
		// A nonzero "_ip" gives an information-only dialog with a single OK button, no close
		// button and no way to join.
		boolean isPrivate = dataObject.getInt("_ip") != 0;
		ConsDialog.Builder dialogBuilder = new ConsDialog.Builder();
		dialogBuilder.setTitle(message);
		if (isPrivate) {
			dialogBuilder.setMessage(otherUserName + " is playing on a table with initial boot value of " + dataObject.get("bv") + ". But They are playing in private table. You cannot join them!");
			dialogBuilder.setFirstButton(getResources().getString(R.string.OK), () -> soundPlayer.playButtonClick());
			dialogBuilder.setShowCloseButton(false);
		} else {
			int betValue = dataObject.getInt("bv");
			String formattedValue;
			// Amounts above 100000 use formatAmountShort, 1 to 100000 use numberFormat, and zero
			// or negative amounts print as an empty string; so 250000 takes the short form and
			// 5000 the number format.
			if (betValue > 100000) {
				formattedValue = "" + settings.formatAmountShort(betValue);
			} else {
				formattedValue = "" + ((betValue > 0) ? settings.numberFormat.format(betValue) : "") + "";
			}
			
			String tableType = "Public";
			// "gt" picks the wording. An absent or unknown value falls to the generic text, which
			// reads "gut" and throws if that key is missing.
			if (dataObject.has("gt") && dataObject.getString("gt").contentEquals("DealMode")) {
				tableType = otherUserName + " is playing on a Deals Mode table \n\nDeals Amount: " + formattedValue;
			} else if (dataObject.has("gt") && dataObject.getString("gt").contentEquals("BetMode")) {
				tableType = otherUserName + " is playing on a Bet Mode table \n\nBet Amount: " + formattedValue;
			} else if (dataObject.has("gt") && dataObject.getString("gt").contentEquals("QMode")) {
				tableType = otherUserName + " is playing on a Quick Mode table \n\nQuick Mode Boot Amount: " + formattedValue;
			} else if (dataObject.has("gt") && dataObject.getString("gt").contentEquals("PoolMode")) {
				tableType = otherUserName + " is playing on a Pool Mode table \n\nPool Mode Boot Amount: " + formattedValue;
			} else {
				tableType = otherUserName + " is playing on a " + tableType + " table \n Table Type: " + dataObject.getString("gut") + "\nBoot Amount: " + formattedValue;
			}
			dialogBuilder.setMessage(tableType);
			// Join re-parses receivedData. From a table with PlayScreen's handler alive, it
			// forwards the raw reply as message 502 and closes this screen; otherwise it opens
			// PlayScreen for the table "_id". A parse failure is only logged.
			dialogBuilder.setSecondButton(getResources().getString(R.string.Join_now), () -> {
                soundPlayer.playButtonClick();
                try {
                    JSONObject joinData = new JSONObject(receivedData);
                    long joinBetValue = joinData.getJSONObject("data").getLong("bv");
                    if (isFromTable && PlayScreen.uiHandler != null) {
                        Message joinMessage = new Message();
                        joinMessage.what = 502;
                        joinMessage.obj = receivedData;
                        PlayScreen.uiHandler.sendMessage(joinMessage);
                        finish();
                    } else {
                        openPlayScreen(joinData.getJSONObject("data").getString("_id"), joinBetValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
			dialogBuilder.setShowCloseButton(true);
		}
		joinDialog = dialogBuilder.create(this);
		joinDialog.show();
	}

	/**
	 * Any exception from the loader's showError is logged and dropped, so callers never see it.
	 */
	public void showErrorCode(int errorCode) {
		try {
			serverHelper.showError(errorCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the loader task on the UI thread, so this can be called from any thread; on the UI
	 * thread, runOnUiThread runs it at once.
	 */
	final void showProgress(String message) {
		try {
			runOnUiThread(new BuddiesLoaderTask(this, message));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * data must be JSON text. Yes emits it unchanged as "UBU" and then sends message 2511 to
	 * uiHandler; bad JSON is logged and skips both steps.
	 */
	public void showUnblockConfirm(String data) {
		dismissUnblockDialog();
		ConsDialog.Builder dialogBuilder = new ConsDialog.Builder();
		dialogBuilder.setTitle(getResources().getString(R.string.unblock_Friend));
		dialogBuilder.setMessage(getResources().getString(R.string.are_you_want_to_unblock_this_player));
		dialogBuilder.setFirstButton(getResources().getString(R.string.Yes), () -> {
			try {
				soundPlayer.playButtonClick();
				EmitManager.emit(new JSONObject(data), "UBU");
				Message unblockMessage = new Message();
				unblockMessage.what = 2511;
				uiHandler.sendMessage(unblockMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		dialogBuilder.setSecondButton(getResources().getString(R.string.no), () -> soundPlayer.playButtonClick());
		unblockDialog = dialogBuilder.create(this);
		unblockDialog.show();
	}

	/**
	 * Closes any earlier message dialog first, so only one is ever shown.
	 */
	protected void showMessageDialog(String message, String title) {
		dismissMessageDialog();
		ConsDialog.Builder dialogBuilder = new ConsDialog.Builder();
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		dialogBuilder.setFirstButton(getResources().getString(R.string.ok_only), () -> soundPlayer.playButtonClick());
		messageDialog = dialogBuilder.create(this);
		messageDialog.show();
	}

	/**
	 * With isRemoveConfirm, the dialog offers Yes and No and removes userId on Yes. Otherwise it
	 * has one Ok button, which re-requests the list only when isRefreshOnConfirm is set. If both
	 * flags are true, removal wins.
	 */
	final void showConfirmDialog(String title, String message, boolean isRemoveConfirm, boolean isRefreshOnConfirm, String userId) {
		dismissConfirmDialog();
		ConsDialog.Builder dialogBuilder = new ConsDialog.Builder();
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		dialogBuilder.setFirstButton(isRemoveConfirm ? "Yes" : "Ok", () -> {
            try {
                soundPlayer.playButtonClick();
                if (isRemoveConfirm) {
                    removeBuddy(userId);
                } else if (isRefreshOnConfirm) {
                    requestBuddyList();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
		if (isRemoveConfirm) {
			dialogBuilder.setSecondButton(getResources().getString(R.string.no), () -> soundPlayer.playButtonClick());
		}
		confirmDialog = dialogBuilder.create(this);
		confirmDialog.show();
	}

	/**
	 * Clears the field even when the dialog is already hidden, so the next show always builds a
	 * new one; exceptions from dismiss are logged.
	 */
	private void dismissMessageDialog() {
		try {
			if (messageDialog != null) {
				if (messageDialog.isShowing()) {
					messageDialog.dismiss();
				}
				messageDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as dismissMessageDialog, for the join dialog.
	 */
	private void dismissJoinDialog() {
		try {
			if (joinDialog != null) {
				if (joinDialog.isShowing()) {
					joinDialog.dismiss();
				}
				joinDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same pattern as dismissMessageDialog, for the confirm dialog.
	 */
	private void dismissConfirmDialog() {
		try {
			if (confirmDialog != null) {
				if (confirmDialog.isShowing()) {
					confirmDialog.dismiss();
				}
				confirmDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Same pattern as dismissMessageDialog, for the unblock dialog.
     */
    private void dismissUnblockDialog() {
        try {
            if (unblockDialog != null) {
                if (unblockDialog.isShowing()) unblockDialog.dismiss();
                unblockDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// Scales a size given for a 1280 px reference
	private int scaleHeight(int size) {
		// Integer math, multiplying before dividing: screenHeight 1920 and size 30 give 45. Small
		// results truncate, so screenHeight 1000 and size 1 give 0.
		return screenHeight * size / 1280;
	}

	// Scales a size given for a 720 px reference
	private int scaleWidth(int size) {
		// screenWidth 1080 and size 300 give 1080*300/720 = 450; the division truncates toward
		// zero.
		return screenWidth * size / 720;
	}

	/**
	 * Uses displayWidth directly and sets it to 1280 when it is still zero, in which case the size
	 * comes back unchanged. Float math keeps fractions, so a width of 1920 and size 28 give 42.0.
	 */
	private float scaleFontSize(float size) {
		if (settings.displayWidth == 0) settings.displayWidth = 1280;
		return settings.displayWidth * size / 1280;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding here is what lets the GameRequestDialog callback registered in
		// sendFacebookChips fire.
		facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

	/**
	 * Emits "RF" with an empty object. The buddy tab and the All tab both use this request; only
	 * showBuddiesOnly and filterMode differ between them.
	 */
	final void requestBuddyList() {
		showProgress(getResources().getString(R.string.PleaseWait));
		JSONObject requestObject = new JSONObject();
		EmitManager.emit(requestObject, "RF");
	}

	/**
	 * Emits "RB", then after 1000 ms runs BuddiesRefreshRunnable on uiHandler. If uiHandler is
	 * null here, the NullPointerException goes to the caller.
	 */
	private void removeBuddy(String userId) throws JSONException {
		JSONObject requestObject = new JSONObject();
		requestObject.put("BuId", userId);
		EmitManager.emit(requestObject, "RB");
		uiHandler.postDelayed(new BuddiesRefreshRunnable(this), 1000);
	}

	/**
	 * Reads the group's checked id rather than checkedId. Clearing the search text first fires the
	 * attached text watcher on every tab change.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		soundPlayer.playButtonClick();
		searchInput.setText("");
		switch (group.getCheckedRadioButtonId()) {
			case R.id.activity_buddies_All:
				titleView.setText(String.format("%s", getResources().getString(R.string.buddies_Hub)));
				searchInput.setHint("Enter name here..");
				filterMode = 1;
				// On this tab the loader is shown twice, once here and once inside
				// requestBuddyList.
				showProgress(getResources().getString(R.string.PleaseWait));
				showBuddiesOnly = false;
				requestBuddyList();
				searchButton.setVisibility(View.GONE);
				searchResultContainer.setVisibility(View.GONE);
				buddiesGrid.setVisibility(View.VISIBLE);
				buddyRadio.setBackgroundResource(0);
				facebookRadio.setBackgroundResource(0);
				allRadio.setBackgroundResource(R.drawable.glow);
				searchByIdRadio.setBackgroundResource(0);
				break;
			case R.id.activity_buddies_buddy:
				titleView.setText(String.format("%s", getResources().getString(R.string.buddies_Hub)));
				searchInput.setHint("Enter name here..");
				showProgress(getResources().getString(R.string.PleaseWait));
				showBuddiesOnly = true;
				buddiesGrid.setVisibility(View.VISIBLE);
				requestBuddyList();
				filterMode = 0;
				searchButton.setVisibility(View.GONE);
				searchResultContainer.setVisibility(View.GONE);
				buddyRadio.setBackgroundResource(R.drawable.glow);
				facebookRadio.setBackgroundResource(0);
				allRadio.setBackgroundResource(0);
				searchByIdRadio.setBackgroundResource(0);
				break;
			// The Facebook tab emits "BUL" instead of "RF".
			case R.id.activity_buddies_fbfriends:
				titleView.setText(String.format("%s", getResources().getString(R.string.buddies_Hub)));
				searchInput.setHint("Enter name here..");
				filterMode = 2;
				showBuddiesOnly = false;
				showProgress(getResources().getString(R.string.PleaseWait));
				searchButton.setVisibility(View.GONE);
				searchResultContainer.setVisibility(View.GONE);
				buddiesGrid.setVisibility(View.VISIBLE);
				buddyRadio.setBackgroundResource(0);
				facebookRadio.setBackgroundResource(R.drawable.glow);
				allRadio.setBackgroundResource(0);
				searchByIdRadio.setBackgroundResource(0);
				JSONObject requestData = new JSONObject();
				EmitManager.emit(requestData, "BUL");
				break;
			// Search by id sends no request and leaves the title and the filter fields as they
			// were; it only shows the id search controls and hides the grid.
			case R.id.activity_buddies_searchbyid:
				searchInput.setVisibility(View.VISIBLE);
				searchButton.setVisibility(View.VISIBLE);
				searchInput.setHint(R.string.fa_unique_id_hint);
				infoText.setText("");
				searchResultContainer.setVisibility(View.GONE);
				buddiesGrid.setVisibility(View.INVISIBLE);
				buddyRadio.setBackgroundResource(0);
				facebookRadio.setBackgroundResource(0);
				allRadio.setBackgroundResource(0);
				searchByIdRadio.setBackgroundResource(R.drawable.glow);
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order; a view matching none of the four buttons is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			soundPlayer.playButtonClick();
			v.startAnimation(buttonAnimation);
			finish();
			// The exit animation is set right after finish, so it applies to this screen's closing
			// transition.
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		} else if (v == leaderboardButton) {
			soundPlayer.playButtonClick();
			Intent intent = new Intent(getApplicationContext(), Leaderboard.class);
			intent.putExtra("isFromTable", true);
			startActivity(intent);
			overridePendingTransition(android.R.anim.slide_in_left, 0);
			// The leaderboard always receives isFromTable true, whatever this screen's own flag
			// is.
			finish();
		} else if (v == searchButton) {
			v.startAnimation(buttonAnimation);
			soundPlayer.playButtonClick();
			// The id is trimmed, so a blank entry shows the message dialog and sends nothing.
			String uniqueId = searchInput.getText().toString().trim();
			Logger.log("Activity_Buddies","hello this is in search ....  111");
			if (uniqueId.length() > 0) {
				Logger.log("Activity_Buddies","hello this is in search ....  333");
				showProgress(getResources().getString(R.string.PleaseWait));
				JSONObject searchData = new JSONObject();
				try {
					searchData.put("unique_id", uniqueId);
					EmitManager.emit(searchData, "IU");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Logger.log("Activity_Buddies","hello this is in search ....  222");
				showMessageDialog("Please enter Unique Id!", "Message");
			}
		} else if (v == addRemoveButton) {
			addRemoveButton.setClickable(false);
			soundPlayer.playButtonClick();
			addRemoveButton.setAlpha(0.5f);
			// The action is chosen by the button's label, as the search result set it. Any other text
			// leaves the button disabled and sends no request.
			if (addRemoveButton.getText().toString().equals(getResources().getString(R.string.add_Buddy))) {
				JSONObject buddyData = new JSONObject();
				try {
					buddyData.put("BuId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EmitManager.emit(buddyData, "AB");
				// The success dialog shows straight after the emit, without waiting for any reply.
				showMessageDialog("Friend request sent successfully !", "Add as Friend");
			} else if (addRemoveButton.getText().toString().equals(getResources().getString(R.string.remove_Buddy))) {
				JSONObject removeData = new JSONObject();
				try {
					removeData.put("BuId", userId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Unlike removeBuddy, this removal has no confirmation and schedules no list
				// refresh.
				EmitManager.emit(removeData, "RB");
			}
		}
	}

	/**
	 * The dialog is built and sized only on the first call. Later calls just reattach the three
	 * listeners and show it if it is hidden and the activity is not finishing.
	 */
	final void showChatDialog() {
		if (chatDialog == null) {
			chatDialog = new Dialog(this, R.style.Theme_Transparent);
			chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (chatDialog.getWindow() != null) {
				chatDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			}
			chatDialog.setContentView(R.layout.chatdialog);
			chatFrame = (FrameLayout) chatDialog.findViewById(R.id.frmMainFrame);
			chatTitle = (TextView) chatDialog.findViewById(R.id.tvTitle);
			chatMessages = (ListView) chatDialog.findViewById(R.id.lvMessages);
			chatInput = (EditText) chatDialog.findViewById(R.id.etChatMessage);
			chatCloseButton = (Button) chatDialog.findViewById(R.id.btnClose);
			chatSendButton = (Button) chatDialog.findViewById(R.id.btnSend);
			// The frame is 770 by 670 units at a 1280 reference: with screenHeight 1920 it is 1155
			// px wide and 1155*670/770 = 1005 px tall.
			int frameWidth = screenHeight * 770 / 1280;
			int frameHeight = frameWidth * 670 / 770;
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER);
			chatFrame.setLayoutParams(frameParams);
			int inputWidth = frameWidth * 543 / 770;
			int inputHeight = inputWidth * 56 / 543;
			FrameLayout.LayoutParams inputParams = new FrameLayout.LayoutParams(inputWidth, inputHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// The margins use 532 as the reference height rather than 670: 1005*82/532 = 154 px.
			inputParams.bottomMargin = frameHeight * 82 / 532;
			chatInput.setLayoutParams(inputParams);
			// The list is as wide as the frame, and 1155*400/770 = 600 px tall in the same
			// example.
			int listWidth = frameWidth * 770 / 770;
			int listHeight = listWidth * 400 / 770;
			FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(listWidth, listHeight, Gravity.CENTER_HORIZONTAL);
			listParams.topMargin = frameHeight * 85 / 532;
			chatMessages.setLayoutParams(listParams);
			int closeButtonWidth = frameWidth * 175 / 770;
			int closeButtonHeight = closeButtonWidth * 85 / 175;
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(closeButtonWidth, closeButtonHeight);
			chatCloseButton.setLayoutParams(new LinearLayout.LayoutParams(closeButtonWidth, closeButtonHeight));
			// The close button has its own params, so this margin applies only to the send button.
			buttonParams.leftMargin = frameWidth * 21 / 770;
			chatSendButton.setLayoutParams(buttonParams);
			// Fonts scale from displayWidth through scaleFontSize, not from screenHeight like the
			// sizes above.
			chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(32));
			chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));
			int padding = frameWidth * 5 / 770;
			chatInput.setPadding(padding, padding, padding, padding);
			chatCloseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));
			chatSendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));
			chatTitle.setTypeface(typeface);
			chatInput.setTypeface(typeface);
			chatCloseButton.setTypeface(typeface);
			chatSendButton.setTypeface(typeface);
		}
		// New listener objects replace the old ones on every call.
		chatCloseButton.setOnClickListener(new BuddiesDismissClickListener(this));
		chatSendButton.setOnClickListener(new SendMessageClickListener(this));
		chatInput.setOnEditorActionListener(new BuddiesEditorActionListener(this));
		if (chatDialog != null && !chatDialog.isShowing() && !this.isFinishing()) chatDialog.show();
	}
	/**
	 * Assigned during the first showChatDialog, so refreshChatList needs that call to have
	 * happened.
	 */
	ListView chatMessages;

	/**
	 * post queues the scroll on the UI thread behind pending work, so it runs after the list has
	 * taken new rows.
	 */
	final void refreshChatList() {
		chatMessages.post(new BuddiesScrollRunnable(this));
	}

	/**
	 * True only when the dialog has been built and is currently showing.
	 */
	final boolean isChatDialogShowing() {
		Logger.log("Activity_Buddies" , "Show chat dialog 1");
		if (chatDialog != null) {
			Logger.log("Activity_Buddies" , "Show chat dialog 2");
			if (chatDialog.isShowing()) {
				Logger.log("Activity_Buddies" , "Show chat dialog 3");
				return true;
			}
		}
		return false;
	}

	/**
	 * Dismisses the loader and every dialog so none outlives the window. Queued callbacks,
	 * including the delayed refresh from removeBuddy, are removed from this instance's handler.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (serverHelper != null) {
				serverHelper.dismiss();
				serverHelper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dismissUnblockDialog();
		dismissConfirmDialog();
		dismissJoinDialog();
		dismissMessageDialog();
		try {
			if (chatDialog != null && chatDialog.isShowing()) chatDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ownHandler != null) ownHandler.removeCallbacksAndMessages(null);
		// Another screen may have replaced the static handler in the meantime; it is cleared only
		// if it is still this one.
		if (uiHandler == ownHandler) uiHandler = null;
	}

	/**
	 * Builds the data PlayScreen receives under the extra "data" with the event name "GTI"; "_fj"
	 * is always 1. A put failure is logged and no screen opens.
	 */
	private void openPlayScreen(String tableId, long betValue) {
		JSONObject requestData = new JSONObject();
		try {
			requestData.put("un", PreferenceManager.getUserName());
			requestData.put("uid", PreferenceManager.getUserId());
			requestData.put("tbid", tableId);
			requestData.put("bv", betValue);
			requestData.put("_fj", 1);
			Intent intent = new Intent(this, PlayScreen.class);
			intent.putExtra("data", requestData.toString());
			intent.putExtra("en", "GTI");
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the loader and emits "GTP" with the given id under "uid".
	 */
	final void requestTableInfo(String userId2) {
		showProgress(getResources().getString(R.string.PleaseWait));
		JSONObject tableData = new JSONObject();
		try {
			tableData.put("uid", userId2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EmitManager.emit(tableData, "GTP");
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {return false;}
	@Override
	protected void onPause() {super.onPause();}
	/**
	 * Re-registers this screen with the connection manager, since another screen may have taken it
	 * over while this one was paused.
	 */
	@Override
	protected void onResume() {
		ConnectionManager.setHandler(uiHandler);
		settings.connectionManager.activity = this;
		settings.connectionManager.context = this;
		super.onResume();
		// Reconnects only when isUpdating is set, no connection attempt is in progress, the user
		// is logged in and the socket is down; isUpdating is cleared only after that attempt.
		if (settings.isUpdating && !settings.connectionManager.isConnecting && PreferenceManager.isLoggedIn()) {
			if (!settings.connectionManager.isConnected()) {
				showProgress(Activity_Buddies.this.getResources().getString(R.string.PleaseWait));
				ConnectionHelper.checkConnection();
				settings.connectionManager.connect();
				settings.isUpdating = false;
			}
		}
		// Recreates the static handler if onDestroy of an instance cleared it.
		if (uiHandler == null) {
			createHandler();
		}
	}
	
	/**
	 * Opens a Facebook game request of type SEND for the single recipient targetUser, with the
	 * object id from PreferenceManager. The result comes back through onActivityResult to
	 * BuddiesShareCallback, which is given userId and action.
	 */
	protected void sendFacebookChips(String targetUser,final String userId,final String action) {
		Logger.log("Activity_Buddies" , "Facebook Id => "+targetUser+" User ID => " + userId+" Action => "+ action);
		share= new GameRequestDialog(Activity_Buddies.this);
		share.registerCallback(facebookCallbackManager, new BuddiesShareCallback(this,userId,action));
		String[] members=new String[]{targetUser};
		com.facebook.share.model.GameRequestContent.Builder requestBuilder = new com.facebook.share.model.GameRequestContent.Builder();
		requestBuilder.setMessage("Sent you Chips in Indian Rummy MultiPlayer");
		requestBuilder.setRecipients(Arrays.asList(members));
		requestBuilder.setActionType(com.facebook.share.model.GameRequestContent.ActionType.SEND);
		requestBuilder.setObjectId(PreferenceManager.requestObjectId);
		com.facebook.share.model.GameRequestContent content =requestBuilder.build();
		share.show(content);
	}
}

/*
 * Shows a ranked list of players from the server, filtered to friends or everyone, and lets the
 * user look up a player's table, chat with them, or send them chips through a Facebook game
 * request. Requests leave through EmitManager.emit, and replies come back as Messages to the
 * static messageHandler, which onCreate and onResume hand to ConnectionManager. The handler
 * switches on msg.what to rebuild the list adapter, fill the chat dialog, open the store or show
 * dialogs, and most reply branches dismiss the loader that the request showed. When the screen was
 * opened from a table, every message whose code is not 70 or 71 is also copied to PlayScreen's
 * handler, including those already handled here.
 */
package com.welritia.indianrummy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.ChatAdapter;
import app.adapter.LeaderboardAdapter;
import app.model.TableItem;
import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;
import com.facebook.CallbackManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the RadioGroup's change listener at the end of onCreate; its click and touch
 * callbacks return without acting.
 */
public class Leaderboard extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
	
	Typeface typeface;
	TextView titleText;
	RadioButton globalRadio, friendRadio;
	RadioGroup filterGroup;
	ListView leaderboardList;
	LeaderboardAdapter leaderboardAdapter;
	/**
	 * Set by onCreate and onCheckedChanged, but the friend flag passed to LeaderboardAdapter is
	 * read from the checked radio button, not from this field.
	 */
	boolean friendMode = false;
	private LoaderDialog progressLoader;
	private ConsDialog buyChipsDialog, infoDialog;
	
	TextView noDataText;
	Animation buttonAnimation;
	SoundManager dialogHelper;

	AppUtils appUtils = AppUtils.getInstance();
	int displayHeigth, displayWidth;
	
	boolean fromTable;
	
	/**
	 * Parallel arrays: index i of each describes the same player. A 1037 reply replaces them
	 * together, and the 509 branch reads facebookIds and userIds by row position.
	 */
	String[] userNames, userIds, profilePictures, onlineFlags, lastVisitTimes, playerDetails, chips,facebookIds;
	
	/**
	 * Static so ConnectionManager and PlayScreen-side code can reach it. Each call to
	 * initMessageHandler replaces it with a new Handler.
	 */
	public static Handler messageHandler;
	
	Dialog chatDialog;
	FrameLayout chatFrame;
	TextView chatTitle;
	ListView chatMessagesList;
	EditText chatInput;
	Button closeButton, sendButton;
	ChatAdapter chatAdapter;
	/**
	 * Cleared by the 500 branch before history is requested, filled in reverse by the 1090 branch,
	 * and appended to by the 1072 branch while the chat dialog is open.
	 */
	ArrayList<TableItem> chatItems = new ArrayList<TableItem>();
	
	ImageView closeButtonImage;
	/**
	 * Facebook
	 */
	String cachedText;
	GameRequestDialog shareDialog;//for chips sharing
	/**
	 * Created first in onCreate so onActivityResult can always forward to it; shareChips registers
	 * each GameRequestDialog's callback on it.
	 */
	CallbackManager callbackManager;
	
	/**
	 * The type is passed unchanged to LoaderDialog. Any exception is printed and dropped, e.g. the
	 * NullPointerException from a late reply after onDestroy has set progressLoader to null.
	 */
	public void dismissLoader(int type){
		try{
			progressLoader.dismiss(type);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void showLoader(String message){
		try{
			// Posted to the UI thread so callers on any thread can use it. The "" + message
			// concatenation turns a null message into the text "null".
			runOnUiThread(() -> {
				Logger.log("Leaderboard", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message);
				progressLoader.show("" + message);
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the callback that shareChips registered receive the game request result.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	} 

	/**
	 * Set from ToUserId by the 500 branch; sent as "fu" by requestChatHistory and compared with
	 * each incoming "fuid" in the 1072 branch.
	 */
	String chatUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		callbackManager = CallbackManager.Factory.create();
		
		setContentView(R.layout.leaderboard);
		
		dialogHelper = SoundManager.getInstance(this);
		
		progressLoader = new LoaderDialog(this);
		
		displayHeigth = appUtils.displayHeight;
		displayWidth = appUtils.displayWidth;
		
		typeface = appUtils.fontTypeface;
		// Must be read before initViews, which hides the filter group when this is true.
		fromTable = getIntent().getBooleanExtra("isFromTable" , false);
		
		initViews();
		// The handler must exist before setHandler, or the connection manager would keep a stale
		// or null handler.
		initMessageHandler();
		ConnectionManager.setHandler(messageHandler);
		
		// From a table, friends are shown only when a non-empty Facebook id is stored. friendMode
		// is still true when it falls back to the global filter.
		if(fromTable){
			friendMode = true;
			if(PreferenceManager.getFacebookId().length() > 0){
				loadLeaderboard("friend");
			}else{				
				loadLeaderboard("global");
			}
		}else{
			if(PreferenceManager.getFacebookId().length() > 0){
				Logger.log("Leaderboard", "FB id => "+PreferenceManager.getFacebookId());
				// check runs before the listener is attached below, so it does not fire
				// onCheckedChanged and send a second LB request.
				filterGroup.check(R.id.radio0);
				filterGroup.setBackgroundResource(R.drawable.leftbtn);
				loadLeaderboard("friend");
			}else{
				Logger.log("Leaderboard", "FB id 1=> "+PreferenceManager.getFacebookId());
				filterGroup.check(R.id.radio1);
				filterGroup.setBackgroundResource(R.drawable.rightbtn);
				loadLeaderboard("global");
			}
		}
		
		filterGroup.setOnCheckedChangeListener(this);
		// Assigned after loadLeaderboard, but the reply reaches the handler on this thread's
		// looper only after onCreate returns, so the field is set by then.
		leaderboardList	= (ListView) findViewById(R.id.listView1);
		
		adjustLayoutSizes();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		dismissTableInfoDialog();
		dismissBuyChipsDialog();
		dismissInfoDialog();
		
		try{
			if (chatDialog != null && chatDialog.isShowing()) {
				chatDialog.dismiss();
			}
			if (progressLoader != null) {
				progressLoader.destroy();
				progressLoader = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}//end:onDestroy()
	
	/**
	 * Scales a size designed for a 720-pixel height by displayHeigth. It multiplies before
	 * dividing, so integer truncation happens once; e.g. 10 at height 1080 gives 15.
	 */
	private int scaleWidth(int value) {
		return value * displayHeigth / 720;
	}	//end:scaleWidth()
	
	/**
	 * Scales against a 1280-pixel base using displayWidth; e.g. 36 at width 1920 gives 54.
	 */
	private int scaleHeight(int value) {
		return value * displayWidth / 1280;
	}	//end:scaleHeight
	
	/**
	 * Shows the loader, then emits LB with the chosen Filter. The 1037 branch dismisses the loader
	 * and rebuilds the list.
	 */
	public void loadLeaderboard(String str){
		showLoader(getResources().getString(R.string.PleaseWait));
		JSONObject obj = new JSONObject();
		try {
			obj.put("Filter", str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		EmitManager.emit(obj, "LB");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		dialogHelper.playButtonClick();
		Logger.log("Leaderboard", "11111111111111111111111111111111111111111 => 1");
		switch (group.getCheckedRadioButtonId()) {
		case R.id.radio0:{
				friendMode = true;
				Logger.log("Leaderboard", "11111111111111111111111111111111111111111 => 2");
				loadLeaderboard("friend");
				filterGroup.setBackgroundResource(R.drawable.leftbtn);
			}
			break;
			
		case R.id.radio1:{
				Logger.log("Leaderboard", "11111111111111111111111111111111111111111 => 3");
				friendMode = false;
				loadLeaderboard("global");
				filterGroup.setBackgroundResource(R.drawable.rightbtn);
			}
			break;
		}
	}	//end:onCheckedChanged()

	@Override
	public void onClick(View v) {	
		
	}	//end:onClick()
	
	/**
	 * A zero width is replaced with 1280 in the shared AppUtils, so the size comes back unchanged;
	 * e.g. 28 at width 1920 gives 42.0.
	 */
	private float scaleTextSize(float size){

		if(appUtils.displayWidth == 0){
			appUtils.displayWidth = 1280;
		}

		float height = size * appUtils.displayWidth / 1280.0F;
		return height;
	}//end:scaleTextSize()
	
	/**
	 * Runs before the first leaderboard reply, so the fields it fills are ready when the handler
	 * uses them.
	 */
	private void initViews(){
		
		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
	
		friendRadio = (RadioButton) findViewById(R.id.radio0);
		friendRadio.setPadding(0, 0, scaleHeight(90), 0);
		
		globalRadio = (RadioButton) findViewById(R.id.radio1);
		globalRadio.setPadding(scaleHeight(90), 0, 0, 0);
		
		friendRadio.setTypeface(typeface);
		globalRadio.setTypeface(typeface);
		
		friendRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		globalRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		
		titleText =(TextView)findViewById(R.id.Leadar_tiltle);
		titleText.setTypeface(typeface);
		
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(60));
		
		closeButtonImage=(ImageView)findViewById(R.id.close_btn); 
		
		closeButtonImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				v.startAnimation(buttonAnimation);
				dialogHelper.playButtonClick();
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			}
		});
		
		filterGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		
		if(fromTable)
			filterGroup.setVisibility(View.GONE);
		
		// Reset here; onCreate sets it again afterwards according to fromTable and the stored
		// Facebook id.
		friendMode = false;
		
		noDataText = (TextView) findViewById(R.id.nulldata);
		noDataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));
		
	}//end:initViews()
	
	private void initMessageHandler(){
		// Created on the calling thread's looper (the main thread in onCreate), so every branch
		// can touch views directly.
		messageHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				
				if (msg.what == 1037) {
					dismissLoader(0);
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// getString followed by re-parsing accepts "data" whether it arrives as an
						// array or as a string holding one.
						JSONArray profiles = new JSONArray(object.getString("data"));
						
						// An empty array shows the no-data text and removes the list's adapter.
						if (profiles.length() > 0) {
							String[] chips = new String[profiles.length()];
							String[] userNames = new String[profiles.length()];
							String[] userIds = new String[profiles.length()];
							String[] profilePictures = new String[profiles.length()];
							String[] onlineFlags = new String[profiles.length()];
							String[] lastVisitTimes = new String[profiles.length()];
							String[] facebookIds = new String[profiles.length()];
							String[] playerDetails = new String[profiles.length()];

							// Any entry missing one of these keys throws JSONException. The fields
							// and the adapter already on screen are then kept.
							for(int i=0 ;i<profiles.length();i++){
								noDataText.setVisibility(View.GONE);
								
								chips[i] = profiles.getJSONObject(i).getString("Chips");
								playerDetails[i] = profiles.getJSONObject(i).getString("det");
								userNames[i]			= profiles.getJSONObject(i).getString("un");
								userIds[i]	= profiles.getJSONObject(i).getString("_id");
								facebookIds[i]	= profiles.getJSONObject(i).getString("fid");
								profilePictures[i]= profiles.getJSONObject(i).getString("pp");
								// Two values come from nested objects: flags._io and counters.lvc.
								onlineFlags[i]	= profiles.getJSONObject(i).getJSONObject("flags").getString("_io");
								lastVisitTimes[i]	= profiles.getJSONObject(i).getJSONObject("counters").getString("lvc");
							}
							// The fields are assigned only after every entry has parsed, so a
							// reply that fails partway never replaces them.
							Leaderboard.this.chips = chips;
							Leaderboard.this.userNames = userNames;
							Leaderboard.this.userIds = userIds;
							Leaderboard.this.profilePictures = profilePictures;
							Leaderboard.this.onlineFlags = onlineFlags;
							Leaderboard.this.lastVisitTimes = lastVisitTimes;
							Leaderboard.this.facebookIds = facebookIds;
							Leaderboard.this.playerDetails = playerDetails;

							if(chips != null && userNames != null && userIds != null && profilePictures != null && onlineFlags != null && lastVisitTimes != null && playerDetails != null) {							
								// With the filter group checked on radio0 the adapter gets true,
								// otherwise false.
								boolean flag = filterGroup.getCheckedRadioButtonId() == R.id.radio0;					
								leaderboardAdapter = new LeaderboardAdapter(chips, userNames, userIds, profilePictures, onlineFlags, lastVisitTimes, flag, Leaderboard.this, fromTable, playerDetails);
								leaderboardList.setAdapter(leaderboardAdapter);
							}else{
								noDataText.setVisibility(View.VISIBLE);
								leaderboardList.setAdapter(null);
							}
						}else{
							noDataText.setVisibility(View.VISIBLE);
							leaderboardList.setAdapter(null);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
				 // Starts a new if/else-if chain, separate from the 1037 check above.
				 if(msg.what == 1090){
					dismissLoader(0);
					Logger.log("Leaderboard", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
					JSONObject obj;
					try {
						obj = new JSONObject(msg.obj.toString());
						JSONArray jarray = obj.getJSONArray("data");
						// Each entry needs fu, fun, m, cd and pp. If one fails, the items already
						// added stay in chatItems and the dialog is not shown.
						for(int i =0;i<jarray.length();i++){
							Logger.log("Leaderboard", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> "+i);
							TableItem item = new TableItem();
							item.setIconUrl(jarray.getJSONObject(i).getString("fu"));
							item.setTitle(jarray.getJSONObject(i).getString("fun"));
							item.setSubtitle(jarray.getJSONObject(i).getString("m"));
							item.setCategory(jarray.getJSONObject(i).getString("cd"));
							item.setValue(jarray.getJSONObject(i).getString("pp"));
							chatItems.add(item);
						}
						
						// Reverses the received order, e.g. entries A, B, C are shown as C, B, A.
						if (chatItems.size() > 0)
							Collections.reverse(chatItems);
						
						showChatDialog();
						
						// The adapter is attached only if showChatDialog actually showed the
						// dialog; it skips that when the activity is finishing.
						if (isChatShowing()){
							chatAdapter = new ChatAdapter(Leaderboard.this, chatItems);
							chatMessagesList.setAdapter(chatAdapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 1072){
					Logger.log("Leaderboard", "111111111111111111111111111111111111111111111111 => 1");
					if (isChatShowing()) {
						// quotaCount drops for every 1072 message while chat is open, before the
						// sender is checked against chatUserId.
						appUtils.quotaCount--;
						Logger.log("Leaderboard", "111111111111111111111111111111111111111111111111 => 2");
						JSONObject object;
						try {
							
							// The item's time is taken from the device clock in GMT with a literal
							// Z, because this payload supplies none.
							DateFormat mNowDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
							mNowDateTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

							String timeZoneDateTime = mNowDateTimeFormat.format(Calendar.getInstance().getTime());
							
							object = new JSONObject(msg.obj.toString());
							
							if(object.getJSONObject("data").getString("fuid").contentEquals(chatUserId)){
								Logger.log("Leaderboard", "111111111111111111111111111111111111111111111111 => 3");
								TableItem item = new TableItem();
								item.setIconUrl(object.getJSONObject("data").getString("fuid"));
								item.setTitle(object.getJSONObject("data").getString("fun"));
								item.setSubtitle(object.getJSONObject("data").getString("m"));
								// History items take their category from the server's cd field.
								// Live items use the local time instead.
								item.setCategory(timeZoneDateTime);
								item.setValue(object.getJSONObject("data").getString("pp"));
								chatItems.add(item);
								if (chatAdapter != null) {
									chatAdapter.notifyDataSetChanged();
								}
								scrollChatToBottom();	
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else if(msg.what == 1065) {
					dismissLoader(0);
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// Caching the store data lets showBuyChipsDialog open Store directly later
						// without emitting CS.
						appUtils.networkHelper.setStoreData(object);
						Intent intent = new Intent(Leaderboard.this, Store.class);
						intent.putExtra("DATA", object.toString());
						intent.putExtra("isTableScreen", false);
						startActivity(intent);
						overridePendingTransition(android.R.anim.slide_in_left, 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (msg.what == 1073) {
					dismissLoader(0);
					try {
						JSONObject object = new JSONObject(msg.obj.toString());
						// A true flag shows the table dialog built from the full raw reply; false
						// shows the server's msg text.
						if (object.getBoolean("flag"))
						{
							showTableInfoDialog(msg.obj.toString());
						}else{
							showInfoDialog(object.getString("msg"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (msg.what == 501) {
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						// Emits GTP for the given uid behind the loader.
						requestPlayerProfile(obj.getString("uid"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if( msg.what == 509){
					try{
						// arg1 is a row index into the arrays from the last list load. An
						// out-of-range index, or arrays not loaded yet, throws and is caught
						// below.
						int position = msg.arg1;
						shareChips(facebookIds[position] , userIds[position] , "send");
					}catch(Exception e){
						e.printStackTrace();
					}
				}else if(msg.what == 500){
					
					try{
						
						// Drops the previous conversation before requesting a new one, so two
						// users' messages never mix.
						if(chatItems.size() > 0 )
							chatItems.clear();
						
						JSONObject jsonObject = new JSONObject(msg.obj.toString());
						chatUserId = jsonObject.getString("ToUserId");
						requestChatHistory();
						
					}catch(JSONException e){
						e.printStackTrace();
					}
					
				}
				
				// Independent of the chains above, so every message also passes through this
				// check.
				if(msg.what == 70){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						showLoader(obj.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(msg.what == 71){
					dismissLoader(0);				
				}else{
					if (fromTable && PlayScreen.messageHandler != null){
						// A fresh Message is needed because the one being dispatched is still in
						// use; copyFrom carries over what, arg1, arg2, obj and the data bundle.
						Message message = new Message();
						message.copyFrom(msg);
						PlayScreen.messageHandler.sendMessage(message);	
					}		
				}
				
				// Returning false also passes the message to Handler.handleMessage, which this
				// plain Handler leaves empty.
				return false;
			}
		});
	}
	
	private boolean isChatShowing(){
		if (chatDialog != null && chatDialog.isShowing()){
			return true;
		}
		return false;
	}
	
	/**
	 * The views are built and sized only on the first call. The listeners are replaced on every
	 * call, and the dialog is shown only if it is not already showing.
	 */
	private void showChatDialog(){
		if (chatDialog == null){
			chatDialog = new Dialog(Leaderboard.this, R.style.Theme_Transparent);
			chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			if(chatDialog.getWindow() != null)
				chatDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			
			chatDialog.setContentView(R.layout.chatdialog);
			
			chatFrame = (FrameLayout) chatDialog.findViewById(R.id.frmMainFrame);
			chatTitle = (TextView) chatDialog.findViewById(R.id.tvTitle);
			chatMessagesList = (ListView) chatDialog.findViewById(R.id.lvMessages);
			chatInput = (EditText) chatDialog.findViewById(R.id.etChatMessage);
			closeButton = (Button) chatDialog.findViewById(R.id.btnClose);
			sendButton = (Button) chatDialog.findViewById(R.id.btnSend);
			
			// Sizes come from a 770-wide design. At displayWidth 1280 the frame is 770x670, the
			// title margin is 40*670/532 = 50, the input is 543x56 with bottom margin 103, and the
			// list is 770x400 with top margin 107.
			int frameWidth = 770 * displayWidth / 1280;
			int frameHeight = frameWidth * 670 / 770;
			
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER);
			chatFrame.setLayoutParams(frameParams);
			
			FrameLayout.LayoutParams titleParams	= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			titleParams.topMargin	= 40 * frameHeight / 532;
			chatTitle.setLayoutParams(titleParams);
			
			int editTextWidth = 543 * frameWidth / 770;
			int editTextHeight = editTextWidth * 56 / 543;
			FrameLayout.LayoutParams editTextParams	= new FrameLayout.LayoutParams(editTextWidth, editTextHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			editTextParams.bottomMargin	= 82 * frameHeight / 532;
			chatInput.setLayoutParams(editTextParams);
	
			int listWidth = 770 * frameWidth / 770;
			int listHeight = listWidth * 400 / 770;
			FrameLayout.LayoutParams listParams	= new FrameLayout.LayoutParams(listWidth, listHeight, Gravity.CENTER_HORIZONTAL);
			listParams.topMargin	= 85 * frameHeight / 532;
			chatMessagesList.setLayoutParams(listParams);
				
			// At a 770 frame the buttons are 175x85, and the send button's left margin is 21.
			int buttonWidth = 175 * frameWidth / 770;
			int buttonHeight = buttonWidth * 85 / 175;
			LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
			
			// The close button receives its own params object, so leftMargin applies only to the
			// send button.
			closeButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));
			buttonParams.leftMargin	= 21 * frameWidth / 770;
			sendButton.setLayoutParams(buttonParams);
			
			chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scaleTextSize(32)));
			chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scaleTextSize(28)));
						
			int padding = 5 * frameWidth / 770;
			chatInput.setPadding(padding, padding, padding, padding);
			
			closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scaleTextSize(28)));
			sendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (scaleTextSize(28)));
			
			chatTitle.setTypeface(typeface);
			chatInput.setTypeface(typeface);
			closeButton.setTypeface(typeface);
			sendButton.setTypeface(typeface);
			
		}
		
		// New listener objects receive this activity, so they can act on its chat views and
		// chatUserId.
		closeButton.setOnClickListener(new ChatCloseClickListener(this));
		
		sendButton.setOnClickListener(new LeaderboardSendClickListener(this));
		
		chatInput.setOnEditorActionListener(new LeaderboardEditorActionListener(this));
		
		// Not shown again if already visible, nor while the activity is finishing.
		if (chatDialog != null && !chatDialog.isShowing() && !isFinishing()){
			chatDialog.show();
		}	
	}//end:showChatDialog()
	
	final void scrollChatToBottom() {
		// Posted so the selection runs after the list has taken in the new item; it selects the
		// last index, count - 1.
		chatMessagesList.post(new Runnable() {
			@Override
			public void run() {
				chatMessagesList.setSelection(chatAdapter.getCount() - 1);
			}
		});
	}//end:scrollChatToBottom()
	
	/**
	 * The casts assume the parents in R.layout.leaderboard are a LinearLayout and a FrameLayout.
	 * The params are changed in place before the first layout pass after onCreate; e.g. at width
	 * 1280 the radio frame and group are 800 wide.
	 */
	private void adjustLayoutSizes() {
		
		LinearLayout.LayoutParams leaderboardLayoutParams = (LinearLayout.LayoutParams) findViewById(R.id.leaderB_frm_radio).getLayoutParams();
		leaderboardLayoutParams.width = scaleHeight(800);
		leaderboardLayoutParams.topMargin = scaleWidth(10);
		
		FrameLayout.LayoutParams filterParams = (FrameLayout.LayoutParams) findViewById(R.id.radioGroup1).getLayoutParams();
		int width = scaleHeight(800);
		filterParams.height = scaleWidth(58);
		filterParams.width = width;
		
		LinearLayout.LayoutParams listViewParams = (LinearLayout.LayoutParams) findViewById(R.id.listView1).getLayoutParams();
		width = scaleHeight(1000);
		listViewParams.width = width  ;
		
	}	//end:adjustLayoutSizes()
	
	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}//end:onTouch()
	
	/**
	 * Cancels the dialog if it is showing, then drops the reference. It does nothing when no
	 * dialog exists.
	 */
	private void dismissTableInfoDialog() {
		try {
			if (tableInfoDialog != null) {
				if (tableInfoDialog.isShowing())
					tableInfoDialog.cancel();
				tableInfoDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end: dismissTableInfoDialog()
	
	private ConsDialog tableInfoDialog;
	
	/**
	 * bv and _ip are read from data, and a missing key throws to the caller. Any non-zero _ip,
	 * e.g. 2, becomes 1 and gives a private-table message with only an OK button.
	 */
	public void showTableInfoDialog(String message) throws JSONException {
		JSONObject obj = new JSONObject(message).getJSONObject("data");
		long boot_value = obj.getInt("bv");
		int isPrivate = obj.getInt("_ip");
		
		if(isPrivate != 0)
			isPrivate = 1;
		
		dismissTableInfoDialog();
		
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.TableInfo));
		if (isPrivate == 1)
		{
			builder.setMessage(getResources().getString(R.string.This_user_playing_on_a_table_with_intial_boot_value_of) + obj.get("bv") + getResources().getString(R.string.But_he_is_playing_in_private_table_You_cannot_join_table));
			builder.setNegativeButton(getResources().getString(R.string.ok_only), () -> {
				dialogHelper.playButtonClick();
			});
		}else{
			builder.setMessage(getResources().getString(R.string.This_user_playing_on_a_table_with_intial_boot_value_of) + obj.get("bv") + ".");
			builder.setPositiveButton(getResources().getString(R.string.GoToTable), () -> {
				dialogHelper.playButtonClick();
				
				// Opened from a table, the raw reply goes to PlayScreen as code 502 and this
				// screen closes. Otherwise openPlayScreen starts a new PlayScreen for data._id.
				if (fromTable && PlayScreen.messageHandler != null) {
					// The comparison is strict: hitTime 500 against a boot value of 500 shows the
					// buy-chips dialog.
					if (appUtils.hitTime > boot_value){
						Message msg = new Message();
						msg.what = 502;
						msg.obj = message;
						PlayScreen.messageHandler.sendMessage(msg);
						Leaderboard.this.finish();
						overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
					}else{
						showBuyChipsDialog();
					}
				} else {
					try {
						if (appUtils.hitTime > boot_value){
							openPlayScreen(new JSONObject(message).getJSONObject("data").getString("_id"));
						}else{
							showBuyChipsDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}	
			});
			builder.setNegativeButton(getResources().getString(R.string.Cancel), () -> {
				dialogHelper.playButtonClick();
			});
		}
		tableInfoDialog = builder.create(this);
		tableInfoDialog.show();
	}// end:showTableInfoDialog()
	
	/**
	 * Non-empty cached store data opens Store straight away. Otherwise the loader shows and CS is
	 * emitted, and the 1065 branch later caches the data and opens Store.
	 */
	private void showBuyChipsDialog() {
		dismissBuyChipsDialog();
		
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.BuyChips));
		builder.setMessage(getResources().getString(R.string.You_dont_have_sufficient_chips_to_play_on_this_table));
		builder.setPositiveButton(getResources().getString(R.string.BuyChips), () -> {
			dialogHelper.playButtonClick();			
			if(appUtils.networkHelper.getStoreData().length() > 0){
				Intent intent = new Intent(Leaderboard.this , Store.class);
				intent.putExtra("DATA", appUtils.networkHelper.getStoreData().toString());
				intent.putExtra("isTableScreen", false);
				startActivity(intent);
				overridePendingTransition(android.R.anim.slide_in_left, 0);
			}else{
				showLoader(getResources().getString(R.string.PleaseWait));
				EmitManager.emit(new JSONObject(), "CS");
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.Cancel), () -> {
			dialogHelper.playButtonClick();
		});
		buyChipsDialog = builder.create(this);
		buyChipsDialog.show();
	}//end:showBuyChipsDialog()
	
	private void dismissBuyChipsDialog() {
		try {
			if (buyChipsDialog != null) {
				if (buyChipsDialog.isShowing())
					buyChipsDialog.cancel();
				buyChipsDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end: dismissBuyChipsDialog()
	
	/**
	 * Replaces any info dialog still open with a new one showing the server's text.
	 */
	protected void showInfoDialog(String message) {
		dismissInfoDialog();
		
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.Info));
		builder.setMessage(message);
		builder.setPositiveButton(getResources().getString(R.string.ok_only), () -> {
			dialogHelper.playButtonClick();
		});
		infoDialog = builder.create(this);
		infoDialog.show();
	}

	private void dismissInfoDialog() {
		try {
			if (infoDialog != null) {
				if (infoDialog.isShowing())
					infoDialog.cancel();
				infoDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end: dismissInfoDialog()
	
	/**
	 * Sends un, uid, tbid and _fj 1 in the data extra, with OPEN set to L and en set to GTI. This
	 * screen finishes after PlayScreen starts.
	 */
	private void openPlayScreen(String _id) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("un" , PreferenceManager.getUserName());
			jsonObject.put("uid", PreferenceManager.getUserId());
			jsonObject.put("tbid", _id);
			jsonObject.put("_fj", 1);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Intent intent = new Intent(this, PlayScreen.class);
		intent.putExtra("OPEN", "L");
		intent.putExtra("data", jsonObject.toString());
		intent.putExtra("en", "GTI");
		startActivity(intent);
		overridePendingTransition(android.R.anim.slide_in_left, 0);
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Points the shared connection manager's context, activity and handler back at this screen
		// each time it comes to the foreground.
		appUtils.connectionManager.context = this;
		appUtils.connectionManager.activity = this;
		
		ConnectionManager.setHandler(messageHandler);
		
		// Reconnects only when an update is pending, no connection attempt is running, the user is
		// logged in and the socket is down. isUpdating is cleared only once a reconnect starts, so
		// it stays set for the next resume otherwise.
		if (appUtils.isUpdating) {
			if (!appUtils.connectionManager.isConnecting && PreferenceManager.isLoggedIn() && !appUtils.connectionManager.isConnected()) {
				showLoader(getResources().getString(R.string.PleaseWait));
				ConnectionHelper.reset();
				appUtils.connectionManager.connect();
				appUtils.isUpdating = false;
			}
		}
	}
	
	private void requestPlayerProfile(String uid){
		showLoader(getResources().getString(R.string.PleaseWait));
		JSONObject object = new JSONObject();
		try {
			object.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EmitManager.emit(object, "GTP");
	}
	
	protected void shareChips(String facebookId , String userId, String type){
		
		// Each call makes a new dialog and registers its callback with userId and type; the result
		// returns through onActivityResult and callbackManager.
		shareDialog = new GameRequestDialog(this);
		shareDialog.registerCallback(callbackManager, new LeaderboardFacebookShareCallback(this, userId, type));
		
		String[] placeIDs = {facebookId};
		
		GameRequestContent.Builder contentBuilder = new GameRequestContent.Builder();
		contentBuilder.setMessage("Sent you Chips in Indian Rummy Multiplayer");
		// Exactly one recipient, the row's Facebook id, is sent a SEND request tied to
		// PreferenceManager.shareObjectId.
		contentBuilder.setRecipients(Arrays.asList(placeIDs));
		contentBuilder.setActionType(GameRequestContent.ActionType.SEND);
		contentBuilder.setObjectId(PreferenceManager.shareObjectId );
		GameRequestContent content = contentBuilder.build();
		
		shareDialog.show(content);
				
	}//end:shareChips()
	
	/**
	 * Shows the loader and emits GCTH with fu set to chatUserId, so it must run after the 500
	 * branch has set that field.
	 */
	public void requestChatHistory() {
		showLoader(getResources().getString(R.string.PleaseWait));
		JSONObject obj = new JSONObject();
		try {
			obj.put("fu", chatUserId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EmitManager.emit(obj, "GCTH");
	}// end:requestChatHistory()
}

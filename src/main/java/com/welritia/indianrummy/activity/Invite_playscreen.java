/*
 * Shows a grid of friends to invite to the current table, scaled to the screen from a 720 by 1280
 * reference. onCreate parses the friend list passed as the "data" extra; toggling online or
 * offline asks the server for a new list through EmitManager "GFIT", and the reply reaches
 * InvitePlayHandler through the static handler. Parallel arrays hold names, ids, pictures and
 * status, and clickIds holds the ids picked for invitation. Invite-all toggles every listed id in
 * clickIds, notifies this screen's handler and PlayScreen's handler, and always closes the screen.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.InviteAdapter;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Invite_playscreen extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	private SoundManager dialogHelper;
	/**
	 * Static so that ConnectionManager and other screens can post to this screen; it is replaced
	 * each time onCreate runs and registered again in onResume.
	 */
	public static Handler handler;
	/**
	 * Filled from AppUtils' displayHeight and displayWidth respectively, and used only through the
	 * two scaling helpers below.
	 */
	int screenWidth, screenHeight;
	TextView titleText, noFriendsText;
	ImageButton closeButton;
	AppUtils settings = AppUtils.getInstance();
	LoaderDialog loader;

	EditText searchEdit;

	GridView gridView;
	RadioButton onlineRadio, offlineRadio;
	Button inviteAllButton;
	RadioGroup onlineOfflineGroup;
	Animation buttonAnimation;
	String[] friendNames, friendIds, onlineFlags, friendPictures, statusList;
	InviteAdapter adapter;
	/**
	 * Ids chosen for invitation; it is handed to every InviteAdapter, so selection state survives
	 * each adapter rebuild.
	 */
	ArrayList<String> clickIds = new ArrayList<String>();
	ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
	String[] userNames, userIds, profilePics;
	/**
	 * Both arrays are sized to the current friend list by loadFriends and stay null until it
	 * succeeds.
	 */
	boolean[] checked, isSelected;

	/**
	 * Scales a length from the 720-unit reference, for example x 50 with screenWidth 1440 gives
	 * 100.
	 */
	private int getDisplayWidth(int x) {
		return screenWidth * x / 720;
	}

	/**
	 * Integer math multiplies before dividing, so small sizes are not rounded to zero, for example
	 * 36 with screenHeight 2560 gives 72.
	 */
	private int getDisplayHeight(int x) {
		return screenHeight * x / 1280;
	}

	/**
	 * The handler delivers on the main looper of the thread running onCreate, and
	 * InvitePlayHandler holds this activity.
	 */
	private void initHandler() {
		handler = new Handler(new InvitePlayHandler(this));
	}

	/**
	 * Each view's existing layout params are edited in place; the cast types must match the parent
	 * layouts in invite_playscreen.
	 */
	private void adjustLayouts() {
		LinearLayout.LayoutParams invitePlayLp = (LinearLayout.LayoutParams) findViewById(R.id.InviteAll)
				.getLayoutParams();
		invitePlayLp.width = getDisplayHeight(140);
		invitePlayLp.height = getDisplayWidth(50);
		invitePlayLp.leftMargin = getDisplayHeight(30);

        FrameLayout.LayoutParams invitePlayInfo = (FrameLayout.LayoutParams) findViewById(R.id.invite_p_lin1).getLayoutParams();
		invitePlayInfo.topMargin = getDisplayWidth(110);
		invitePlayInfo.width = getDisplayHeight(1000);

		LinearLayout.LayoutParams buttonEventType = (LinearLayout.LayoutParams) findViewById(R.id.rg_online_offline)
				.getLayoutParams();
		buttonEventType.width = getDisplayHeight(600);
		buttonEventType.height = getDisplayWidth(58);
		buttonEventType.rightMargin = getDisplayHeight(20);

		LinearLayout.LayoutParams search = (LinearLayout.LayoutParams) findViewById(R.id.search).getLayoutParams();
		search.width = getDisplayHeight(390);
		search.height = getDisplayWidth(36);

		FrameLayout.LayoutParams p_invite_frm1p = (FrameLayout.LayoutParams) findViewById(R.id.p_invite_frm1)
				.getLayoutParams();
		p_invite_frm1p.width = getDisplayHeight(1000);
		p_invite_frm1p.height = getDisplayWidth(500);
		p_invite_frm1p.topMargin = getDisplayWidth(200);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Before the first list arrives isSelected is null, and the resulting exception is caught
		// and printed.
		try {
			// An empty friend list clears the grid rather than building an empty adapter.
			if (isSelected.length > 0) {
				if (isChecked) {
					for (int i = 0; i < isSelected.length; i++) {
						isSelected[i] = true;
					}
					adapter = new InviteAdapter(this, friendNames, friendIds, statusList, checked, friendPictures,
							clickIds);
					gridView.setAdapter(adapter);
				} else {
					for (int i = 0; i < isSelected.length; i++) {
						isSelected[i] = false;
					}
					adapter = new InviteAdapter(this, friendNames, friendIds, statusList, checked, friendPictures,
							clickIds);
					gridView.setAdapter(adapter);
				}
			} else {
				gridView.setAdapter(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * invite friends by online
	 */
	@Override
	public void onClick(View v) {
		if (v == closeButton) {
			dialogHelper.playButtonClick();
			v.startAnimation(buttonAnimation);
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		} else if (v == inviteAllButton) {
			dialogHelper.playButtonClick();
			try {
				// Marks are cleared first, so after the loop only ids newly added in this press
				// are flagged.
				Arrays.fill(checked, false);
				Arrays.fill(isSelected, false);
				Logger.log("Invite_playscreen", "clickIds Before => " + clickIds.toString());
				for (int j = 0; j < userIds.length; j++) {
					if (clickIds.contains(userIds[j])) {
						clickIds.remove(userIds[j]);
					} else if (j < isSelected.length) {
						checked[j] = true;
						isSelected[j] = true;
						clickIds.add(userIds[j]);
					}
				}
				Logger.log("Invite_playscreen", "clickIds After => " + clickIds.toString());
				// The first user id rides along as the message object; with an empty list that
				// read throws, and the finally block still closes the screen.
				if (handler != null) {
					Message m = new Message();
					m.what = 1;
					m.obj = userIds[0];
					handler.sendMessage(m);
				}
				// Message 30123 tells the table screen that the invitation set changed.
				if (PlayScreen.handler != null) {
					PlayScreen.handler.sendEmptyMessage(30123);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The screen closes whether or not the invites succeeded.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_playscreen);
		dialogHelper = SoundManager.getInstance(this);
		loader = new LoaderDialog(this);
		// The cross-assignment feeds getDisplayWidth and getDisplayHeight; the layout code pairs
		// them with widths and heights accordingly.
		screenWidth = settings.displayHeight;
		screenHeight = settings.displayWidth;

		// Views must exist before the handler and layout scaling use them, and before loadFriends
		// fills the grid.
		initViews();
		initHandler();
		adjustLayouts();

		try {
			// The no-friends text is shown first and stays visible only if the passed list turns
			// out empty.
			JSONObject obj = new JSONObject(getIntent().getStringExtra("data"));
			noFriendsText.setVisibility(View.VISIBLE);
			noFriendsText.setText(getResources().getString(R.string.None_of_frnd_online));
			loadFriends(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Dismissing in onDestroy keeps the loader window from outliving the activity.
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped friend is flagged and the whole adapter rebuilt to redraw the grid.
		isSelected[position] = true;
		adapter = new InviteAdapter(this, friendNames, friendIds, statusList, checked, friendPictures, clickIds);
		gridView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		{
			// Routes ConnectionManager's callbacks and UI work to this screen while it is in
			// front.
			settings.connectionManager.activity = this;
			settings.connectionManager.context = this;

			ConnectionManager.setHandler(handler);
		}
	}

	private void initViews() {
		Typeface fontFace = settings.fontTypeface;

		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
		titleText = (TextView) findViewById(R.id.invite_frds_title);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(40));
		titleText.setTypeface(fontFace);

		onlineRadio = (RadioButton) findViewById(R.id.rdb_online);
		onlineRadio.setPadding(0, 0, getDisplayHeight(80), 0);
		onlineRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(30));

		offlineRadio = (RadioButton) findViewById(R.id.rdb_offline);
		offlineRadio.setPadding(getDisplayHeight(60), 0, 0, 0);
		offlineRadio.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(30));
		onlineRadio.setTypeface(fontFace);
		offlineRadio.setTypeface(fontFace);

		noFriendsText = (TextView) findViewById(R.id.text);
		noFriendsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(32));
		noFriendsText.setTypeface(fontFace);
		noFriendsText.setVisibility(View.GONE);

		closeButton = (ImageButton) findViewById(R.id.closebtn12);
		searchEdit = (EditText) findViewById(R.id.search);
		searchEdit.setPadding(getDisplayHeight(60), 0, 0, 0);
		searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(24));
		searchEdit.setTypeface(fontFace);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		onlineOfflineGroup = (RadioGroup) findViewById(R.id.rg_online_offline);
		onlineOfflineGroup.setOnCheckedChangeListener(this);

		inviteAllButton = (Button) findViewById(R.id.InviteAll);
		inviteAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDisplayHeight(28));
		inviteAllButton.setTypeface(fontFace);

		inviteAllButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The search key is intercepted by EditorDoneListener, which gets the input manager to
		// close the keyboard; InviteSearchWatcher reacts to each edit.
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		InputMethodManager imm = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
		searchEdit.setOnEditorActionListener(new EditorDoneListener(this, imm));

		searchEdit.addTextChangedListener(new InviteSearchWatcher(this));
	}

	/**
	 * request the friend list of the given type
	 */
	private void requestFriendList(String key) {
		try {
			// The please-wait message is posted to the UI thread through showToast, so the call
			// works from any thread.
			showToast(getResources().getString(R.string.PleaseWait));
			JSONObject input = new JSONObject();
			try {
				input.put("type", key);
				// "bv" carries the config version only for the global list; a zero version
				// finishes the screen, and the request is still emitted afterwards.
				if(settings.networkHelper.getConfig().getVersion() != 0) {
					if (key.equals("global")) {
						input.put("bv", settings.networkHelper.getConfig().getVersion());
					}
				}
				else{
					finish();
				}
			} catch (JSONException je) {
				je.printStackTrace();
			}
			// The server's reply arrives later as a message on the handler, not as a return value.
			EmitManager.emit(input, "GFIT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * to see this create friend list with display data
	 * 
	 * @param obj
	 * @throws JSONException
	 */
	protected void loadFriends(JSONObject obj) throws JSONException {
		// All arrays are parallel and sized to the entry count. A missing "un", "_id" or "pp"
		// throws, and the fields keep their earlier arrays.
		JSONArray array = new JSONArray(obj.getString("data"));
		String[] userNames = new String[array.length()];
		String[] userIds = new String[array.length()];
		String[] profilePics = new String[array.length()];
		String[] onlineFlags = new String[array.length()];
		boolean[] checked = new boolean[array.length()];

		String[] friendNames = new String[array.length()];
		String[] friendIds = new String[array.length()];
		String[] statusList = new String[array.length()];
		boolean[] isSelected = new boolean[array.length()];
		String[] friendPictures = new String[array.length()];

		// The no-friends text is hidden as soon as any entry exists; with zero entries the loop
		// never runs and it keeps its earlier state.
		for (int i = 0; i < array.length(); i++) {
			noFriendsText.setVisibility(View.GONE);
			userNames[i] = array.getJSONObject(i).getString("un");
			userIds[i] = array.getJSONObject(i).getString("_id");
			profilePics[i] = array.getJSONObject(i).getString("pp");

			// Every entry gets the same status, taken from whichever radio button is checked when
			// the list is loaded.
			if (onlineOfflineGroup.getCheckedRadioButtonId() == R.id.rdb_online) {
				onlineFlags[i] = "1";
			} else {
				onlineFlags[i] = "0";
			}
			checked[i] = false;

			friendNames[i] = array.getJSONObject(i).getString("un");
			friendIds[i] = array.getJSONObject(i).getString("_id");
			friendPictures[i] = array.getJSONObject(i).getString("pp");
			statusList[i] = onlineFlags[i];
			isSelected[i] = false;
		}
		this.userNames = userNames;
		this.userIds = userIds;
		this.profilePics = profilePics;
		this.onlineFlags = onlineFlags;
		this.checked = checked;
		this.friendNames = friendNames;
		this.friendIds = friendIds;
		this.statusList = statusList;
		this.isSelected = isSelected;
		this.friendPictures = friendPictures;
		// Invite-all is hidden for an empty list, so its click path normally sees at least one id.
		if (friendIds.length <= 0) {
			inviteAllButton.setVisibility(View.GONE);
		} else {
			inviteAllButton.setVisibility(View.VISIBLE);
		}
		adapter = new InviteAdapter(this, friendNames, friendIds, statusList, checked, friendPictures, clickIds);
		gridView.setAdapter(adapter);
	}

	/**
	 * to see this selection of offline and online friends
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The search box is cleared on every switch so the old filter does not apply to the new
		// list.
		if (group == onlineOfflineGroup) {
			searchEdit.setText("");
			switch (checkedId) {
				case R.id.rdb_offline:
					onlineOfflineGroup.setBackgroundResource(R.drawable.rightbtn);
					requestFriendList("ABC");
					break;
				case R.id.rdb_online:
					requestFriendList("global");
					onlineOfflineGroup.setBackgroundResource(R.drawable.leftbtn);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * show online and offline friends on on grid view(friend list)
	 * 
	 * @param friendNames
	 * @param friendIds
	 * @param friendStatusList
	 * @param selectionFlags
	 * @param strPictureList
	 */
	public void showFriends(String[] friendNames, String[] friendIds, String[] friendStatusList,
							boolean[] selectionFlags, String[] strPictureList) {
		// Names, ids and flags must all be non-null and non-empty, otherwise the grid is cleared
		// and the no-friends text shown; the adapter is always given the activity's checked array.
		if (friendNames != null && friendIds != null && selectionFlags != null && friendNames.length != 0
				&& friendIds.length != 0 && selectionFlags.length != 0) {
			noFriendsText.setVisibility(View.GONE);

			adapter = new InviteAdapter(this, friendNames, friendIds, friendStatusList, checked, strPictureList,
					clickIds);
			gridView.setAdapter(adapter);
		} else {
			noFriendsText.setText(String.format("%s", getResources().getString(R.string.no_friends_found_exclamation_mark)));
			noFriendsText.setVisibility(View.VISIBLE);
			gridView.setAdapter(null);
		}
	}

	void showToast(String msg) {
		try {
			// The message runs on the UI thread through LoaderShowLoginTask, so callers need not
			// be on the main thread.
			this.runOnUiThread(new LoaderShowLoginTask(this, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * to show loader or progressbar
	 * 
	 * @param id
	 */
	public void showLoader(final int id) {
		try {
			// Failures from the loader are caught and printed, so a missing or detached loader
			// does not crash the caller.
			loader.show(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

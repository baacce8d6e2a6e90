/*
 * Shows a result popup for one of four win kinds, chosen by the intent extra "Type": tournament
 * rank (read from app.settingsJson), bonus, a fixed 100 crore, and scratch card (amount from the
 * extra "Bonus"). onCreate sets the title, message, bonus box and OK label for the kind, then
 * sizes the views. OK shares a link through the Facebook ShareDialog unless its label is "Start";
 * close finishes the popup. A static handler points at the current instance's message handler and
 * is registered with ConnectionManager on resume.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.CallbackManager;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Winner extends BaseActivity implements View.OnClickListener {

	FrameLayout				mainLayout;
	ImageView				closeButton;
	RelativeLayout			progressContainer;
	int						designWidth, designHeight;
	TextView				titleView, valueView, bonusView, okButton;
	private SoundManager	soundPlayer;
	CheckBox				shareCheckBox;
	CountDownTimer			countDownTimer;
	LoaderDialog			helper;
	JSONObject				data;
	AppUtils				app				= AppUtils.getInstance();

	/**
	 * Static, so other code can post to whichever Activity_Winner is current. ownHandler keeps
	 * this instance's own handler, so onResume can restore the static one and onDestroy can clear
	 * it only when it still points here.
	 */
	public static Handler	handler;
	private Handler			ownHandler;

	// Facebook Share
	CallbackManager						callbackManager;
	/**
	 * Set from the intent extra "Type". Values 1 to 4 match the type constants below, and any
	 * other value, including the default 0, closes the screen.
	 */
	int						winType;
	int						typeBonus		= 1;
	int						typeRank		= 2;
	int						typeCrore		= 3;
	int						typeScratch		= 4;

	/**
	 * designWidth holds app.displayHeight, so this is displayHeight times width over 720 with
	 * integer division: 1080 and 10 give 15.
	 */
	private int scaleWidth(int width) {
		return (int) ((designWidth * width) / 720);
	}

	/**
	 * designHeight holds app.displayWidth: 1920 and 44 give 84480 / 1280 = 66.
	 */
	private int scaleHeight(int height) {
		return (int) ((designHeight * height) / 1280);

	}

	// share on facebook
	private void shareOnFacebook() {

		try {

			// Each call replaces the CallbackManager created in onCreate, and onActivityResult
			// forwards to the latest one, so the share result reaches this dialog's
			// WinnerShareCallback.
			callbackManager = CallbackManager.Factory.create();
			FacebookDialogBase<ShareContent, Sharer.Result> shareDialog = new ShareDialog(this);

			shareDialog.registerCallback(callbackManager, new WinnerShareCallback(this));

			// At most one branch runs, since winType holds a single value, and each branch needs
			// ShareDialog.canShow to accept link content. Rank, bonus and crore share the Play
			// Store page built from the package name, and scratch shares app.shareUrl. Any
			// exception is printed and otherwise ignored.
			if (winType == typeRank && ShareDialog.canShow(ShareLinkContent.class)) {
				ShareContent.Builder shareContent = new ShareLinkContent.Builder();
				shareContent.setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				shareDialog.show(((ShareLinkContent.Builder) shareContent).build());
			}

			if (winType == typeBonus && ShareDialog.canShow(ShareLinkContent.class)) {
				ShareContent.Builder shareContent = new ShareLinkContent.Builder();
				shareContent.setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				shareDialog.show(((ShareLinkContent.Builder) shareContent).build());
				// Bonus and scratch finish right after showing the dialog, while rank and crore
				// keep the popup open.
				finish();
			}

			if (winType == typeScratch && ShareDialog.canShow(ShareLinkContent.class)) {

				ShareContent.Builder<ShareLinkContent, ShareLinkContent.Builder> shareContent = new ShareLinkContent.Builder();

				shareContent.setContentUrl(Uri.parse(app.shareUrl));

				shareDialog.show(((ShareLinkContent.Builder) shareContent).build());
				finish();
			}

			if (winType == typeCrore && ShareDialog.canShow(ShareLinkContent.class)) {
				ShareContent.Builder shareContent = new ShareLinkContent.Builder();
				shareContent.setContentUrl(Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
				shareDialog.show(((ShareLinkContent.Builder) shareContent).build());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHandler() {
		handler = ownHandler = new Handler(new WinnerMessageHandler(this));
	}

	/**
	 * Runs after the per-type setup in onCreate, including when that setup has called finish. Each
	 * cast assumes the view's parent type in activity_winner; a change there throws
	 * ClassCastException.
	 */
	private void adjustLayoutParams() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) findViewById(R.id.winner_frm1).getLayoutParams();
		params.leftMargin = scaleHeight(10);
		params.rightMargin = scaleHeight(10);
		params.topMargin = scaleWidth(10);
		params.bottomMargin = scaleWidth(10);

		// FrameLayout main LinearLayout layout
		params = (FrameLayout.LayoutParams) findViewById(R.id.winner_lin1).getLayoutParams();
		params.width = scaleHeight(900);

		LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) findViewById(R.id.progressbar_cont).getLayoutParams();
		lparams.topMargin = scaleWidth(20);

		// The bonus box keeps a 220 by 200 ratio: with displayWidth 1920, scaleHeight(220) is 330,
		// which goes to the width, and 330 * 200 / 220 = 300 goes to the height.
		int bonusHeight = scaleHeight(220);
		int bonusWidth = (bonusHeight * 200) / 220;
		lparams = (LinearLayout.LayoutParams) findViewById(R.id.bonusvalue).getLayoutParams();
		lparams.width = bonusHeight;
		lparams.height = bonusWidth;

		// The bottom image keeps a 360 by 220 ratio: 1920 gives 540 for the width and 540 * 220 /
		// 360 = 330 for the height.
		int imgHeight = scaleHeight(360);
		int imgWidth = (imgHeight * 220) / 360;
		lparams = (LinearLayout.LayoutParams) findViewById(R.id.winner_image_bttom).getLayoutParams();
		lparams.width = imgHeight;
		lparams.height = imgWidth;

		lparams = (LinearLayout.LayoutParams) findViewById(R.id.winner_lin2).getLayoutParams();
		lparams.topMargin = scaleWidth(10);

		// The OK button keeps its 253 by 81 ratio: 1920 gives 379 (379.5 truncated) and 379 * 81 /
		// 253 = 121.
		int btnWidth = scaleHeight(253);
		int btnHeight = ((btnWidth * 81) / 253);

		params = (FrameLayout.LayoutParams) findViewById(R.id.okbtn).getLayoutParams();
		params.height = btnHeight;
		params.width = btnWidth;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook SDK can deliver the share outcome. callbackManager is
		// set in onCreate, before any result can arrive.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {

		if (view == okButton) {
			soundPlayer.playButtonClick();

			// The "Start" label, set for a tournament rank other than 1, makes OK play only the
			// click sound, with no share and no close.
			if (!(okButton.getText().equals("Start"))) {
				shareOnFacebook();
			}
		}

		if (view == closeButton) {
			soundPlayer.playButtonClick();
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Facebook init
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.activity_winner);
		soundPlayer = SoundManager.getInstance(Activity_Winner.this);
		helper = new LoaderDialog(this);
		// Must be set before bindViews, whose text sizes call scaleHeight.
		this.designWidth = app.displayHeight;
		this.designHeight = app.displayWidth;
		this.mainLayout = (FrameLayout) findViewById(R.id.main_layout);
		winType = getIntent().getIntExtra("Type", 0);

		try {
			initHandler();
			bindViews();

			if (winType == typeRank) {

				// Parses a fresh copy of app.settingsJson from its string form, so edits to data
				// do not reach the shared object. A missing "data", "rank" or "wr" key throws
				// JSONException, which closes the screen.
				String data_str = app.settingsJson.toString();
				this.data = new JSONObject(data_str);

				// Rank 1 gives the title "Winner", the label "Collect & Share", a visible progress
				// container and the formatted "wr" reward. Any other rank gives "Result", "Start",
				// a hidden progress container and the bonus "0"; for rank 3 the message reads "You
				// Got rank #3 in Tournament".
				this.titleView.setText(data.getJSONObject("data").getInt("rank") == 1 ? "Winner" : "Result");
				this.okButton.setText(data.getJSONObject("data").getInt("rank") == 1 ? "Collect & Share" : "Start");

				if (data.getJSONObject("data").getInt("rank") == 1) {
					this.valueView.setText(String.format("Congratulations!\nYou Got #%s", data.getJSONObject("data").getString("rank")));
					progressContainer.setVisibility(View.VISIBLE);
					this.shareCheckBox.setVisibility(View.GONE);
				} else {
					this.valueView.setText(String.format("You Got rank #%s in Tournament\n\nDont Give Up!\n\nLet's get start another Tournament.",
							data.getJSONObject("data").getString("rank")));
					progressContainer.setVisibility(View.GONE);
					this.shareCheckBox.setVisibility(View.GONE);
				}
				this.bonusView.setText(data.getJSONObject("data").getInt("rank") == 1 ? app.numberFormat.format(data.getJSONObject("data").getLong("wr"))
						: "0");

			} else if (winType == typeBonus) {

				// A missing "Bonus" extra defaults to 0 and is still shown as a 0-chip win.
				int value = getIntent().getIntExtra("Bonus", 0);

				// show Initial data
				this.okButton.setText(getResources().getString(R.string.Share));
				this.titleView.setText(getResources().getString(R.string.magic_box_bonus));
				this.valueView.setText(String.format("%s%d%s", "Congratulations!\nYou Got ", value, " Chips"));
				this.bonusView.setText(String.format("%d", value));

			} else if (winType == typeCrore) {

				this.okButton.setText(String.format("%s", getResources().getString(R.string.Share)));
				this.titleView.setText(String.format("%s", getResources().getString(R.string.Congratulations)));
				this.valueView.setText("Congratulations!\nYou Got 100 Crore Chips");
				this.bonusView.setText(String.format("%s", getResources().getString(R.string.hundred_crores)));

			} else if (winType == typeScratch) {

				int value = getIntent().getIntExtra("Bonus", 0);
				this.okButton.setText(String.format("%s", getResources().getString(R.string.Share)));

				// A zero scratch value, including a missing extra, shows the better-luck texts and
				// hides the OK button, the bonus box and the progress container, leaving close as
				// the only way out.
				if (value == 0) {

					this.shareCheckBox.setVisibility(View.GONE);
					this.okButton.setVisibility(View.GONE);
					this.titleView.setText(String.format("%s", getResources().getString(R.string.better_luck)));
					this.valueView.setText(String.format("%s", getResources().getString(R.string.opps_better_luck_next_time)));
					this.bonusView.setVisibility(View.GONE);
					this.progressContainer.setVisibility(View.GONE);
					this.okButton.setText(String.format("%s", getResources().getString(R.string.Share)));

				} else {

					this.okButton.setText(String.format("%s", getResources().getString(R.string.Share)));
					this.titleView.setText(String.format("%s", getResources().getString(R.string.Scratchcard)));
					// A non-zero amount is grouped by app.numberFormat in both the message and the
					// bonus box.
					this.valueView.setText(String.format("Congratulations!\nYou Got %s Chips.", app.numberFormat.format(value)));
					this.bonusView.setText(String.format("%s", app.numberFormat.format(value)));
					this.shareCheckBox.setVisibility(View.GONE);
				}

			} else {
				// Unknown types close at once, but adjustLayoutParams still runs below.
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		}

		adjustLayoutParams();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countDownTimer != null)
			countDownTimer.cancel();
		// Drops queued messages, then clears the static handler only if it still points to this
		// instance, so a newer Activity_Winner that has already taken it keeps receiving messages.
		if (ownHandler != null) {
			ownHandler.removeCallbacksAndMessages(null);
			if (handler == ownHandler)
				handler = null;
			ownHandler = null;
		}
		try {
			if (helper != null) {
				helper.release();
				helper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		app.connectionManager.activity = Activity_Winner.this;
		app.connectionManager.context = Activity_Winner.this;
		// Reclaims the static handler on each resume, since another instance may have replaced it,
		// and registers it with ConnectionManager along with this activity as the current one.
		handler = ownHandler;
		ConnectionManager.setHandler(handler);
	}

	private void bindViews() {
		Typeface tf = app.fontTypeface;
		this.titleView = (TextView) findViewById(R.id.winner_title);
		titleView.setTypeface(tf);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(44));

		this.valueView = (TextView) findViewById(R.id.value);
		valueView.setTypeface(tf);
		this.valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(40));

		this.bonusView = (TextView) findViewById(R.id.bonusvalue);
		this.bonusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(30));
		bonusView.setTypeface(tf);

		progressContainer = (RelativeLayout) findViewById(R.id.progressbar_cont);
		// The left padding scales with display width: 1920 gives 60 px.
		this.progressContainer.setPadding(scaleHeight(40), 0, 0, 0);

		this.shareCheckBox = (CheckBox) findViewById(R.id.share_on_fb);
		// Hidden from the start, and no type branch makes it visible again.
		this.shareCheckBox.setVisibility(View.GONE);
		shareCheckBox.setTypeface(tf);
		this.shareCheckBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(32));

		okButton = (TextView) findViewById(R.id.okbtn);
		okButton.setOnClickListener(this);
		okButton.setTypeface(tf);
		this.okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(36));

		closeButton = (ImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);

	}

	/**
	 * After onDestroy has released and cleared helper, this reaches the catch block and only logs.
	 */
	public void playSound(int resId) {

		try {
			helper.play(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// SHOW ON UI THREE
	void showOnUiThread(String msg) {
		try {
			// Posts a WinnerLoaderTask carrying msg onto the UI thread, so callers on other
			// threads can use it.
			runOnUiThread(new WinnerLoaderTask(this, msg));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

/*
 * Runs the entry screen: a background thread fetches and decrypts a server configuration, stores
 * it, and decides between the maintenance screen, an update prompt and logging in. Logins are sent
 * through EmitManager under the event name "SP", as a guest, with a saved session or with
 * Facebook. Replies come back as Message objects on the static handler, which ConnectionManager
 * receives in onCreate and again in onResume, and the switch in setupHandler routes each code to a
 * step. Most results are kept in the shared AppUtils instance held in state. The handler must
 * exist before it is registered, and the views must be bound before any handler message or intent
 * extra touches them.
 */
package com.welritia.indianrummy.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.TokenFetcher;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PinnedHttpClient;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled from handler code 1060, when the server reports a previous table for this user.
	 */
	JSONObject previousTableJson = new JSONObject();
	/**
	 * Replaced on handler code 1070, which also sets configReceived.
	 */
	JSONObject configJson = new JSONObject();
	/**
	 * Holds the last login reply from code 1003. Its text is also copied to
	 * state.lastDataResponse.
	 */
	JSONObject responseJson = new JSONObject();
	/**
	 * Shared singleton through which this screen passes display size, font, server addresses and
	 * version strings to the rest of the app.
	 */
	AppUtils state = AppUtils.getInstance();
	int screenHeight, screenWidth;
	private ImageView facebookImage;
	ImageView loaderImage;
	ConstraintLayout mainLayout;
	private Group loaderGroup;
	int attemptCount = 0;
	boolean isLoggingIn = false;
	boolean pingError;
	boolean showSwitchDialog;
	boolean hasPreviousTable = false;
	boolean configReceived = false;
	Timer loaderTimer;
	Typeface font;
	LoginManager loginManager;
	CallbackManager callbackManager;
	TextView loaderText;
	private TextView guestText;
	String[] loaderTexts;
	private Group loginSelectionGroup;
	private ImageView animImage;
	private TextView connectText, getChipsText;
	private ConsDialog dialog;
	private SoundManager soundHelper;
	private String fcmToken;
	private LoaderDialog loader;
	/**
	 * Both versions use the versionToInt form, so "5.8" is held as 580. serverVersion is compared
	 * against appVersion to choose the update prompts.
	 */
	private int appVersion;
	private int serverVersion;
	/**
	 * Static so that other classes can post to the current Login screen through getHandler().
	 * onResume rebuilds it when it is null.
	 */
	private static Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher MAIN intent that lands on top of an existing task finishes at once, so the
		// running task is brought forward and no second login flow starts.
		if (!isTaskRoot()) {
			if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.login_new);
		soundHelper = SoundManager.getInstance(this);
		// The push token arrives asynchronously and is saved to preferences. checkServer later
		// reads the saved token to decide whether to connect.
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(Task<InstanceIdResult> task) {
						if (task.isSuccessful() && task.getResult() != null) {
							fcmToken = task.getResult().getToken();
							Logger.log("Token Login---->" + fcmToken);
							PreferenceManager.saveFcmToken(fcmToken);
							Log.d("FireBase", fcmToken);
							return;
						}
						Log.w("FireBase", "getInstanceId failed", task.getException());
					}
				});
		AppUtils.isGameRunning = false;

		// Must be loaded before initViews, which applies this typeface to every text view.
		font = Typeface.createFromAsset(getAssets(), "font/PoetsenOne.ttf");
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		state.displayHeight = metrics.heightPixels;
		state.displayWidth = metrics.widthPixels;
		state.fontTypeface = font;

		// If the window reports portrait size, the resource metrics are used with height and width
		// swapped, so displayWidth always holds the longer side. scale() divides by this width.
		if (state.displayHeight > state.displayWidth) {
			int temp3 = getResources().getDisplayMetrics().heightPixels;
			int temp4 = getResources().getDisplayMetrics().widthPixels;
			state.displayWidth = temp3;
			state.displayHeight = temp4;
		}
		state.calculateDisplaySize(this);
		loader = new LoaderDialog(this);
		configReceived = false;
		state.lobbyCount = 0;
		state.quotaCount = 0;
		// With "5.8" this gives 580, the value each server version is compared against.
		appVersion = versionToInt("5.8");
		Log.e("Login", PreferenceManager.savedFcmToken());
		// If no token has been saved yet, TokenFetcher is asked to get one, alongside the Firebase
		// request above.
		if (PreferenceManager.savedFcmToken().length() <= 0) {
			new TokenFetcher().fetch(getApplicationContext());
		}
		// Must come before ConnectionManager.setHandler, because getHandler() returns the static
		// field and would otherwise hand over null.
		setupHandler();
		ConnectionManager.setHandler(getHandler());
		// Views must be bound before playSplashAnimation and handleIntentExtras, which use
		// animImage, loaderGroup and guestText.
		initViews();
		playSplashAnimation();
		state.connectionManager.activity = this;
		state.connectionManager.context = this;
		handleIntentExtras();

		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LoginLayoutListener(this));
	}

	private void setupHandler() {
		// The Handler is built without an explicit Looper, so it uses the looper of the calling
		// thread. Here that is the main thread, which lets every case touch views directly.
		handler = new Handler(msg -> {
            int what = msg.what;

            switch (what) {
                case 1049:
                    openMaintenance(1);
                    break;

                case 1000:
                    Logger.log("Login", ">>>>>>>>>>>>> Connected");
                    hideLoaderDelayed();
                    break;

                case 2067:
                    state.bannerUrl = msg.obj.toString();
                    break;

                case 3480:
                    // arg1 selects the login kind. 3480 logs in again with the saved user id, or
                    // as a guest when none is stored. 3481 starts Facebook login.
                    if (msg.arg1 == 3480) {
                        if (PreferenceManager.userId().length() > 0) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("uid", PreferenceManager.userId());
                                obj.put("ult", PreferenceManager.userLoginType());
                                obj.put("un", PreferenceManager.userName());
                                obj.put("rfc", state.statusText);
                            } catch (Exception e) {
                                Logger.log("Login", " " + e.getMessage());
                            }
                            showLoader(getResources().getString(R.string.PleaseWait));
                            EmitManager.emit(obj, "SP");
                        } else {
                            showLoader(getResources().getString(R.string.PleaseWait));
                            guestLogin();
                        }
                    } else if (msg.arg1 == 3481) {
                        startFacebookLogin();
                    }
                    break;

                case 71:
                    updateLoaderProgress(0);
                    break;

                case 400:
                    // The push token connects only where the config reply would have: not while the update prompt waits.
                    if (serverVersion <= appVersion) restartConnection();
                    break;

                case 70:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        showLoader(jsonObject.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1002:
                    // The ConnectionHelper is built with this activity and nothing else is done
                    // with it.
                    new ConnectionHelper(this);
                    break;

                case 1039:
                    try {
                        state.networkHelper.dailyRewardJson = new JSONObject(msg.obj.toString());
                        state.isTimerRunning = true;
                    } catch (Exception e) {
                        Logger.log("Login", " " + e.getMessage());
                    }
                    break;

                case 1060:
                    Logger.log("Login", "Previous Table");
                    // Also published as AppUtils.pendingJoinJson and hasPendingJoin, so later
                    // screens can rejoin the table.
                    hasPreviousTable = true;
                    AppUtils.pendingJoinJson = msg.obj.toString();
                    AppUtils.hasPendingJoin = true;
                    try {
                        previousTableJson = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1070:
                    configReceived = true;
                    try {
                        configJson = new JSONObject(msg.obj.toString());
                    } catch (JSONException e) {
                        Logger.log("Login", " " + e.getMessage());
                    }
                    break;

                // A null session version is first set to the app's own version, which blocks any
                // update prompt. Under maintenance (state.isYourTurn) the version check is skipped
                // entirely.
                case 1080:
                    setVersionIfMissing();
                    if (state.isYourTurn) {
                        openMaintenance(0);
                        break;
                    }
                    checkVersionAndProceed();
                    getChipsText.setText(String.format("Get %s chips",
                            new Object[]{state.numberFormat.format(state.zoneTime)}));
                    break;

                case 1003: // Login response
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        responseJson = jsonObject;
                        state.lastDataResponse = responseJson.toString();
                        updateLoaderProgress(0);

                        // On success the buttons are locked so a second login cannot start.
                        // "GPTCL" is emitted and a LoginCountDownTimer is started with 2000 and
                        // 1000. On failure, error code 1005 shows the suspended dialog and any
                        // other error toasts the server's "msg". A reply missing "flag" or
                        // "errorCode" throws and is only logged.
                        if (jsonObject.getBoolean("flag")) {
                            setButtonsEnabled(false);
                            guestText.setEnabled(false);
                            EmitManager.emit(new JSONObject(), "GPTCL");
                            new LoginCountDownTimer(Login.this, 2000,
                                    1000).start();
                        } else {
                            int errCode = jsonObject.getInt("errorCode");
                            if (errCode == 1005) showSuspendedDialog();
                            else Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.log("Login", " " + e.getMessage());
                    }
                    break;

                case 1111: {
                    // The same decrypted text is read twice. applyServerConfig takes host, port
                    // and proto and connects, then applyConfig stores its "config" object. A
                    // failure in the first is printed and does not stop the second.
                    String decrypted = state.decryptText(msg.obj.toString());
                    Logger.log("JJJJJJJJJJJJ>>> " + decrypted);
                    applyServerConfig(decrypted);
                    try {
                        applyConfig(new JSONObject(decrypted));
                    } catch (Exception e) {
                        Logger.log("Login", " " + e.getMessage());
                    }
                    break;
                }

                case 1001:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        // optBoolean treats a missing "flag" as false, so such a reply still goes
                        // on to read "errorCode".
                        if (!jsonObject.optBoolean("flag")) {
                            updateLoaderProgress(0);
                            if (jsonObject.getInt("errorCode") == 1005) showSuspendedDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 2038:
                    state.contactInfo = msg.obj.toString();
                    break;

                default:
                    // ignore unhandled
                    break;
            }

            // Returning false lets the Handler's own handleMessage run as well. For a plain
            // Handler that does nothing.
            return false;
        });
	}

	private void guestLogin() {
		Logger.log("Login", "GUEST LOGIN FROM LOGIN CLASS");
		showLoader(getResources().getString(R.string.PleaseWait));
		JSONObject obj = new JSONObject();

		try {
			// A first-time guest has no stored id, so the request goes without "uid". Later guest
			// logins send the saved one.
			if (PreferenceManager.userId().length() > 0) {
				obj.put("uid", PreferenceManager.userId());
			}
			obj.put("ult", "guest");
			obj.put("det", "android");
			obj.put("rfc", state.statusText);
			obj.put("DeviceId", PreferenceManager.getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		EmitManager.emit(obj, "SP");
	}
	private void showDoubleLoginDialog()
	{
			Logger.log("Login" , "DOUBLE LOGIN => 1" + showSwitchDialog);
			// Any dialog already on screen is closed first, so only this message stays visible.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}

			ConsDialog.Builder ab = new ConsDialog.Builder();
			ab.setTitle(getResources().getString(R.string.Message));
			ab.setMessage(getResources().getString(R.string.You_logged_in_another_device));
			ab.setCancelable2(false);
			ab.setShowCloseButton(false);
			// OK finishes the login screen rather than offering a new login.
			ab.setFirstButton("OK", () -> {

                setButtonsEnabled(true);
                guestText.setEnabled(true);
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);


            });

			dialog = ab.create(Login.this);
			// When the app is not in the foreground the dialog is created but not shown.
			if(isAppInForeground(Login.this)) {
				dialog.show();
			}


	}

	private void handleIntentExtras() {
		showSwitchDialog = getIntent().getBooleanExtra("showSwitchDialog", false);
		// When another screen sends the user back here after a second login elsewhere, the
		// dashboard's handler is cleared and set to null so it stops receiving messages. The login
		// choices are shown and the connection is opened directly, without the server check.
		if (showSwitchDialog) {
			Handler dashHandler = Dashboard_new.messageHandler;
			if (dashHandler != null) {
				dashHandler.removeCallbacksAndMessages(null);
				Dashboard_new.messageHandler = null;
			}
			loaderGroup.setVisibility(View.GONE);
			showLoginOptions();
			showDoubleLoginDialog();
			state.connectionManager.connect();
		} else {
			connectToServer();
		}
		pingError = getIntent().getBooleanExtra("PING_ERROR", false);
		if (pingError) {
			Toast.makeText(Login.this, "Server Disconnected..", Toast.LENGTH_LONG).show();
		}
		// checkVersionAndProceed reads this flag, and it is already set by the time handler code
		// 1080 reaches it.
		PreferenceManager.setLoginScreenShown(true);
	}

	private void playSplashAnimation() {
		try {
			AssetManager assetManager = getAssets();
			AnimationDrawable animation = new AnimationDrawable();
			// Frames are added in the order the asset listing returns them, 50 ms each, looping.
			// Each stream is closed by try-with-resources after decoding. Any failure is logged
			// and leaves the image without an animation.
			String[] frames = assetManager.list("splash_animation");
			if (frames != null) {
				Drawable[] drawables = new Drawable[frames.length];
				for (int i = 0; i < frames.length; i++) {
					try (InputStream frameStream = assetManager.open("splash_animation/" + frames[i])) {
						drawables[i] = Drawable.createFromStream(frameStream, null);
					}
					animation.addFrame(drawables[i], 50);
				}
				animImage.setImageDrawable(animation);
				animation.setOneShot(false);
				animation.start();
			}
		} catch (Exception e) {
			Logger.log("Login", " " + e.getMessage());
		}
	}

	private void detectNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			try {
				TelephonyManager mTelephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The mobile network is checked first. If it is connected or connecting, the
				// telephony network type wins even when WiFi is also up. When TelephonyManager is
				// missing the type stays 0, which networkTypeName turns into "Unknown". If neither
				// network is up, state.networkType keeps its old value. A null NetworkInfo throws
				// and is caught below.
				NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(0).getState();
				if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
					int networkType = 0;
					if (mTelephony != null) {
						networkType = mTelephony.getNetworkType();
					}
					state.networkType = networkTypeName(networkType);
					return;
				}
				NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(1).getState();
				if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
					state.networkType = "WIFI";
				}
			} catch (Exception e2) {
				Logger.log("Login", " " + e2.getMessage());
			}
		}
	}
	private void showLoginOptions() {
		loginSelectionGroup.setVisibility(View.VISIBLE);
		setButtonsEnabled(true);
		guestText.setEnabled(true);
	}

	private void connectToServer() {
		showPreloader();
		// An existing connection is dropped and ConnectionManager.skipReconnect is set before the
		// fresh server lookup, so the later connect uses the newly fetched address.
		if (state.connectionManager.isConnected()) {
			state.connectionManager.disconnect();
			ConnectionManager.skipReconnect = true;
		}
		// The lookup URL can be overridden with the system property lobby.chooseServer. Otherwise
		// the default is used.
		checkServer(System.getProperty("lobby.chooseServer", "https://lobby.example:3000/chooseServer"), false);
	}
	private void showPreloader() {
		loaderImage.bringToFront();
		loaderImage.setVisibility(View.VISIBLE);
		loaderImage.setBackgroundResource(R.drawable.anim_splash_loader);
		AnimationDrawable animation = (AnimationDrawable) loaderImage.getBackground();
		animation.start();
		loaderTexts = getResources().getStringArray(R.array.preloader_text);
		loaderText.setVisibility(View.VISIBLE);
		// One random entry from the preloader text array is shown.
		loaderText.setText(this.loaderTexts[new Random().nextInt(this.loaderTexts.length)]);
		loaderTimer = new Timer();
		// The Timer runs LoginCountdownTask on its own thread, first after 200 ms and then every
		// 70 ms, until onDestroy cancels it.
		loaderTimer.scheduleAtFixedRate(new LoginCountdownTask(this), 200, 70);
	}
	private void restartConnection() {
		// matchCount is reset to zero before each new connection.
		state.matchCount = 0;
		state.connectionManager.connect();
	}
	public static Handler getHandler() {
		return handler;
	}
	private void initViews() {
		screenHeight = state.displayHeight;
		screenWidth = state.displayWidth;
		loaderGroup = findViewById(R.id.group_loader);
		loaderGroup.setVisibility(View.VISIBLE);
		loaderImage = findViewById(R.id.login_loader);
		guestText = findViewById(R.id.guest_tv);
		// Sizes are given in pixels through scale(), so the text keeps the same share of the
		// screen width on any device.
		guestText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(24));
		guestText.setPadding(scale(40), 0, 0, 0);
		guestText.setTypeface(font, Typeface.BOLD);
		loaderText = findViewById(R.id.loader_text);
		loaderText.setPadding(scale(15), 0, scale(15), 0);
		loaderText.setTypeface(font, Typeface.BOLD_ITALIC);
		loaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(26));
		TextView orText = findViewById(R.id.tv_or);
		orText.setTypeface(font);
		loginSelectionGroup = findViewById(R.id.group_login_selection);
		// The login choices stay hidden until showLoginOptions or one of the version-check paths
		// makes them visible.
		loginSelectionGroup.setVisibility(View.GONE);
		guestText.setOnClickListener(this);
		animImage = findViewById(R.id.anim_image);
		facebookImage = findViewById(R.id.fb_image);
		connectText = findViewById(R.id.tv_connect);
		connectText.setTypeface(font);
		connectText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(20));
		getChipsText = findViewById(R.id.tv_get_chips);
		getChipsText.setTypeface(font);
		getChipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) scale(24));
		mainLayout = findViewById(R.id.main_layout);
		facebookImage.setOnClickListener(this);
		getChipsText.setOnClickListener(this);
		connectText.setOnClickListener(this);
	}

	private void loginWithSavedSession() {
		// Users without a stored Facebook id log in again with their saved id, login type and
		// name. Users with one go through loginWithFacebook with the stored details and an empty
		// friends array.
		if (PreferenceManager.facebookId().length() <= 0) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", PreferenceManager.userId());
				obj.put("ult", PreferenceManager.userLoginType());
				obj.put("un", PreferenceManager.userName());
				obj.put("rfc", state.statusText);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			EmitManager.emit(obj, "SP");
			return;
		}
		loginWithFacebook(PreferenceManager.facebookId(), PreferenceManager.userName(), PreferenceManager.userEmail(), PreferenceManager.oauthToken(), new JSONArray());
	}

	void proceedWithoutGcm() {
		Logger.log("WithoutGcm....");
		restartConnection();
	}

	protected void checkVersionAndProceed() {
		// Example: sessionId "5.9" gives 590, which is above the app's 580, so the update branch
		// is taken. "5.8" gives 580 and goes straight on to login.
		serverVersion = versionToInt(state.sessionId);
		Logger.log("Login", "FORCEFUL DOWNLOAD POPUP " + serverVersion + " " + appVersion + " " + state.isTutorial);
		if (serverVersion > appVersion) {
			// When state.isTutorial is set, the prompt has only a Download button. The user must
			// update, because the screen finishes and the store opens.
			if (state.isTutorial) {
				Logger.log("Login", "FORCEFUL DOWNLOAD POPUP");
				updateLoaderProgress(0);
				setButtonsEnabled(false);
                guestText.setEnabled(false);
				// When the app is not in the foreground no dialog is built, and the buttons stay
				// disabled.
				if(isAppInForeground(this)) {
					ConsDialog.Builder ab = new ConsDialog.Builder();


					ab.setTitle(getResources().getString(R.string.New_Version));
					ab.setMessage(getResources().getString(R.string.message_force_download));
					ab.setCancelable2(false);
					ab.setShowCloseButton(false);
					ab.setFirstButton(getResources().getString(R.string.Download), () -> {
                        finish();
                        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                        openPlayStore();
                    });

					ab.create(Login.this).show();
				}

				return;
			} else if (!PreferenceManager.isUpdateSkipped() || serverVersion > versionToInt(PreferenceManager.skippedVersion())) {
				updateLoaderProgress(0);
				setButtonsEnabled(false);
				guestText.setEnabled(false);
				if(isAppInForeground(Login.this)) {
					ConsDialog.Builder ab = new ConsDialog.Builder();

					ab.setTitle(getResources().getString(R.string.New_Version));
					ab.setMessage(getResources().getString(R.string.message_force_download));
					ab.setCancelable2(false);
					ab.setShowCloseButton(false);
					ab.setFirstButton(getResources().getString(R.string.Download), () -> {
                        showLoginOptions();
                        finish();
                        overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                        openPlayStore();
                    });
					// Cancel records the skip together with the current server version. It then
					// shows the login choices for a user without an id, or logs the saved user in.
					ab.setSecondButton("Cancel" , () -> {
                        PreferenceManager.setUpdateSkipped(true);
                        PreferenceManager.saveServerVersion(state.sessionId);
                        if (PreferenceManager.userId().length() <= 0) {
                            updateLoaderProgress(0);
                            loaderGroup.setVisibility(View.GONE);
                            loginSelectionGroup.setVisibility(View.VISIBLE);
                            setButtonsEnabled(true);
                            guestText.setEnabled(true);
                        } else loginWithSavedSession();
                    });
					ab.create(Login.this).show();
				}


				return;
			}
			// Update was skipped for this server version
			if (PreferenceManager.userId().length() <= 0) {
				updateLoaderProgress(0);
				loaderGroup.setVisibility(View.GONE);
				showLoginOptions();
				return;
			}
			loginWithSavedSession();
		} else {
			setButtonsEnabled(true);
			guestText.setEnabled(true);
			if (PreferenceManager.isLoginScreenShown()) {
				// After a logout the user chooses again between Facebook and guest.
				if (isLoggingIn) {
					startActivity(new Intent(this, GotoFacebook.class));
					return;
				}
				// With no saved user, the guest path runs by posting code 3480 with arg1 3480 to
				// the handler, the same message a tap on the guest text sends.
				if (PreferenceManager.userId().length() <= 0) {
					updateLoaderProgress(0);
					loaderGroup.setVisibility(View.GONE);
					if (Login.getHandler() != null) {
						Message guestMsg = new Message();
						guestMsg.what = 3480;
						guestMsg.arg1 = 3480;
						Login.getHandler().sendMessage(guestMsg);
						return;
					}
					return;
				}
				loginWithSavedSession();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Facebook returns its login result through this callback. Without the forward, the
		// callback registered in startFacebookLogin would never fire.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		// Any tap first opens the connection if it is down, so the login request that follows has
		// a socket to go through.
		if (!state.connectionManager.isConnected()) {
			state.connectionManager.connect();
		}
		if (view == facebookImage || view == connectText || view == getChipsText) {
			soundHelper.playButtonClick();
			startFacebookLogin();
		} else if (view == guestText) {
			soundHelper.playButtonClick();
			Logger.log("bhai login per click kariyu =====>> 11");
			// The guest tap does not log in directly. It posts code 3480, so the handler picks
			// between the saved user and a new guest.
			Message guestMsg = new Message();
			guestMsg.what = 3480;
			guestMsg.arg1 = 3480;
			if (Login.getHandler() != null) {
				Login.getHandler().sendMessage(guestMsg);
			}
		}
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each cleanup step has its own try, so a failure in one still lets the later ones run.
		try {
			if (loaderTimer != null) {
				loaderTimer.cancel();
				loaderTimer = null;
			}
		} catch (Exception e2) {
			Logger.log("Login", " " + e2.getMessage());
		}
		try {
			if (loader != null) {
				loader.dismiss();
				loader = null;
			}
		} catch (Exception e22) {
			Logger.log("Login", " " + e22.getMessage());
		}
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e12) {
			Logger.log("Login", " " + e12.getMessage());
		}
		try {
			cleanupLayout(SystemClock.elapsedRealtime(), findViewById(R.id.main_layout));
		} catch (Exception e) {
			Logger.log("Login", " " + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static handler can be null here, so it is rebuilt before it is handed to
		// ConnectionManager.
		if(Login.getHandler() == null)
		{
			setupHandler();
		}

		getChipsText.setText(String.format("Get %s chips", new Object[]{state.numberFormat.format(state.zoneTime)}));
		// The handler and this activity are registered again on every resume, so connection events
		// reach this screen after it returns to the front.
		ConnectionManager.setHandler(getHandler());
		state.connectionManager.activity = this;
		state.connectionManager.context = this;
	}

	public void startFacebookLogin() {
		loginManager = LoginManager.getInstance();
		// The login is launched before the callback is registered. The result only arrives later
		// through onActivityResult, so the callback is in place by then. Each call registers a new
		// LoginFacebookCallback.
		loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends", "email"));
		loginManager.registerCallback(callbackManager, new LoginFacebookCallback(this));
	}

	protected void setVersionIfMissing() {
		// Falling back to the app's own version makes serverVersion equal appVersion (580 and
		// 580), so checkVersionAndProceed goes straight to login.
		if (state.sessionId == null) {
			state.sessionId = "5.8";
		}
	}

	protected void showSuspendedDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
		if (dialog.getWindow() != null) {
			dialog.getWindow().clearFlags(2);
		}
		// EXIT closes the dialog, finishes the activity and then ends the whole process.
		dialog.setButton(-1, "EXIT", (dialog1, which) -> {
            dialog1.dismiss();
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        });
		dialog.setTitle("Alert");
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setMessage("\nYour account is suspended in Indian Rummy Community.\n");
		dialog.setCancelable(false);
		// The built dialog is passed to PreferenceManager.trackDialog.
		PreferenceManager.trackDialog(dialog);
	}

	private int scale(int value) {
		// Scales a size given for a 1280-pixel-wide layout to this screen, with integer division.
		// Example: a 1920-pixel width and a value of 24 give 36.
		return (screenWidth * value) / 1280;
	}

	private void applyServerConfig(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			String host = jsonObject.getString("host");
			String port = jsonObject.getString("port");
			String protocol = jsonObject.getString("proto");

			state.offerText = protocol + "://" + host + ":" + port + "/";
			state.connectionManager.connect();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	final void showLoader(final String text) {
		try {
			// Posted to the UI thread so it can be called from any thread. The text gets a leading
			// space before it is shown.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					Logger.log("Login", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + text);
					loader.show(" " + text);
				}
			});
		} catch (Exception e) {
			Logger.log("Login", " " + e.getMessage());
		}
	}

	private JSONObject fetchConfig(String url, boolean isStatic) {
		JSONObject config = null;
		HttpClient client = null;
		try {
			BasicHttpParams params = new BasicHttpParams();
			client = new PinnedHttpClient(params, this);
			client.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
			// A static lookup ignores the URL it is given and uses the backup endpoint instead.
			if (isStatic) {
				url = "https://backup.example:3077/chooseServer";
			}
			HttpGet get = new HttpGet(url);
			config = readResponse(client.execute(get).getEntity().getContent());
			Logger.log("Login", "HTTP RESPONSE" + config.toString());
			return config;
		} catch (IOException e) {
			Logger.log("Login", " " + e.getMessage());
			return config;
		} finally {
			if (client != null) client.getConnectionManager().shutdown();
		}
	}

	/**
	 * True when this package's process runs with foreground importance. False when the service or
	 * the process list is null.
	 */
	private boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = null;
		if (activityManager != null) {
			processes = activityManager.getRunningAppProcesses();
		}
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& context.getPackageName().equalsIgnoreCase(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}
	private void applyMaintenance(JSONObject json) throws JSONException {
		String protocol = json.getString("proto");
		String port = json.getString("port");
		String host = json.getString("host");

		// Unlike applyServerConfig, this address has no trailing slash.
		state.offerText = protocol + "://" + host + ":" + port;

		state.connectionManager.removeAfter = json.getLong("RemoveAfter");
		state.connectionManager.startAfter = json.getLong("StartAfter");
		// The maintenance window length is the difference of the two times. Example: StartAfter
		// 1000 and RemoveAfter 4600 give a duration of 3600.
		state.connectionManager.duration = state.connectionManager.removeAfter - state.connectionManager.startAfter;

		Logger.log("Login",
				"MAINTENANCE TIME FROM => " + state.connectionManager.startAfter + " TO " + state.connectionManager.removeAfter);

		// The notice timer starts only when both times are non-zero.
		if (state.connectionManager.removeAfter != 0 && state.connectionManager.startAfter != 0) {
			state.connectionManager.startNoticeTimer();
		}

		if (state.isYourTurn) {
			Logger.log("Login",
					"START MAINTENANCE ==> FROM : " +
							state.connectionManager.startAfter +
							" TO : " +
							state.connectionManager.removeAfter);
			openMaintenance(0);
		}
	}

	private void applyConfig(JSONObject json) throws JSONException {
		// The reply is copied through its text form, and its "config" object is wrapped under
		// "data" before being stored. A reply without "config", such as the fallback from
		// readResponse, throws JSONException.
		JSONObject newJson = new JSONObject(json.toString());
		JSONObject config = newJson.getJSONObject("config");

		JSONObject wrappedConfig = new JSONObject();
		wrappedConfig.put("data", config);

		state.networkHelper.storeConfig(wrappedConfig);
	}

	public int versionToInt(String version) {
		// Dots are removed, and a two-digit result gets a trailing zero so short and long versions
		// line up. Example: "5.8" gives 580, while "5.10" gives 510 unchanged. An empty or null
		// version gives 0. Text that is not numeric throws NumberFormatException.
		if (version != null && version.length() > 0) {
			String cleanVersion = version.replace(".", "");
			if (cleanVersion.length() == 2) {
				cleanVersion = cleanVersion + "0"; // e.g., 5.8 -> 58 -> 580
			}
			Log.e("Login", "ConvertVersionToInteger: " + cleanVersion);
			return Integer.parseInt(cleanVersion);
		}
		return 0;
	}

	/**
	 * Runs on a new thread because the HTTP fetch cannot run on the main thread. serverVersion is
	 * read from state.sessionId after the fetch. applyConfig runs before applyMaintenance, and an
	 * exception from either, or from any later step, ends in openMaintenance(1).
	 */
	public void checkServer(final String url, final boolean isStatic) {
		Logger.log("Login", "PARAMS --> " + url + " , IS STATIC --> " + isStatic);

		new Thread(() -> {
            try {
                detectNetworkType();
                // The client and OS version strings are set before the fetch, so they are already
                // in state when the config is stored.
                state.clientVersion = "5.8";
                state.osVersion = Build.VERSION.RELEASE;

                JSONObject jsonObject = fetchConfig(url, isStatic);
                if (jsonObject == null) {
                    Logger.log("Login", " <----- RETRIEVED NULL CONFIG DATA -----> ");
                    openMaintenance(1);
                    return;
                }

                applyConfig(jsonObject);
                serverVersion = versionToInt(state.sessionId);
                applyMaintenance(jsonObject);

                // For a static lookup the server address is the URL that was passed in. This
                // overrides the address just set by applyMaintenance.
                if (isStatic) {
                    state.offerText = url;
                    Logger.log("Login", " ASSIGN STATIC c.ip : " + state.offerText);
                }

                Logger.log("Login",
                        ">>>>>> " + serverVersion + " , " + appVersion +
                                " MAINTENANCE MODE : " + state.isYourTurn);

                // Under maintenance, applyMaintenance has already opened the maintenance screen,
                // so nothing more happens here.
                if (state.isYourTurn) return;

                // When no maintenance, check version
                if (serverVersion > appVersion) {
                    showUpdatePopup();
                } else if (!PreferenceManager.savedFcmToken().isEmpty()) {
                    proceedWithoutGcm();
                }

            } catch (Exception ex) {
                openMaintenance(1);
                Logger.log("Login", " " + ex.getMessage());
            }
        }).start();
	}

	public void openPlayStore() {
		// Tries the store app's market scheme first. If no activity handles it, the store's web
		// page is opened instead.
		Uri market = Uri.parse("market://details?id=" + getPackageName());
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, market);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent("android.intent.action.VIEW",
					Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
		}
	}
	private void showUpdatePopup() {
		// Called from the checkServer thread, so the dialogs are built on the UI thread. The
		// branches match checkVersionAndProceed, except that Cancel and the already-skipped case
		// connect through proceedWithoutGcm instead of logging in.
		runOnUiThread(() -> {
			if (state.isTutorial) {
				updateLoaderProgress(0);
				setButtonsEnabled(false);
				guestText.setEnabled(false);

				if (isAppInForeground(Login.this)) {
					ConsDialog.Builder builder = new ConsDialog.Builder();
					builder.setTitle(getResources().getString(R.string.New_Version));
					builder.setMessage(getResources().getString(R.string.message_force_download));
					builder.setCancelable2(false);
					builder.setShowCloseButton(false);

					builder.setFirstButton(getResources().getString(R.string.Download),
							() -> {
								finish();
								overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
								openPlayStore();
							});

					builder.create(Login.this).show();
				}
			}
			else if (!PreferenceManager.isUpdateSkipped()
					|| serverVersion > versionToInt(PreferenceManager.skippedVersion())) {
				Logger.log("Show Popup>>>>>>>>>>>>>>>");
				updateLoaderProgress(0);
				setButtonsEnabled(false);
				guestText.setEnabled(false);

				if (isAppInForeground(Login.this)) {
					ConsDialog.Builder builder = new ConsDialog.Builder();
					builder.setTitle(getResources().getString(R.string.New_Version));
					builder.setMessage(getResources().getString(R.string.message_force_download));
					builder.setCancelable2(false);
					builder.setShowCloseButton(false);

					builder.setFirstButton(getResources().getString(R.string.Download),
							() -> {
								setButtonsEnabled(true);
								guestText.setEnabled(true);
								finish();
								overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
								openPlayStore();
							});

					builder.setSecondButton("Cancel",
							() -> {
								PreferenceManager.setUpdateSkipped(true);
								PreferenceManager.saveServerVersion(state.sessionId);
								proceedWithoutGcm();
							});
					builder.create(Login.this).show();
				}

			} else {
				proceedWithoutGcm();
			}
		});
	}
	private String networkTypeName(int networkType) {
		// Maps the telephony network type code to a label. Example: 13 gives "4G", 1 gives "2G",
		// and 0 or any unlisted code gives "Unknown".
		switch (networkType) {
			case 1:
			case 2:
			case 4:
			case 7:
			case 11:
				return "2G";
			case 3:
			case 5:
			case 14:
				return "3G";
			case 6:
				return "3G";
			case 8:
				return "3G";
			case 9:
				return "3G";
			case 10:
				return "3G";
			case 12:
				return "3G";
			case 13:
				return "4G";
			case 15:
				return "3G";
			default:
				return "Unknown";
		}
	}

	private void setButtonsEnabled(boolean enabled) {
		// The guest text is not included, so each caller enables or disables guestText separately.
		facebookImage.setEnabled(enabled);
		getChipsText.setEnabled(enabled);
		connectText.setEnabled(enabled);
	}

	private JSONObject readResponse(InputStream is) {
		JSONObject json = new JSONObject();
		JSONObject config = new JSONObject();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			// Lines are joined without separators before decryption, so the decrypted reply must
			// not depend on line breaks.
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				sb.append(line);
			}
			reader.close();
			is.close();
			String plain = sb.toString();
			String plain2 = this.state.decryptText(plain);
			Logger.log("Login", "Plain TExt " + plain2 + " VERSION => 5.8");
			config = new JSONObject(plain2);
			return config;
		} catch (Exception e) {
			Logger.log("Login", " " + e.getMessage());
			try {
				json.put("m_mode", true);
				return json;
			} catch (Exception e2) {
				Logger.log("Login", " " + e2.getMessage());
				return config;
			}
		} finally {
			try {
				reader.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void openMaintenance(int value) {
		Intent intent = new Intent(this, Maintenance.class);
		intent.setFlags(67108864);
		// The value is passed to the Maintenance screen. Failed lookups and exceptions send 1,
		// while maintenance announced by the server and handler code 1080 send 0. Handler code
		// 1049 also sends 1.
		intent.putExtra("value", value);
		startActivity(intent);
	}

	protected void hideLoaderDelayed() {
		// The Handler uses the calling thread's looper. The loader is hidden after 3000 ms, and
		// only if it is still visible.
		new Handler().postDelayed(() -> {
            if (loaderGroup.getVisibility() == View.VISIBLE) {
                loaderGroup.setVisibility(View.GONE);
            }
        }, 3000);
	}

	protected void loginWithFacebook(String fbId, String userName, String email, String oauthToken, JSONArray friends) {
		JSONObject obj = new JSONObject();
		try {
			if (PreferenceManager.userId().length() > 0) {
				obj.put("uid", PreferenceManager.userId());
			}
			obj.put("un", userName);
			obj.put("ult", "FB");
			obj.put("fid", fbId);
			obj.put("rfc", state.statusText);
			obj.put("ue", email);
			obj.put("oft", oauthToken);
			obj.put("prms", friends);
			// The OAuth token is saved before the request is sent, so loginWithSavedSession can
			// reuse it later.
			PreferenceManager.saveOauthToken(oauthToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		EmitManager.emit(obj, "SP");
	}

	public void updateLoaderProgress(int value) {
		// Exceptions are caught and logged, for example when the loader is already null after
		// onDestroy.
		try {
			loader.setProgress(value);
		} catch (Exception e) {
			Logger.log("Login", " " + e.getMessage());
		}
	}
}

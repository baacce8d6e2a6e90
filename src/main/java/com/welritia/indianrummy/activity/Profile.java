package com.welritia.indianrummy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.adapter.ChatAdapter;
import dialog.popup.ConsDialog;
import app.model.TableItem;
import app.rummy.common.task.ImageUploadTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.customView.ImageTextView;
import com.welritia.indianrummy.customView.ProfileData;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.AppUtils;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.CallbackManager;
import com.facebook.share.widget.GameRequestDialog;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is user profile screen to view individual user data
 */
public class Profile extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Static, so it can be reached without an instance; each initHandler call replaces it and
     * onResume hands it to ConnectionManager, so replies reach whichever Profile instance resumed
     * last.
     */
    public static Handler handler;

    /**
     * Picture URL from the last populated profile; onClick passes it to the report screen.
     */
    private String profilePicUrl;
    /**
     * Server id ('_id') of the profile on screen. It is compared with the logged-in user's id to
     * choose own-profile or other-player controls, and it is the target of buddy, block, chat,
     * gift and report actions.
     */
    private String profileUserId;
    /**
     * Raw profile JSON from the 'ui' intent extra, parsed once in onCreate.
     */
    private String userDataString;
    /**
     * Taken from the 'uid' extra when present, otherwise from the stored logged-in user id.
     */
    private String userId;
    /**
     * Shared scratch image: the gallery copy or the camera capture is written here, and the crop
     * screen receives its path.
     */
    private File tempPhotoFile;

    private AppCompatTextView usernameText, memberSinceText;
    private AppCompatTextView levelText, levelPercentageText;
    private EditText userNameInput;
    private ImageView userImage, vipImageBg, vipDiamond;
    private CheckBox changeNameButton;
    private ImageView changeImageButton;
    private ImageView userTypeImage;
    /**
     * Progress dialog opened by showLoader and closed by dismissLoader; onDestroy destroys it and
     * sets the field to null.
     */
    private LoaderDialog loader;
    private Button closeButton;
    /**
     * Holds at most one avatar chooser; dismissAvatarDialog closes and clears it before a new one
     * is built.
     */
    private ConsDialog avatarDialog;
    private ConstraintLayout mainLayout;
    /**
     * Stat tiles filled from the profile's 'counters' object in populateProfile.
     */
    private ProfileData buddyData, gamePlayedData, gameWonData, handWonData, chipLevelData;
    private ImageTextView userChipsView, userCoinView, userUidView;
    /**
     * Display-only level bar: setListeners consumes every touch on it, so only setLevel moves it.
     */
    private SeekBar levelSeek;
    private SoundManager screenHelper;
    private Animation buttonAnimation;
    private CallbackManager callbackManager;

    /**
     * Created when chat history arrives while the chat dialog is showing; null before that, which
     * is why the notify calls check it.
     */
    ChatAdapter chatAdapter;
    Button chatCloseButton, chatSendButton;
    ListView messagesList;
    FrameLayout chatFrame;
    TextView chatTitle;
    EditText chatInput;
    Dialog chatDialog;

    /**
     * Rows behind the chat adapter. The list is cleared before each history request and on each
     * history reply and appended by incoming and outgoing lines, so the adapter must be notified
     * after each change.
     */
    ArrayList<TableItem> chatMessages = new ArrayList<>();

    ProgressBar userProgress;
    private AppCompatButton buyChipButton, addBuddyButton;
    /**
     * The block button's tag holds 0 or 1 as set in populateProfile; onClick reads it to choose
     * between blocking and unblocking.
     */
    AppCompatButton blockUserButton, sendChipsButton;

    private AppCompatButton sendMessageButton, reportButton;
    private ConsDialog messageDialog;
    /**
     * Built once in onCreate and reused for every picture load.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Last profile reply parsed for message code 1004.
     */
    JSONObject profileJson;
    /**
     * User whose chat is open; live chat lines are kept only when their sender matches it, and
     * closing the chat dialog clears it.
     */
    String chatTargetUserId, chatMessageText;

    /**
     * Starts as an empty object, so a read before the first populate throws a JSONException that
     * the calling try block catches rather than a null pointer.
     */
    private JSONObject profileData = new JSONObject();

    /**
     * Shared application state: display size, font, cached server data and the connection all come
     * from this singleton.
     */
    private AppUtils appData = AppUtils.getInstance();

    int screenWidth, screenHeight;
    Typeface typeface;

    /**
     * True only when the 'FromDashboard' extra says so; it gates changing the picture and name and
     * decides which uid is displayed.
     */
    private boolean fromDashboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any Facebook dialog can open; onActivityResult passes every result to it.
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.profile);
        screenHelper = SoundManager.getInstance(this);
        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);
        loader = new LoaderDialog(this);
        typeface = appData.fontTypeface;
        screenWidth = appData.displayWidth;
        screenHeight = appData.displayHeight;

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // Profile images show the default photo while loading, for an empty URI and on failure;
        // they fade in over 1000 ms, are cached in memory and follow the EXIF orientation.
        optionsBuilder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(1000));
        optionsBuilder.showImageOnLoading(R.drawable.photo_profile);
        optionsBuilder.showImageForEmptyUri(R.drawable.photo_profile);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.showImageOnFail(R.drawable.photo_profile);
        optionsBuilder.cacheInMemory(true);
        imageOptions = optionsBuilder.build();
        readIntentExtras();
        findViews();
        setListeners();
        initHandler();
        dismissLoader(0);
        try {
            populateProfile(new JSONObject(userDataString));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The temp file goes to external storage when it is mounted, otherwise to app-private
        // files; the camera branch passes an output URI only in the mounted case.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        else
            tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
    }

    /**
     * A missing 'FromDashboard' extra counts as false, and a missing 'uid' falls back to the
     * stored user id.
     */
    private void readIntentExtras() {
        userDataString = getIntent().getStringExtra("ui");
        fromDashboard = getIntent().getBooleanExtra("FromDashboard", false);
        Logger.log("Profile", "GET_DATA FromDashboard : " + fromDashboard);
        Logger.log("Profile", "GET_DATA USER_DATA : " + userDataString);
        if (getIntent().hasExtra("uid")) {
            userId = getIntent().getStringExtra("uid");
            Logger.log("Profile", "GET_DATA USER_ID : " + userId);
        } else {
            userId = PreferenceManager.getUserId();
            Logger.log("Profile", "GET_DATA USER_ID SET FROM PREFERENCE : " + userId);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler(msg -> {

            // Fresh profile reply. The picture URL under data.pp is kept in appData.errorMessage,
            // which the chat send path later uses as the local user's picture value. If the text
            // is not JSON, profileJson keeps its earlier value, which may be null, and
            // populateProfile catches the resulting exception.
            if (msg.what == 1004) {
                dismissLoader(0);
                try {
                    profileJson = new JSONObject(msg.obj.toString());
                    appData.errorMessage = profileJson.getJSONObject("data").getString("pp");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                populateProfile(profileJson);
            } else if (msg.what == 1065) {
                dismissLoader(0);
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    appData.networkHelper.setStoreData(data);
                    Intent i = new Intent(Profile.this, Store.class);
                    i.putExtra("DATA", data.toString());
                    i.putExtra("isTableScreen", false);
                    startActivity(i);
                    overridePendingTransition(android.R.anim.slide_in_left, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3541) {
                Logger.log("Profile", "Change name response => " + msg.obj.toString());
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    JSONObject data1 = data;
                    if (data1.getBoolean("flag")) {
                        String name = data1.getJSONObject("data").getString("name");
                        usernameText.setText(name);
                        PreferenceManager.setUserName(name);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1025) {
                dismissLoader(0);
                appData.isPaused = false;
                startActivity(new Intent(getApplicationContext(), Activity_AvatarSelection.class));
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else if (msg.what == 22) {
                Logger.log("Profile", "CHENGE PROFILE PICTURE");
                loadProfilePicture(appData.errorMessage);
            } else if (msg.what == 1009) {
                Logger.log("Profile", "Finish Profile");
                appData.isPaused = false;
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            } else if (msg.what == 1090) {

                dismissLoader(0);
                Logger.log("Profile", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");

                try {
                    chatMessages.clear();

                    JSONObject data;
                    data = new JSONObject(msg.obj.toString());
                    JSONArray coinData = data.getJSONArray("data");
                    for (int i = 0; i < coinData.length(); i++) {

                        Logger.log("Profile", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + i);
                        TableItem item = new TableItem();
                        item.setIconUrl(coinData.getJSONObject(i).getString("fu"));
                        item.setTitle(coinData.getJSONObject(i).getString("fun"));
                        item.setSubtitle(coinData.getJSONObject(i).getString("m"));
                        item.setCategory(coinData.getJSONObject(i).getString("cd"));
                        item.setValue(coinData.getJSONObject(i).getString("pp"));
                        chatMessages.add(item);
                    }
                    if (chatMessages.size() > 0)
                        Collections.reverse(chatMessages);
                    showChatDialog();

                    if (isChatDialogShowing()) {
                        chatAdapter = new ChatAdapter(this, chatMessages);
                        messagesList.setAdapter(chatAdapter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A live chat line. The quota counter drops for every such message while the dialog is
            // open, but the line is appended only when its 'fuid' sender equals chatTargetUserId.
            if (msg.what == 1072) {

                Logger.log("Profile", "111111111111111111111111111111111111111111111111 => 1");
                if (isChatDialogShowing()) {
                    appData.quotaCount--;
                    Logger.log("Profile", "111111111111111111111111111111111111111111111111 => 2");
                    try {
                        // Same GMT ISO timestamp format the send button uses, so a received line
                        // is stamped with the local receive time rather than a server time.
                        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String formattedDate = df.format(Calendar.getInstance().getTime());
                        JSONObject newChat = new JSONObject(msg.obj.toString());
                        if (newChat.getJSONObject("data").getString("fuid").contentEquals(chatTargetUserId)) {
                            Logger.log("Profile", "111111111111111111111111111111111111111111111111 => 3");
                            TableItem item = new TableItem();
                            item.setIconUrl(newChat.getJSONObject("data").getString("fuid"));
                            item.setTitle(newChat.getJSONObject("data").getString("fun"));
                            item.setSubtitle(newChat.getJSONObject("data").getString("m"));
                            item.setCategory(formattedDate);
                            item.setValue(newChat.getJSONObject("data").getString("pp"));
                            chatMessages.add(item);

                            if (chatAdapter != null)
                                chatAdapter.notifyDataSetChanged();
                            scrollChatToBottom();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Code 70 carries the loader text in its 'message' field; code 71 closes the loader.
            if (msg.what == 70) {
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    showLoader(data.getString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 71) {
                dismissLoader(0);
            } else if (PlayScreen.handler != null) {
                // Other events are forwarded to the play screen
                Message msg1 = new Message();
                // A message that is being dispatched cannot be sent again, so a copy with the same
                // what, obj and data is sent instead.
                msg1.copyFrom(msg);
                (PlayScreen.handler).sendMessage(msg1);
            }
            return false;
        });
    }

    /**
     * Converts the date part of an ISO-like timestamp from yyyy-MM-dd to MM-dd-yyyy, dropping
     * everything from the first 'T' on. It returns null when the input is null or the date part
     * does not parse; both failures are only logged.
     */
    private String formatDate(String strDate) {
        String returnString = null;
        try {
            String[] temp = strDate.split("T");
            DateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy");
            DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = inputFormat.parse(temp[0]);
                returnString = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnString;
    }

    /**
     * Posts to the UI thread, so callers off the main thread can use it; a null text is shown as
     * "null" because of the string concatenation.
     */
    private void showLoader(final String laderContent) {
        try {
            Profile.this.runOnUiThread(() -> {
                Logger.log("Profile", " SHOW LOADER IN PROFILE SCREEN: " + laderContent);
                loader.show("" + laderContent);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chat views exist only after showChatDialog has built the dialog, so this check comes before
     * any use of them.
     */
    private boolean isChatDialogShowing() {
        return chatDialog != null && chatDialog.isShowing();
    }

    /**
     * Dismisses only a showing dialog, but clears the field whenever it was set, so the next
     * showChangeAvatarDialog builds a fresh one.
     */
    private void dismissAvatarDialog() {
        try {
            if (avatarDialog != null) {
                if (avatarDialog.isShowing()) {
                    avatarDialog.dismiss();
                }
                avatarDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as dismissAvatarDialog, for the message dialog.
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
     * The dialog and its views are built once and kept; later calls reuse them, reattach the three
     * listeners and show the dialog again if it is hidden.
     */
    private void showChatDialog() {
        if (chatDialog == null) {
            chatDialog = new Dialog(this, R.style.Theme_Transparent);
            chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (chatDialog.getWindow() != null)
                Objects.requireNonNull(chatDialog.getWindow()).getAttributes().windowAnimations = R.style.DialogAnimation;
            chatDialog.setContentView(R.layout.chatdialog);
            chatFrame = chatDialog.findViewById(R.id.frmMainFrame);
            chatTitle = chatDialog.findViewById(R.id.tvTitle);
            messagesList = chatDialog.findViewById(R.id.lvMessages);
            chatInput = chatDialog.findViewById(R.id.etChatMessage);
            chatCloseButton = chatDialog.findViewById(R.id.btnClose);
            chatSendButton = chatDialog.findViewById(R.id.btnSend);

            // Every size scales from a 1280-wide design. On a 1280 px screen the frame is 770 x
            // 670, the input 543 x 56 with a 103 px bottom margin (82 * 670 / 532), the list 770 x
            // 400 with a 107 px top margin, and each button 175 x 85.
            int frameWidth = 770 * screenWidth / 1280;
            int frameHeight = (670 * frameWidth) / 770;
            FrameLayout.LayoutParams chatFrameParams = new FrameLayout.LayoutParams(frameWidth, frameHeight, Gravity.CENTER);
            chatFrame.setLayoutParams(chatFrameParams);

            int editTextWidth = 543 * frameWidth / 770;
            int editTextHeight = (56 * editTextWidth) / 543;
            FrameLayout.LayoutParams editTextParams = new FrameLayout.LayoutParams(editTextWidth, editTextHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            editTextParams.bottomMargin = (82 * frameHeight) / 532;
            chatInput.setLayoutParams(editTextParams);

            int listViewWidth = 770 * frameWidth / 770;
            int listViewHeight = (400 * listViewWidth) / 770;
            FrameLayout.LayoutParams listViewParams = new FrameLayout.LayoutParams(listViewWidth, listViewHeight, Gravity.CENTER_HORIZONTAL);
            listViewParams.topMargin = (85 * frameHeight) / 532;
            messagesList.setLayoutParams(listViewParams);

            int buttonWidth = 175 * frameWidth / 770;
            int buttonHeight = (85 * buttonWidth) / 175;
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            chatCloseButton.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, buttonHeight));

            // The close button has its own params, so this left margin applies only to the send
            // button.
            buttonParams.leftMargin = 21 * frameWidth / 770;
            chatSendButton.setLayoutParams(buttonParams);

            // Text sizes use the same 1280-based scaling through scaleDimension and are given in
            // raw pixels.
            chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(32));
            chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(28));
            int imagepadding = 5 * frameWidth / 770;
            chatInput.setPadding(imagepadding, imagepadding, imagepadding, imagepadding);
            chatCloseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(28));
            chatSendButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleDimension(28));

            chatTitle.setTypeface(typeface);
            chatInput.setTypeface(typeface);
            chatCloseButton.setTypeface(typeface);
            chatSendButton.setTypeface(typeface);
        }
        // Clearing the target means later live lines (message 1072) no longer match any sender.
        chatCloseButton.setOnClickListener(v -> {
            chatTargetUserId = "";
            chatDialog.dismiss();
        });
        // The line is added to the list before it is emitted, stamped with the current GMT time
        // and with appData.errorMessage as its picture value; target 'tu' and text 'm' are then
        // sent as 'PC'. Whitespace-only input is not sent: the field is cleared and the hint
        // reset.
        chatSendButton.setOnClickListener(v -> {
            chatMessageText = chatInput.getText().toString().trim();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formattedDate = df.format(Calendar.getInstance().getTime());
            if (chatMessageText.length() > 0) {

                TableItem item = new TableItem();
                item.setIconUrl(PreferenceManager.getUserId());
                item.setTitle(PreferenceManager.getUserName());
                item.setSubtitle(chatMessageText);
                item.setCategory(formattedDate);
                item.setValue(appData.errorMessage);
                chatMessages.add(item);

                if (chatAdapter != null)
                    chatAdapter.notifyDataSetChanged();
                scrollChatToBottom();

                chatInput.setText("");

                try {
                    JSONObject data = new JSONObject();
                    data.put("tu", chatTargetUserId);
                    data.put("m", chatMessageText);
                    EmitManager.emit(data, "PC");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                chatInput.setText("");
                chatInput.setHint("Enter text here..");
            }
        });
        // Action id 6 is the keyboard's done action; it triggers the send button, and returning
        // false keeps the default handling.
        chatInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == 6) {
                chatSendButton.performClick();
            }
            return false;
        });
        // Shown through the shared full-screen helper, and only when it is not already showing and
        // the activity is not finishing.
        if (chatDialog != null && !chatDialog.isShowing() && !isFinishing()) {
            appData.showFullScreenDialog(this, chatDialog);
        }
    }

    /**
     * Posting waits until the list has processed the new rows, then selects the last index (count
     * - 1).
     */
    private void scrollChatToBottom() {
        messagesList.post(() -> messagesList.setSelection(chatAdapter.getCount() - 1));
    }

    /**
     * Must run after setContentView; populateProfile and setListeners read every field set here.
     */
    private void findViews() {
        mainLayout = findViewById(R.id.main_cons);
        closeButton = findViewById(R.id.close);
        changeNameButton = findViewById(R.id.change_name_button);
        buyChipButton = findViewById(R.id.buy_chip);
        addBuddyButton = findViewById(R.id.add_buddy);
        blockUserButton = findViewById(R.id.block_user);
        sendChipsButton = findViewById(R.id.send_chips);
        sendMessageButton = findViewById(R.id.send_message);
        reportButton = findViewById(R.id.report);
        userProgress = findViewById(R.id.user_progress);
        usernameText = findViewById(R.id.username_tv);
        memberSinceText = findViewById(R.id.memberSinceData);
        levelText = findViewById(R.id.level);
        levelPercentageText = findViewById(R.id.level_percentage);
        userNameInput = findViewById(R.id.user_name_et);
        userImage = findViewById(R.id.user_image);
        vipImageBg = findViewById(R.id.vip_image_bg);
        vipDiamond = findViewById(R.id.vip_diamond);
        changeImageButton = findViewById(R.id.change_image);
        userTypeImage = findViewById(R.id.user_type);
        levelSeek = findViewById(R.id.level_seek);
        buddyData = findViewById(R.id.pd_buddy);
        gamePlayedData = findViewById(R.id.pd_game_played);
        gameWonData = findViewById(R.id.pd_game_won);
        handWonData = findViewById(R.id.pd_hand_won);
        chipLevelData = findViewById(R.id.pd_chip_level);
        userChipsView = findViewById(R.id.user_chips);
        userCoinView = findViewById(R.id.user_coin);
        userUidView = findViewById(R.id.user_uid);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListeners() {
        closeButton.setOnClickListener(this);
        buyChipButton.setOnClickListener(this);
        addBuddyButton.setOnClickListener(this);
        blockUserButton.setOnClickListener(this);
        sendChipsButton.setOnClickListener(this);
        sendMessageButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        changeImageButton.setOnClickListener(this);
        changeNameButton.setOnCheckedChangeListener(this);
        levelSeek.setOnTouchListener((v, event) -> true);
        userNameInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == 6) {
                changeNameButton.setChecked(false);
            }
            return false;
        });
    }

    /**
     * Offers three picture sources in a non-cancelable dialog. The avatar store opens at once when
     * the avatar list is already loaded; otherwise the list is requested with 'AA' and message
     * 1025 opens the store. Gallery (request 1) and camera (request 2) need storage permission
     * first; without it the permission is requested and the tap does nothing more, so the user has
     * to choose again after granting.
     */
    private void showChangeAvatarDialog() {
        Logger.log("Profile", "SHOW CHANGE AVATAR DIALOG...");
        dismissAvatarDialog();
        String title = getResources().getString(R.string.profile_picture);
        String body = getResources().getString(R.string.select_your_avatar_exclamation_mark);
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setShowCloseButton(true);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.AvtarStore), () -> {
            Logger.log("Profile", "OPEN AVATAR STORE...");
            screenHelper.playButtonClick();
            if (appData.networkHelper.getAvatarList().size() <= 0) {
                showLoader(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "AA");
            } else {
                startActivity(new Intent(getApplicationContext(), Activity_AvatarSelection.class));
                overridePendingTransition(android.R.anim.slide_in_left, 0);
                appData.isPaused = false;
                finish();
            }
        });
        builder.setNeutralButton(getResources().getString(R.string.Gallery), () -> {
            Logger.log("Profile", "OPEN GALLERY...");
            try {
                screenHelper.playButtonClick();
                if (checkStoragePermission()) {
                    Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.Camera), () -> {
            Logger.log("Profile", "OPEN CAMERA...");
            if (checkStoragePermission()) {
                // From API 24 on, a FileProvider content URI replaces the file URI; when storage
                // is not mounted the output extra is null.
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Uri outputFileUri = null;
                try {
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            outputFileUri = FileProvider.getUriForFile(Profile.this, "com.example.indianrummy.provider", tempPhotoFile);
                        } else {
                            outputFileUri =  Uri.fromFile(tempPhotoFile);
                        }
                    }
                    intent.putExtra("output",outputFileUri);
                    intent.putExtra("return-data",true);
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        avatarDialog = builder.create(this);
        avatarDialog.show();
    }

    /**
     * Gives the crop screen the temp file's path with a 6:6 (square) aspect and scaling on; its
     * result comes back as request 3.
     */
    private void openImageCrop() {
        try {
            Intent intent = new Intent(getApplicationContext(), CropImage.class);
            intent.putExtra("image-path", tempPhotoFile.getPath());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 6);
            intent.putExtra("aspectY", 6);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The Facebook callback manager sees every result first, canceled ones included; after
        // that only OK results continue to the request-code chain.
        callbackManager.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case 1:
                // Gallery pick: the chosen content is copied into the temp file so the crop screen
                // can open it by path.
                Logger.log("Profile", "FFFFFFFFF   3");
                // Let's read picked image data - its URI
                try {
                    final ContentResolver cr = getContentResolver();
                    final InputStream inputStream = cr.openInputStream(imageReturnedIntent.getData());
                    final FileOutputStream os = new FileOutputStream(tempPhotoFile);
                    if (inputStream != null)
                        copyStream(inputStream, os);
                    os.close();
                    if (inputStream != null)
                        inputStream.close();
                    openImageCrop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // The camera already wrote into the temp file through the output extra, so
                // cropping can start directly.
                openImageCrop();
                break;
            case 3:
                // Without a cropped path nothing is uploaded; otherwise the upload task starts and
                // the progress bar is made visible.
                String path = imageReturnedIntent.getStringExtra("image-path");
                Logger.log("Profile", "FFFFFFFFF   1 " + path);
                if (path == null)
                    return;
                new ImageUploadTask(this, path).execute();
                userProgress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so callers
     * close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;

        while ((bytesRead = input.read(buffer)) != -1)
            output.write(buffer, 0, bytesRead);

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Logger.log("Profile", "ON CHECK CHANGE : " + isChecked);
        screenHelper.playButtonClick();
        changeNameButton.startAnimation(buttonAnimation);
        if (isChecked) {
            userNameInput.setVisibility(View.VISIBLE);
            usernameText.setVisibility(View.INVISIBLE);
            userNameInput.setText(usernameText.getText().toString());
            userNameInput.setSelection(userNameInput.getText().length());
        } else {
            userNameInput.setVisibility(View.INVISIBLE);
            usernameText.setVisibility(View.VISIBLE);
            String name = userNameInput.getText().toString().trim();
            if (name.length() < 1) {
                Toast.makeText(getApplicationContext(), "Please enter your name.", Toast.LENGTH_SHORT).show();
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("un", name);
                    data.put("uid", PreferenceManager.getUserId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EmitManager.emit(data, "EN");
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            screenHelper.playButtonClick();
            closeButton.startAnimation(buttonAnimation);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);

        } else if (v == changeImageButton) {
            screenHelper.playButtonClick();
            changeImageButton.startAnimation(buttonAnimation);
            // A new picture can be chosen only when the screen was opened from the dashboard.
            if (fromDashboard)
                showChangeAvatarDialog();
        } else if (v == buyChipButton) {
            screenHelper.playButtonClick();
            buyChipButton.startAnimation(buttonAnimation);
            appData.isPaused = false;
            AppUtils.notificationsEnabled = false;
            // Cached store data opens the store directly; otherwise the loader is shown and 'CS'
            // is emitted, and its reply (1065) caches and opens the store. This screen finishes in
            // both cases.
            if (appData.networkHelper.getStoreData().length() > 0) {
                Intent i = new Intent(Profile.this, Store.class);
                i.putExtra("DATA", appData.networkHelper.getStoreData().toString());
                i.putExtra("isTableScreen", false);
                startActivity(i);
            } else {
                showLoader(getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CS");
            }
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == addBuddyButton) {
            screenHelper.playButtonClick();
            addBuddyButton.startAnimation(buttonAnimation);
            // These branches compare against the string resources populateProfile sets the text from.
            if (addBuddyButton.getText().toString().equals(getResources().getString(R.string.AddBuddy))) {
                // Sends 'AB' with the viewed id, then shows a dialog whose OK closes the screen;
                // when the button shows the request-sent text, neither branch runs.
                JSONObject data = new JSONObject();
                try {
                    data.put("BuId", profileUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EmitManager.emit(data, "AB");
                showMessageDialog("Add as Friend", "Friend request sent successfully !");
            } else if (addBuddyButton.getText().toString().equals(getResources().getString(R.string.remove_Buddy))) {
                JSONObject data = new JSONObject();
                try {
                    data.put("BuId", profileUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EmitManager.emit(data, "RB");
                showMessageDialog("Remove Buddy", "Buddy removed from your buddylist!");
            }
        } else if (v == blockUserButton) {
            screenHelper.playButtonClick();
            blockUserButton.startAnimation(buttonAnimation);
            // Tag 0 means the user is not blocked, so 'BU' is sent; any other tag sends 'UBU'.
            if ((Integer.parseInt(blockUserButton.getTag().toString())) == 0) {
                JSONObject data = new JSONObject();
                try {
                    data.put("BuId", profileUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EmitManager.emit(data, "BU");
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("BuId", profileUserId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EmitManager.emit(data, "UBU");
            }
            showLoader(getResources().getString(R.string.PleaseWait));
            new BlockButtonTimer(this, 2000L, 1000L).start();
        } else if (v == sendMessageButton) {
            // Clears old lines, remembers the target for live-message filtering and asks for
            // history with 'GCTH'; the chat dialog opens only when the reply (1090) arrives.
            screenHelper.playButtonClick();
            if (chatMessages.size() > 0)
                chatMessages.clear();
            sendMessageButton.startAnimation(buttonAnimation);
            showLoader(getResources().getString(R.string.PleaseWait));
            chatTargetUserId = profileUserId;
            JSONObject data = new JSONObject();
            try {
                data.put("fu", chatTargetUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EmitManager.emit(data, "GCTH");
        } else if (v == sendChipsButton) {
            screenHelper.playButtonClick();
            sendChipsButton.startAnimation(buttonAnimation);
            try {
                // The recipient's 'fid' comes from the stored profile JSON; populateProfile shows
                // this button only when that value is non-empty.
                shareChips(profileData.getJSONObject("data").getString("fid"), profileUserId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == reportButton) {
            screenHelper.playButtonClick();
            reportButton.startAnimation(buttonAnimation);
            // The report screen gets the displayed (possibly shortened) name, the picture URL and
            // the viewed user's id.
            Intent intent = new Intent(Profile.this, Activity_ReportUser.class);
            intent.putExtra("username", usernameText.getText().toString());
            intent.putExtra("profilePic", profilePicUrl);
            intent.putExtra("id", profileUserId);
            startActivity(intent);
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
    }

    /**
     * Paths containing 'uploads' and not the full storage host are treated as relative and
     * prefixed with appData.zoneCode; any other value is used as a full URL. A null url throws
     * inside the try and falls back to the default photo.
     */
    protected void loadProfilePicture(String url) {
        try {
            Logger.log("Profile", " PROFILE PIC URL : " + url);
            userImage.setBackgroundResource(R.drawable.p_imagebk);
            String imagePath;
            if (url.contains("uploads") && !url.contains("amazonaws.com")) {
                imagePath = appData.zoneCode + url;
            } else {
                imagePath = url;
            }
            ImageLoader.getInstance().displayImage(imagePath, userImage, imageOptions, new ProfileImageLoadListener(this));
        } catch (Exception e) {
            e.printStackTrace();
            userImage.setImageResource(R.drawable.photo_profile);
        }
    }

    /**
     * Scales a size given for a 1280-wide design to the current width, so 32 becomes 48 on a 1920
     * px display. A zero width is replaced with 1280 in the shared AppUtils, which makes the
     * result equal to the input.
     */
    private float scaleDimension(float value) {
        if (appData.displayWidth == 0) {
            appData.displayWidth = 1280;
        }
        return (value * appData.displayWidth) / 1280;
    }

    /**
     * OK closes the whole screen, not just the dialog; any earlier message dialog is dismissed
     * first.
     */
    private void showMessageDialog(String title, String msg) {
        dismissMessageDialog();
        ConsDialog.Builder builder = new ConsDialog.Builder();
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.ok_only), () -> {
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        });
        messageDialog = builder.create(this);
        messageDialog.show();
    }

    /**
     * Maps the VIP level name to a badge index, then the index to its drawable; matching is exact
     * and case-sensitive. An unknown name gives -1, which leaves the view visible with its
     * previous background.
     */
    private void setVipBadge(ImageView image, String vipLevel) {
        image.setVisibility(View.VISIBLE);
        int badgeIndex;
        switch (vipLevel) {
            case "Emerald":
                badgeIndex = 1;
                break;
            case "Topaz":
                badgeIndex = 2;
                break;
            case "Blue Sapphire":
                badgeIndex = 3;
                break;
            case "Coral":
                badgeIndex = 4;
                break;
            case "Ruby":
                badgeIndex = 5;
                break;
            case "Diamond":
                badgeIndex = 6;
                break;
            case "Cat's Eye":
                badgeIndex = 7;
                break;
            case "Yellow Sapphire":
                badgeIndex = 8;
                break;
            case "Pearl":
                badgeIndex = 0;
                break;
            default:
                badgeIndex = -1;
                break;
        }
        switch (badgeIndex) {
            case 1:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_emerald);
                break;
            case 2:
                image.setBackgroundResource(R.drawable.v_icn_vip_badge_topaz);
                break;
            case 3:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_sapphire);
                break;
            case 4:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_coral);
                break;
            case 5:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_rubby);
                break;
            case 6:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_diamond);
                break;
            case 7:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_eye);
                break;
            case 8:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_saphhire);
                break;
            case 0:
                image.setBackgroundResource(R.drawable.v_icn_vip_badgeblue_pearl);
                break;
        }
    }

    /**
     * Fills every view from the 'data' object of the reply and keeps the object in profileData for
     * later clicks. Most reads use getX, so a missing key throws and the outer catch stops the
     * method there, leaving later views as they were; the VIP block has its own catch, so a bad
     * VIP entry only hides the badge.
     */
    protected void populateProfile(JSONObject profileData) {
        try {
            Logger.log("Profile", " PROFILE DATA : " + profileData.toString());
            this.profileData = profileData;
            try {
                String isVip = profileData.getJSONObject("data").getJSONObject("flags").optString("_ivip", "");
                String vipLevel = profileData.getJSONObject("data").getString("vip_lvls");
                // A badge shows only when _ivip is "1" and the level is neither "Garnet" nor
                // empty.
                if (isVip.contentEquals("1") && !vipLevel.equals("Garnet") && !vipLevel.equals("")) {
                    vipImageBg.setVisibility(View.VISIBLE);
                    vipDiamond.setVisibility(View.VISIBLE);
                    setVipBadge(vipDiamond, vipLevel);
                } else {
                    vipImageBg.setVisibility(View.INVISIBLE);
                    vipDiamond.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                vipImageBg.setVisibility(View.INVISIBLE);
                vipDiamond.setVisibility(View.INVISIBLE);
            }

            profileUserId = profileData.getJSONObject("data").getString("_id");

            String date = profileData.getJSONObject("data").getString("cd");

            memberSinceText.setText(formatDate(date));

            usernameText.setText(shortenName(profileData.getJSONObject("data").getString("un")));

            // For another player viewed outside the dashboard, the server's 'unique_id' is shown
            // when present and the view is hidden otherwise; for one's own profile or any
            // dashboard view, appData.qrCode is shown.
            if (!fromDashboard && !profileUserId.contentEquals(PreferenceManager.getUserId())) {
                if (profileData.getJSONObject("data").has("unique_id")) {
                    userUidView.setVisibility(View.VISIBLE);
                    userUidView.setText(String.format("%s", profileData.getJSONObject("data").optString("unique_id")));
                } else {
                    userUidView.setVisibility(View.GONE);
                }
            } else {
                userUidView.setVisibility(View.VISIBLE);
                userUidView.setText(String.format("%s", appData.qrCode));
            }

            // Renaming is offered only to a guest login viewing their own profile from the
            // dashboard.
            if (PreferenceManager.getLoginType().contentEquals("guest") && profileUserId.contentEquals(PreferenceManager.getUserId()) && fromDashboard)
                changeNameButton.setVisibility(View.VISIBLE);
            else
                changeNameButton.setVisibility(View.INVISIBLE);

            if (fromDashboard)
                changeImageButton.setVisibility(View.VISIBLE);
            else
                changeImageButton.setVisibility(View.INVISIBLE);
            // optLong yields 0 when a balance is missing, so these lines never stop the method.
            long chips = profileData.getJSONObject("data").optLong("Chips");
            long coins = profileData.getJSONObject("data").optLong("Coins");
            // A platform value other than the three listed leaves the type icon as it was.
            String type = profileData.getJSONObject("data").getString("det");
            if (type.equalsIgnoreCase("android")) {
                userTypeImage.setVisibility(View.VISIBLE);
                userTypeImage.setBackgroundResource(R.drawable.android1);
            } else if (type.equalsIgnoreCase("flash")) {
                userTypeImage.setVisibility(View.VISIBLE);
                userTypeImage.setBackgroundResource(R.drawable.flash2);
            } else if (type.equalsIgnoreCase("ios")) {
                userTypeImage.setVisibility(View.VISIBLE);
                userTypeImage.setBackgroundResource(R.drawable.apple1);
            }

            // Amounts from 1,000,000 upward use the short format; smaller ones use the grouped
            // number format, so 999,999 is shown in full.
            if (chips >= 1000000) {
                userChipsView.setText(String.format("%s", appData.formatAmountShort(chips)));
            } else {
                userChipsView.setText(String.format("%s", appData.numberFormat.format(chips)));
            }

            if (coins >= 1000000) {
                userCoinView.setText(String.format("%s", appData.formatAmountShort(coins)));
            } else {
                userCoinView.setText(String.format("%s", appData.numberFormat.format(coins)));
            }

            // Level and progress percentage come from 'lvc' and 'pper'; setLevel clamps the
            // percentage.
            setLevel(profileData.getJSONObject("data").getJSONObject("counters").getInt("lvc"), profileData.getJSONObject("data").getJSONObject("counters").getInt("pper"));
            chipLevelData.setValue(String.format("%s", appData.formatAmountShort(profileData.getJSONObject("data").getJSONObject("counters").getLong("hcl"))));
            handWonData.setValue(String.format("%s", appData.formatAmountShort(profileData.getJSONObject("data").getJSONObject("counters").getLong("hpw"))));
            gamePlayedData.setValue(profileData.getJSONObject("data").getJSONObject("counters").getString("thp"));
            gameWonData.setValue(profileData.getJSONObject("data").getJSONObject("counters").getString("hw"));
            buddyData.setValue(String.format("%s", profileData.getJSONObject("data").getJSONObject("counters").getString("fc")));

            // All six action buttons are first disabled and removed from layout, then re-enabled
            // below case by case, so buttons from a previous populate do not carry over.
            buyChipButton.setEnabled(false);
            blockUserButton.setEnabled(false);
            sendMessageButton.setEnabled(false);
            addBuddyButton.setEnabled(false);
            sendChipsButton.setEnabled(false);
            reportButton.setEnabled(false);

            buyChipButton.setVisibility(View.GONE);
            blockUserButton.setVisibility(View.GONE);
            sendMessageButton.setVisibility(View.GONE);
            addBuddyButton.setVisibility(View.GONE);
            sendChipsButton.setVisibility(View.GONE);
            reportButton.setVisibility(View.GONE);

            // Own profile: only buy chips appears, and Chips (required) and Coins (optional) are
            // also copied into appData.hitTime and appData.waitTime.
            if (profileUserId.equals(PreferenceManager.getUserId())) {

                appData.hitTime = profileData.getJSONObject("data").getLong("Chips");
                appData.waitTime = profileData.getJSONObject("data").optLong("Coins");
                buyChipButton.setEnabled(true);
                buyChipButton.setVisibility(View.VISIBLE);
            } else {
                // _if 0 shows add buddy, or a disabled request-sent label when isfreq is 1; _if 1
                // shows remove buddy; any other value leaves the button hidden.
                if (profileData.getJSONObject("data").getJSONObject("flags").getInt("_if") == 0) {
                    if (profileData.getJSONObject("data").optInt("isfreq") == 1) {
                        addBuddyButton.setEnabled(false);
                        addBuddyButton.setVisibility(View.VISIBLE);
                        addBuddyButton.setText(String.format("%s", getResources().getString(R.string.request_sent)));
                    } else {
                        addBuddyButton.setEnabled(true);
                        addBuddyButton.setVisibility(View.VISIBLE);
                        addBuddyButton.setText(String.format("%s", getResources().getString(R.string.AddBuddy)));
                    }
                } else if (profileData.getJSONObject("data").getJSONObject("flags").getInt("_if") == 1) {
                    addBuddyButton.setEnabled(true);
                    addBuddyButton.setText(String.format("%s", getResources().getString(R.string.remove_Buddy)));
                    addBuddyButton.setVisibility(View.VISIBLE);
                }
                // The tag set here (0 or 1) is what onClick reads; any other isBlocked value
                // leaves the button hidden.
                if (profileData.getJSONObject("data").getJSONObject("flags").getInt("isBlocked") == 0) {
                    blockUserButton.setEnabled(true);
                    blockUserButton.setTag(0);
                    blockUserButton.setText(String.format("%s", getResources().getString(R.string.BlockUser)));
                    blockUserButton.setVisibility(View.VISIBLE);
                } else if (profileData.getJSONObject("data").getJSONObject("flags").getInt("isBlocked") == 1) {
                    blockUserButton.setEnabled(true);
                    blockUserButton.setTag(1);
                    blockUserButton.setText(String.format("%s", getResources().getString(R.string.unblock_user)));
                    blockUserButton.setVisibility(View.VISIBLE);
                }
                sendMessageButton.setEnabled(true);
                sendMessageButton.setVisibility(View.VISIBLE);

                reportButton.setEnabled(true);
                reportButton.setVisibility(View.VISIBLE);

                // Gifting needs all three: a Facebook id on the viewed profile, canSendGift equal
                // to 0, and a Facebook id for the local user.
                if (profileData.getJSONObject("data").getString("fid").length() > 0
                        && profileData.getJSONObject("data").getJSONObject("flags").getInt("canSendGift") == 0
                        && PreferenceManager.getFacebookId().length() > 0) {
                    sendChipsButton.setEnabled(true);
                    sendChipsButton.setVisibility(View.VISIBLE);
                }
            }
            // The literal string "null" counts as no picture; a real URL is first reported to the
            // picture listener when one is registered and then loaded.
            profilePicUrl = profileData.getJSONObject("data").getString("pp");
            if (profilePicUrl != null && !profilePicUrl.equals("null") && !profilePicUrl.equals("")) {
                if(appData.networkHelper.profilePictureListener!=null)
                appData.networkHelper.profilePictureListener.onProfilePictureChanged(profilePicUrl);
                loadProfilePicture(profilePicUrl);
            } else {
                userImage.setImageResource(R.drawable.photo_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clamps the percentage to 0..100 (150 shows 100%, -5 shows 0%) and moves the percentage label
     * along the bar through its horizontal bias, so 42 places it at 0.42 of the available width.
     */
    private void setLevel(int level, int percentage) {
        try {
            levelText.setText(String.format("Level : %d", level));
            int value;
            if (percentage <= 100) {
                value = (percentage >= 0) ? percentage : 0;
            } else {
                value = 100;
            }
            levelSeek.setProgress(value);
            levelPercentageText.setText(String.format("%d%%", value));
            ConstraintSet set = new ConstraintSet();
            set.clone(mainLayout);
            set.setHorizontalBias(levelPercentageText.getId(), value / 100f);
            set.applyTo(mainLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a Facebook game request of type SEND to the single recipient id, using the stored gift
     * object id; the dialog's result reaches FacebookInviteCallback through callbackManager, which
     * onActivityResult feeds.
     */
    protected void shareChips(String id, String userId) {

        FacebookDialogBase<com.facebook.share.model.GameRequestContent, GameRequestDialog.Result> shareDialog = new GameRequestDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookInviteCallback(this, userId));

        String[] ids = { id };

        com.facebook.share.model.GameRequestContent.Builder share_content = new com.facebook.share.model.GameRequestContent.Builder();
        share_content.setMessage("Sent you Chips in Indian Rummy Multiplayer");
        share_content.setRecipients(Arrays.asList(ids));
        share_content.setActionType(com.facebook.share.model.GameRequestContent.ActionType.SEND);

        share_content.setObjectId(PreferenceManager.giftObjectId);
        shareDialog.show(share_content.build());
    }

    /**
     * Passes the argument unchanged to the loader; an exception, such as a loader already nulled
     * by onDestroy, is only logged.
     */
    public void dismissLoader(int dismissProcess) {
        try {
            Logger.log("Profile", " DISMISS LOADER IN PROFILE SCREEN: " + dismissProcess);
            loader.dismiss(dismissProcess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the loader and all three dialogs so none is left attached to a destroyed
        // window, then lets the base class clean up the main layout.
        super.onDestroy();
        try {
            if (loader != null) {
                loader.destroy();
                loader = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissAvatarDialog();
        dismissMessageDialog();
        if (isChatDialogShowing())
            chatDialog.dismiss();
        try {
            super.cleanUpViews(SystemClock.elapsedRealtime(), findViewById(R.id.main_cons));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Makes this screen the connection's current activity, context and handler target, so
        // replies route here again after another screen took over. If an update is pending, the
        // user is logged in and no connection is up or in progress, it shows the loader, resets
        // the helper and reconnects; isUpdating is cleared only on that path.
        super.onResume();
        ConnectionManager connectionManager = appData.connectionManager;
        connectionManager.activity = this;
        connectionManager.context = this;
        ConnectionManager.setHandler(handler);
        AppUtils appUtils = appData;
        if (appUtils.isUpdating && !appUtils.connectionManager.isConnecting && PreferenceManager.isLoggedIn()) {
            if (!appData.connectionManager.isConnected()) {
                showLoader(getResources().getString(R.string.PleaseWait));
                ConnectionHelper.reset();
                appData.connectionManager.connect();
                appData.isUpdating = false;
            }
        }
    }

    /**
     * Keeps the first word and the initial of the second, so "first second third" becomes "first
     * s.". A single word is returned as is; two spaces in a row make the second part empty and
     * give the first word plus a space; a null input is caught and returned unchanged.
     */
    public String shortenName(String strName) {
        try {
            String[] splitStrName = strName.split(" ");
            if (splitStrName.length > 1) {
                String name = splitStrName[0] + " ";
                name += (splitStrName[1].length() > 0) ? splitStrName[1].substring(0, 1) + "." : "";
                return name;
            } else {
                return strName;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return strName;
        }
    }

    /**
     * On API 23 and later it returns true only if write storage is already granted; otherwise it
     * starts the system request with code 1 and returns false, so callers skip their action this
     * time. Below 23 the install-time grant makes it always true.
     */
    public boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("Permission", "Permission is granted");
                return true;
            } else {
                Log.v("Permission", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("Permission", "Permission is granted");
            return true;
        }
    }

}

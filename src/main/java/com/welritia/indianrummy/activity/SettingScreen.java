/*
 * Settings activity. onCreate inflates the layout, binds the views and loads the checkboxes from
 * PreferenceManager, and only then attaches this activity as their listener. Each toggle plays a
 * click sound and saves its flag. The notification toggle also sets or cancels a daily
 * AlarmManager broadcast to NotifyUser, and the challenge toggle is copied into
 * gameState.zoneLevel and emitted as a CLG event. Buttons start another activity, post a numbered
 * message to Dashboard_new.messageHandler, or open a URL held in gameState, then close this screen
 * with a transition. The screen stays open when the handler is null or the URL is empty.
 */
package com.welritia.indianrummy.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.receiver.NotifyUser;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class SettingScreen extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Buttons that onClick tells apart by reference comparison.
     */
    private ImageView closeButton, loginButton, weeklyButton, chipsHistoryButton, howToButton, dailyButton, feedbackButton, gameButton, termsButton, privacyButton;
    private TextView versionText;
    /**
     * Checkboxes whose checked state mirrors the stored PreferenceManager flags.
     */
    private CheckBox soundCheck, vibrateCheck, notificationCheck, challengeCheck;
    private SoundManager soundManager;
    private Animation buttonAnimation;
    /**
     * The instance from AppUtils.getInstance(). It supplies the notification time and both URLs,
     * and this screen writes zoneLevel, isValid and lobbyCount into it.
     */
    private AppUtils gameState = AppUtils.getInstance();

    /**
     * Copies the four stored flags into the checkboxes. loginButton is selected only when the
     * stored login id is empty, the same test onClick uses to choose its message.
     */
    private void restoreToggles() {
        soundCheck.setChecked(PreferenceManager.isSoundOn());
        vibrateCheck.setChecked(PreferenceManager.isVibrateOn());
        notificationCheck.setChecked(PreferenceManager.isNotificationOn());
        challengeCheck.setChecked(PreferenceManager.isChallengeOn());
        if (PreferenceManager.getLoginId().length() > 0) {
            loginButton.setSelected(false);
        } else {
            loginButton.setSelected(true);
        }
    }

    /**
     * Must run after setContentView; otherwise findViewById finds none of these ids and returns
     * null.
     */
    private void bindViews() {
        closeButton = (ImageView) findViewById(R.id.close_btn);
        soundCheck = (CheckBox) findViewById(R.id.sound_btn);
        vibrateCheck = (CheckBox) findViewById(R.id.vibrate_btn);
        notificationCheck = (CheckBox) findViewById(R.id.notification_btn);
        challengeCheck = (CheckBox) findViewById(R.id.challange_btn);
        loginButton = (ImageView) findViewById(R.id.login_btn);
        weeklyButton = (ImageView) findViewById(R.id.wekly_btn);
        chipsHistoryButton = (ImageView) findViewById(R.id.chiphistry_btn);
        howToButton = (ImageView) findViewById(R.id.howto_btn);
        dailyButton = (ImageView) findViewById(R.id.daily_btn);
        feedbackButton = (ImageView) findViewById(R.id.feedback_btn);
        gameButton = (ImageView) findViewById(R.id.game_btn);
        termsButton = (ImageView) findViewById(R.id.termscondition_btn);
        privacyButton = (ImageView) findViewById(R.id.privacy_btn);
        versionText = (TextView) findViewById(R.id.txt_VersionNumber);
    }

    /**
     * One handler serves all clicks and all check changes, and the source view decides the branch.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        weeklyButton.setOnClickListener(this);
        chipsHistoryButton.setOnClickListener(this);
        howToButton.setOnClickListener(this);
        dailyButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        gameButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        soundCheck.setOnCheckedChangeListener(this);
        vibrateCheck.setOnCheckedChangeListener(this);
        notificationCheck.setOnCheckedChangeListener(this);
        challengeCheck.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_screen);

        soundManager = SoundManager.getInstance(this);
        buttonAnimation = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.buttonpressed);

        if (savedInstanceState == null)
            gameState = AppUtils.getInstance();

        bindViews();
        // Toggles are restored before listeners are attached so that the setChecked calls do not
        // reach onCheckedChanged. Otherwise every opening would replay click sounds, reschedule or
        // cancel the alarm and emit a CLG event.
        restoreToggles();
        bindListeners();
        // The version label comes from a fixed string, not from package info.
        versionText.setText(String.format("V : %s", "5.8"));
    }

    // The reminder time arrives in UTC; it is converted to local time and repeated daily.
    private void scheduleDailyNotification() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            // The pattern has no zone field, so the text is parsed as UTC and then formatted in
            // the device zone to get local wall-clock time.
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date value = dateFormat.parse(gameState.dailyNotificationTime);
            dateFormat.setTimeZone(TimeZone.getDefault());
            // Only the time after the 'T' is kept; a local result ending in T21:30:00 gives the
            // parts 21, 30 and 00.
            String[] timeParts = dateFormat.format(value).split("T")[1].split(":");
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar currentTime = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeParts[0]));
            alarmTime.set(Calendar.MINUTE, Integer.parseInt(timeParts[1]));
            // The seconds are set to 1, and the date stays today from Calendar.getInstance().
            alarmTime.set(Calendar.SECOND, 1);
            long alarmMillis = alarmTime.getTimeInMillis();
            long currentMillis = currentTime.getTimeInMillis();

            Intent alarmIntent = new Intent(this, NotifyUser.class);
            alarmIntent.putExtra("openfrom", false);
            // Request code 0 and this NotifyUser intent identify the alarm. Because setRepeating
            // with an equal PendingIntent replaces the earlier alarm, turning the toggle on again
            // reschedules rather than adding a second alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // If today's target time is still ahead, the first alarm is today; otherwise it moves
            // one day on. For example, at 22:00 with a target of 21:30, the first alarm is
            // tomorrow at 21:30:01, then it repeats every INTERVAL_DAY. RTC does not wake the
            // device.
            if (alarmMillis >= currentMillis) {
                if (alarmManager != null)
                    alarmManager.setRepeating(AlarmManager.RTC, alarmMillis, AlarmManager.INTERVAL_DAY, pendingIntent);
            } else {
                alarmTime.add(Calendar.DATE, 1);
                long interval = alarmTime.getTimeInMillis();
                if (alarmManager != null)
                    alarmManager.setRepeating(AlarmManager.RTC, interval, AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        } catch (Exception e) {
            // A time that fails to parse, or has no part after 'T', stops scheduling here with
            // only a printed trace.
            e.printStackTrace();
        }
    }

    /**
     * Emits a CLG event whose btn key holds the given number. The only caller in this class passes
     * the challenge zoneLevel (0 or 1), not a view id.
     */
    public void logButtonClick(int id) {
        try {
            JSONObject data = new JSONObject();
            data.put("btn", id);
            EmitManager.emit(data, "CLG");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The intent matches the scheduled one by class and request code 0, and intent matching
     * ignores extras, so cancel removes that alarm. FLAG_CANCEL_CURRENT also drops any existing
     * PendingIntent.
     */
    public void cancelNotification() {
        Intent alarmIntent = new Intent(this, NotifyUser.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(pendingIntent);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch plays the click sound before saving. Each log line reads the flag back from
        // PreferenceManager, so it shows the stored value.
        if (buttonView == soundCheck) {
            soundManager.playButtonClick();
            PreferenceManager.setSoundOn(isChecked);
            Logger.log("SettingScreen", " ON CHECK CHANGED _SOUND " + PreferenceManager.isSoundOn());
        } else if (buttonView == vibrateCheck) {
            soundManager.playButtonClick();
            PreferenceManager.setVibrateOn(isChecked);
            Logger.log("SettingScreen", " ON CHECK CHANGED _VIBRATE " + PreferenceManager.isVibrateOn());
        } else if (buttonView == notificationCheck) {
            soundManager.playButtonClick();
            PreferenceManager.setNotificationOn(isChecked);
            // The alarm follows the toggle: on schedules it from gameState.dailyNotificationTime,
            // and off cancels it.
            if (isChecked) {
                scheduleDailyNotification();
            } else {
                cancelNotification();
            }
            Logger.log("SettingScreen", " ON CHECK CHANGED _NOTIFICATION " + PreferenceManager.isNotificationOn());
        } else if (buttonView == challengeCheck) {
            soundManager.playButtonClick();
            PreferenceManager.setChallengeOn(isChecked);
            // Checked gives zoneLevel 1 and unchecked gives 0, and that number is what
            // logButtonClick emits.
            gameState.zoneLevel = isChecked ? 1 : 0;
            logButtonClick(gameState.zoneLevel);
            Logger.log("SettingScreen", " ON CHECK CHANGED _CHALLENGE " + PreferenceManager.isChallengeOn());
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            soundManager.playButtonClick();
            // The press animation starts just before finish, and the exit uses the dialog
            // scale-out transition.
            closeButton.startAnimation(buttonAnimation);
            finish();
            overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
        } else if (v == loginButton) {
            soundManager.playButtonClick();
            loginButton.startAnimation(buttonAnimation);
            // These resets happen for both branches, even when no message can be posted.
            gameState.isValid = false;
            gameState.lobbyCount = 0;
            // A stored login id sends message 3484 and an empty one sends 3481. If messageHandler
            // is null, nothing is posted and the screen stays open.
            if (PreferenceManager.getLoginId().length() > 0) {
                if (Dashboard_new.messageHandler != null) {
                    Message message = new Message();
                    message.what = 3484;
                    Dashboard_new.messageHandler.sendMessage(message);
                    finish();
                    overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                }
            } else {
                if (Dashboard_new.messageHandler != null) {
                    Message message = new Message();
                    message.what = 3481;
                    Dashboard_new.messageHandler.sendMessage(message);
                    finish();
                    overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                }
            }
        } else if (v == weeklyButton) {
            soundManager.playButtonClick();
            weeklyButton.startAnimation(buttonAnimation);
            // Each navigation button starts its target and finishes this screen, so back does not
            // return here. The new screen slides in from the left.
            startActivity(new Intent(this, Activity_WeeklyTournament.class));
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == chipsHistoryButton) {
            soundManager.playButtonClick();
            chipsHistoryButton.startAnimation(buttonAnimation);
            startActivity(new Intent(this, ChipsHistory.class));
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == howToButton) {
            soundManager.playButtonClick();
            howToButton.startAnimation(buttonAnimation);
            startActivity(new Intent(this, HowToPlayClassic.class));
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == dailyButton) {
            soundManager.playButtonClick();
            dailyButton.startAnimation(buttonAnimation);
            // Like login, this relies on Dashboard_new being alive to hold a handler; without it
            // the tap only animates.
            if (Dashboard_new.messageHandler != null) {
                Message message = new Message();
                message.what = 1043;
                Dashboard_new.messageHandler.sendMessage(message);
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        } else if (v == feedbackButton) {
            soundManager.playButtonClick();
            feedbackButton.startAnimation(buttonAnimation);
            startActivity(new Intent(this, Feedback.class));
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == gameButton) {
            soundManager.playButtonClick();
            gameButton.startAnimation(buttonAnimation);
            startActivity(new Intent(this, Activity_Help.class));
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        } else if (v == termsButton) {
            soundManager.playButtonClick();
            termsButton.startAnimation(buttonAnimation);
            // The terms and privacy links are read from gameState.signature and
            // gameState.tierName.
            openUrl(gameState.signature);
        } else if (v == privacyButton) {
            soundManager.playButtonClick();
            privacyButton.startAnimation(buttonAnimation);
            openUrl(gameState.tierName);
        }
    }

    /**
     * urlPath must be non-null. An empty path does nothing; otherwise ACTION_VIEW hands the URI to
     * whichever app handles it, and this screen finishes with a slide.
     */
    public void openUrl(String urlPath) {
        if (!urlPath.equalsIgnoreCase("")) {
            Uri uriUrl = Uri.parse(urlPath);
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
            startActivity(launchBrowser);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, 0);
        }
    }
}

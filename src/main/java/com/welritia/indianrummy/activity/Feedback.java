/*
 * Feedback screen that collects a user name, an email and free text, checks them in order, and
 * sends them as one JSON object through EmitManager with the tag "FM" before closing. The name and
 * any stored email are prefilled from PreferenceManager. While resumed, the activity and its
 * Handler are registered with the shared connection manager. That handler answers message 70 by
 * showing a loader with the JSON message text, and 71 by setting loader progress to 0. onCreate
 * loads the layout before initViews looks up its views, and creates the handler before onResume
 * registers it.
 */
package com.welritia.indianrummy.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback extends BaseActivity {

    /**
     * Shared singleton; onResume writes this screen into its connectionManager.
     */
    private AppUtils gameController = AppUtils.getInstance();

    private EditText userNameField,emailField;
    private EditText feedbackText;
    private ConsDialog alertDialog;
    private SoundManager clickSound;
    private String feedbackValue,emailValue,userNameValue;
    private Animation buttonAnimation;
    private LoaderDialog loader;
    private Handler messageHandler;


    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Posts the show to the UI thread so it can be called from any thread; the empty-string
     * concatenation turns a null message into the text "null".
     */
    private void showLoader(final String msg) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.log("Feedback", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + msg);
                    loader.show(msg + "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any earlier alert first, so alertDialog holds only the newest one; the OK button's
     * action plays the click sound.
     */
    private void showAlert(String msg) {
        dismissAlert();

        ConsDialog.Builder alertBuilder = new ConsDialog.Builder();
        alertBuilder.setTitle(getResources().getString(R.string.Alert));
        alertBuilder.setMessage(msg);
        alertBuilder.setFirstButton(getResources().getString(R.string.ok_only), () -> clickSound.playButtonClick());
        alertDialog = alertBuilder.create(Feedback.this);
        alertDialog.show();
    }

    private void initViews() {
        ImageView btnFeedBackClose = (ImageView) findViewById(R.id.feedback_close);
        TextView btnFeedBackSend = (TextView) findViewById(R.id.feedback_sendbtn);
        feedbackText = (EditText) findViewById(R.id.feedback_edittext);

        userNameField = (EditText)findViewById(R.id.etUserName);
        emailField = (EditText)findViewById(R.id.etEmail);

        // The name is always prefilled, even when the stored value is empty; the email only when
        // it is non-empty, so otherwise the field stays empty.
        userNameField.setText(String.format("%s", PreferenceManager.getUserName()));
        if(PreferenceManager.getEmail().length()>0){
            emailField.setText(String.format("%s",PreferenceManager.getEmail()));
        }

        btnFeedBackSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickSound.playButtonClick();
                // Checks run in the order name, empty email, email format, feedback, and the first
                // failure alerts and stops; a name of only spaces trims to empty, so that field is
                // cleared and its hint set even if the email is also blank.
                feedbackValue = feedbackText.getText().toString().trim();
                userNameValue	= userNameField.getText().toString().trim();
                emailValue		= emailField.getText().toString().trim();
                v.startAnimation(buttonAnimation);
                if(userNameValue.length()<=0){
                    showAlert("Please enter valid username!");
                    userNameField.setText("");
                    userNameField.setHint("Enter Username");
                }else if(emailValue.length() <=0){
                    showAlert("Please enter Email-Id!");
                    emailField.setText("");
                    emailField.setHint("Enter your Email");
                }else if(!isValidEmail(emailValue)){
                    showAlert("Please enter valid Email-Id!");
                }else if(feedbackValue.length() <=0){
                    showAlert("Please enter your valuable feedback!");
                }else{
                    // All checks passed: the payload carries the stored user id, the three trimmed
                    // inputs and a fixed platform tag.
                    String	feedbackuid		= PreferenceManager.getUserId();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", feedbackuid);
                        jsonObject.put("FeedBackText", feedbackValue);
                        jsonObject.put("senderEmail", emailValue);
                        jsonObject.put("senderName", userNameValue);
                        jsonObject.put("det", "android");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EmitManager.emit(jsonObject, "FM");
                    // The screen closes right after emit without waiting for a reply, with an exit
                    // animation and no enter animation.
                    finish();
                    overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
                }
            }
        });

        // On Done, an email of only spaces is cleared and the hint reset; returning false leaves
        // the event unconsumed, so the default Done handling still runs.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView pTextView, int pId, KeyEvent aEvent) {

                if (pId == EditorInfo.IME_ACTION_DONE) {
                    if(emailField.getText().toString().trim().length()<=0){
                        emailField.setText("");
                        emailField.setHint("Enter your Email");
                    }
                }
                return false;
            }
        });

        // Same blank check and return value for the name field.
        userNameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView pTextView, int pId, KeyEvent aEvent) {

                if (pId == EditorInfo.IME_ACTION_DONE) {
                    if(userNameField.getText().toString().trim().length()<=0){
                        userNameField.setText("");
                        userNameField.setHint("Enter Username");
                    }
                }
                return false;
            }
        });

        btnFeedBackClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clickSound.playButtonClick();
                v.startAnimation(buttonAnimation);
                finish();
                overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            }
        });

    }

    private void initHandler() {
        // Created in onCreate, so it is bound to the main thread's looper; returning false means
        // the callback does not mark any message as handled.
        messageHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {

                    // show loader
                    case 70: {

                        try {
                            // msg.obj is read as JSON text with a "message" field; a parse error
                            // or a missing field is printed and no loader is shown.
                            JSONObject json = new JSONObject(msg.obj.toString());

                            String loaderMessage = json.getString("message");

                            showLoader(loaderMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                    // hide loader
                    case 71: {
                        setLoaderProgress(0);
                    }
                    break;
                }
                return false;
            }

        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        clickSound = SoundManager.getInstance(Feedback.this);

        loader = new LoaderDialog(Feedback.this);

        buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.buttonpressed);

        setContentView(R.layout.feedback);

        initHandler();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes any open alert and the loader as the activity goes away; loader is set to null so
        // the null check stops a second dismiss.
        dismissAlert();
        try {
            if(loader!=null){
                loader.dismiss();
                loader=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeated on every resume, so the registration is renewed each time this screen comes
        // back to the front.
        gameController.connectionManager.activity = Feedback.this;

        gameController.connectionManager.context = Feedback.this;

        ConnectionManager.setHandler(messageHandler);
    }

    private void dismissAlert() {
        try {
            // Only a showing dialog is cancelled, but the reference is cleared either way.
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.cancel();
                }
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions from the loader, including the null loader after onDestroy, are printed rather
     * than thrown.
     */
    public void setLoaderProgress(int progress) {
        try {
            loader.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

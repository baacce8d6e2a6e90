/*
 * Lets the player report another user: shows the reported user's name and picture from intent
 * extras, takes one of four radio-button reasons plus a non-blank message, and emits the report as
 * "FM". onCreate reads the extras, builds views, handler and image options, then loads the
 * picture. onResume registers the handler with ConnectionManager. A 3477 reply shows a
 * confirmation that closes the screen, 70 and 71 show and hide the loader, and messages other than
 * 70 and 71 are copied to PlayScreen.
 */
package com.welritia.indianrummy.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dialog.popup.ConsDialog;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ReportUser extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener 
{
	AppUtils utils = AppUtils.getInstance();
	Button closeButton,submitButton;
	TextView utext;
	ImageView profileImage;
	EditText emessage;
	Typeface typeface;
	Handler handler;
	Animation buttonAnimation;
	/**
	 * Reused across submits; each submit overwrites the same keys.
	 */
	JSONObject reportdata=new JSONObject();
	RadioGroup reasonRG;
	String nm,pic,message;
	/**
	 * Filled crosswise in onCreate (screenWidth takes displayHeight), matching the 720/1280 bases
	 * of the scale helpers.
	 */
	int screenWidth,screenHeight;
	DisplayImageOptions optionsRectRounded;
	/**
	 * Replaced in onCreate by the "id" extra, which is null if the extra is absent.
	 */
	private String uid="";
	LoaderDialog loader;
	private SoundManager dialogFactory;
	private ConsDialog alertDialog;


	/**
	 * Text sizes scale from a 1280 base. Example: 28 at screenHeight 1080 gives 1080*28/1280=23
	 * px.
	 */
	private void initViews()
	{
		typeface=utils.fontTypeface;
		buttonAnimation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.buttonpressed);
		closeButton = (Button)findViewById(R.id.btnClose);
		closeButton.setTypeface(typeface);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));
		closeButton.setOnClickListener(this);

		profileImage = (ImageView)findViewById(R.id.ivProfilePic);

		submitButton = (Button)findViewById(R.id.btnSubmit);
		submitButton.setTypeface(typeface);
		submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));
		submitButton.setOnClickListener(this);

		RadioButton radioBtn;
		reasonRG = (RadioGroup)findViewById(R.id.radioGroup1);
		reasonRG.setOnCheckedChangeListener(this);

		radioBtn = (RadioButton)findViewById(R.id.radio0);
		radioBtn.setTypeface(typeface);
		radioBtn.setPadding(scaleHeight(14), 0, 0, 0);
		radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));

		radioBtn = (RadioButton)findViewById(R.id.radio1);
		radioBtn.setTypeface(typeface);
		radioBtn.setPadding(scaleHeight(14), 0, 0, 0);
		radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));

		radioBtn = (RadioButton)findViewById(R.id.radio2);
		radioBtn.setTypeface(typeface);
		radioBtn.setPadding(scaleHeight(14), 0, 0, 0);
		radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));

		radioBtn = (RadioButton)findViewById(R.id.radio3);
		radioBtn.setTypeface(typeface);
		radioBtn.setPadding(scaleHeight(14), 0, 0, 0);
		radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleHeight(28));

		utext = (TextView)findViewById(R.id.tvUserName);
		utext.setTypeface(typeface);
		utext.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));

		TextView textView = (TextView)findViewById(R.id.tvTitle);
		textView.setTypeface(typeface);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(36));

		TextView textView1 = (TextView)findViewById(R.id.tvMessageText);
		textView1.setTypeface(typeface);
		textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));

		emessage = (EditText) findViewById(R.id.etReportMessage);
		// Horizontal padding uses scaleHeight and vertical uses scaleWidth because of the
		// crosswise screen sizes.
		emessage.setPadding(scaleHeight(20),scaleWidth(20),scaleHeight(20),scaleWidth(20));
		emessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(28));
		emessage.setTypeface(typeface);
	}

	private void createHandler()
	{
		handler = new Handler(new Handler.Callback() 
		{

			public boolean handleMessage(Message msg) 
			{

				// Server acknowledgement of the report.
				if(msg.what == 3477) 
				{
					Logger.log("Activity_ReportUser", msg.obj.toString());
					showAlert("We have recorded your Report and will take necessary actions !","Report User",true);
				}

				// This chain is separate from the check above, so a 3477 message also falls into
				// the final else and is forwarded to PlayScreen.
				if(msg.what == 70)
				{
					try 
					{
						showLoaderText(new JSONObject(msg.obj.toString()).getString("message"));
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else if(msg.what == 71) 
				{
					hideLoader(0);
				}
				else
				{
					if (PlayScreen.messageHandler != null) 
					{
						// A fresh copy is sent because the message being dispatched cannot be
						// queued again.
						Message msgCopy = new Message() ;
						msgCopy.copyFrom(msg);
						PlayScreen.messageHandler.sendMessage(msgCopy);
					}
				}
				return false;
			}
		});
	}
	/**
	 * A null, "null" or empty picture shows the placeholder. A path containing "uploads" but not
	 * "amazonaws.com" is treated as relative and prefixed with zoneCode. Any other value is loaded
	 * as given.
	 */
	private void loadProfilePic() 
	{
		utext.setText(nm);
		if (pic == null || pic.equals("null") || pic.equals("")) 
		{
			profileImage.setImageResource(R.drawable.photo_profile);
		} 
		else 
		{
			if(utils.networkHelper.imageUrlListener!=null)
				utils.networkHelper.imageUrlListener.onImageUrl(pic);
			if (pic.contains("uploads") && !pic.contains("amazonaws.com"))
			{
				ImageLoader.getInstance().displayImage(utils.zoneCode+pic, profileImage,optionsRectRounded);
				profileImage.setBackgroundResource(R.drawable.p_imagebk);
			}
			else 
			{
				ImageLoader.getInstance().displayImage(pic, profileImage,optionsRectRounded);
				profileImage.setBackgroundResource(R.drawable.p_imagebk);
			}
		}
	}
	/**
	 * Vertical margins use scaleWidth and horizontal ones scaleHeight, following the crosswise
	 * screen sizes.
	 */
	private void adjustLayout()
	{
		LinearLayout.LayoutParams rllp = (LinearLayout.LayoutParams) findViewById(R.id.llTemp1).getLayoutParams();
		rllp.topMargin = scaleWidth(20);


		LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) findViewById(R.id.ivProfilePic).getLayoutParams();
		llp.width = scaleHeight(200);
		llp.height = scaleHeight(200);
		llp.bottomMargin = scaleWidth(10);
		llp.topMargin = scaleWidth(10);
		llp.rightMargin = scaleHeight(10);
		llp.leftMargin = scaleHeight(10);

		LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) findViewById(R.id.tvUserName).getLayoutParams();
		llp1.topMargin = scaleWidth(10);

		LinearLayout.LayoutParams llp6 = (LinearLayout.LayoutParams) findViewById(R.id.llTemp2).getLayoutParams();
		llp6.leftMargin = scaleHeight(120);

		RadioGroup.LayoutParams rlp1 = (RadioGroup.LayoutParams) findViewById(R.id.radio0).getLayoutParams();
		rlp1.topMargin = scaleWidth(16);

		RadioGroup.LayoutParams rlp2 = (RadioGroup.LayoutParams) findViewById(R.id.radio1).getLayoutParams();
		rlp2.topMargin = scaleWidth(16);

		RadioGroup.LayoutParams rlp3 = (RadioGroup.LayoutParams) findViewById(R.id.radio2).getLayoutParams();
		rlp3.topMargin = scaleWidth(16);

		RadioGroup.LayoutParams rlp4 = (RadioGroup.LayoutParams) findViewById(R.id.radio3).getLayoutParams();
		rlp4.topMargin = scaleWidth(16);

		LinearLayout.LayoutParams llp7 = (LinearLayout.LayoutParams) findViewById(R.id.llTemp3).getLayoutParams();
		llp7.leftMargin = scaleHeight(120);
		llp7.rightMargin = scaleHeight(120);
		llp7.topMargin = scaleWidth(60);

		LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) findViewById(R.id.tvMessageText).getLayoutParams();
		llp3.bottomMargin = scaleWidth(10);


		LinearLayout.LayoutParams llp9 = (LinearLayout.LayoutParams) findViewById(R.id.btnSubmit).getLayoutParams();
		llp9.topMargin = scaleWidth(14);

	}

	public int scaleWidth(int widthDensity)
	{
		return (screenWidth * widthDensity / 720);
	}

	public int scaleHeight(int heightDensity)
	{
		return (screenHeight * heightDensity / 1280);
	}

	@Override
	public void onClick(View v) 
	{
		// Close and submit are checked separately, and each plays the click sound and press
		// animation.
		if (v == closeButton) 
		{
			dialogFactory.playClickSound();
			v.startAnimation(buttonAnimation);
			finish();
			overridePendingTransition(0,R.anim.dialogue_scale_anim_exit);
		}

		if (v == submitButton)
		{
			dialogFactory.playClickSound();
			v.startAnimation(buttonAnimation);
			
			// The trimmed text is checked before the reason, so a blank message is reported first
			// even with no reason chosen.
			message = ""+emessage.getText().toString().trim();

			if (message.length() > 0)
			{

				// getCheckedRadioButtonId returns -1 when nothing in the group is selected.
				if (reasonRG.getCheckedRadioButtonId() == -1) 
				{
					// no radio buttons are checked
					showAlert("Please select a reason !","Report User", false);
				} 
				else 
				{
					// one of the radio buttons is checked
					int radioButtonId = reasonRG.getCheckedRadioButtonId();
					// The checked id is turned into a child index and back into the RadioButton so
					// its label can be sent as the reason.
					View radioButton = reasonRG.findViewById(radioButtonId);
					int idx = reasonRG.indexOfChild(radioButton);
					RadioButton r = (RadioButton) reasonRG.getChildAt(idx);
					String selectedtext = (String) r.getText();
					Logger.log("Activity_ReportUser", "Reason => "+selectedtext+" Message => "+message);
					JSONObject reportTo = new JSONObject();
					try 
					{
						// Payload shape: reportTo {reason, uid, un}, plus "det" "android" and
						// "FeedBackText". If a put fails, the report is still sent with whatever
						// was filled.
						reportTo.put("reason", selectedtext);
						reportTo.put("uid",uid);
						reportTo.put("un", nm);
						reportdata.put("reportTo",reportTo);
						reportdata.put("det","android");
						reportdata.put("FeedBackText",message);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}

					sendReport(reportdata);
				}

			}
			else 
			{
				showAlert("Message should not be blank !","Message", false);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Extras must be read before loadProfilePic, and initViews must run first so utext and
		// profileImage exist.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reportuser);
		dialogFactory = SoundManager.getInstance(this);
		screenWidth = utils.displayHeight;
		screenHeight = utils.displayWidth;
		loader = new LoaderDialog(this);
		Logger.log("Activity_ReportUser", " " +screenWidth+" "+screenHeight);
		DisplayImageOptions.Builder configRoundedBuilder = new DisplayImageOptions.Builder();

		// Profile images fade in over 1000 ms, use the placeholder while loading, for an empty URI
		// or on failure, are cached in memory and decoded as RGB_565.
		configRoundedBuilder.displayer(new FadeInBitmapDisplayer(1000));
		configRoundedBuilder.showImageOnLoading(R.drawable.photo_profile);
		configRoundedBuilder.showImageForEmptyUri(R.drawable.photo_profile);
		configRoundedBuilder.showImageOnFail(R.drawable.photo_profile);
		configRoundedBuilder.cacheInMemory(true);
		configRoundedBuilder.bitmapConfig(Bitmap.Config.RGB_565);
		optionsRectRounded = configRoundedBuilder.build();

		nm = getIntent().getStringExtra("username");
		pic = getIntent().getStringExtra("profilePic");
		uid = getIntent().getStringExtra("id");
		initViews();
		adjustLayout();
		createHandler();
		loadProfilePic();
	}

	/**
	 * Selection is read at submit time instead, so this listener does nothing.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) 
	{

	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();

		dismissAlert();
		try 
		{
			if (loader != null)
			{
				loader.dismissLoader();
				loader = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The handler is recreated if missing before it is registered, so ConnectionManager always
		// gets a non-null one here.
		if(handler == null)
			createHandler();
		utils.connectionManager.context=this;
		utils.connectionManager.activity=this;
		ConnectionManager.setHandler(handler);
	}

	/**
	 * With finishOnDone true, OK also closes this screen; otherwise the user stays to correct the
	 * form.
	 */
	private void showAlert(String message, String title, final boolean finishOnDone) 
	{
		dismissAlert();
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setFirstButton(getResources().getString(R.string.ok_only), () ->
		{
			if (finishOnDone)
			{
				Activity_ReportUser.this.finish();
				Activity_ReportUser.this.overridePendingTransition
						(0,R.anim.dialogue_scale_anim_exit);
			}
		});
		alertDialog = builder.create(this);
		alertDialog.show();
	}

	/**
	 * Cancels the dialog if visible and always drops the reference, so showAlert never stacks two
	 * alerts.
	 */
	private void dismissAlert() 
	{
		try 
		{
			if (alertDialog != null)
			{
				if (alertDialog.isShowing())
				{
					alertDialog.cancel();
				}
				alertDialog = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}

	/**
	 * Hides the loader after hideDelay. Errors such as the null loader left by onDestroy are
	 * swallowed.
	 */
	public void hideLoader(int hideDelay)
	{
		try 
		{
			loader.hideLoader(hideDelay);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the UI thread. The "" prefix turns a null message into the text "null" instead of
	 * passing null.
	 */
	private void showLoaderText(String message)
	{
		try 
		{
			runOnUiThread(new Runnable()
			{public void run() 
				{
					Logger.log("Activity_ReportUser", "<<<<<<<< LOADER SHOW IN LOGIN SCREEN: " + message );	
					loader.showLoader(""+message);
				}
			});
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Only emits; nothing shows the loader here, and the 3477 reply drives the confirmation.
	 */
	private void sendReport(JSONObject obj)
	{
		EmitManager.emit(obj,"FM");
	}
}

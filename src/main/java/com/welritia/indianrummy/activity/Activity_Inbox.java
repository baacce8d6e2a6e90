/*
 * Shows the player's inbox list and, on demand, a chat dialog, with every size scaled from a
 * 1280x720 reference layout. onCreate builds the views, scales them and creates the handler, in
 * that order. onResume then makes this activity the shared connection manager's activity and
 * context and hands that handler to ConnectionManager. It also shows a wait loader and emits the
 * two inbox requests, and it may start a reconnect. The chat dialog is built once on first use and
 * reused later, while its listeners are attached again each time it is shown.
 */
package com.welritia.indianrummy.activity;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.ChatAdapter;
import app.adapter.InboxAdapter;
import app.model.RequestData;
import app.model.TableItem;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class Activity_Inbox extends BaseActivity {

	/**
	 * Read from the "isFromTable" intent extra in onCreate, false when absent.
	 */
	boolean isFromTable;

	Animation buttonAnimation;
	Typeface typeface;
	
	/**
	 * Filled crosswise in onCreate: screenWidth takes appState.displayHeight and screenHeight
	 * takes appState.displayWidth, and each is used against its matching reference (720 or 1280)
	 * in scaleWidth/scaleHeight.
	 */
	int screenHeight,screenWidth;
	
	ImageView closeImage;
	TextView noDataText;
	InboxAdapter dataAdapter;
	ListView listView;
	
	public Handler handler;
	
	 ArrayList<RequestData> inboxMessages = new ArrayList<RequestData>();
	 ArrayList<RequestData> sentMessages = new ArrayList<RequestData>();
	 ArrayList<TableItem> chatHistory = new ArrayList<TableItem>();
	
	String chatDraft;
	
	LoaderDialog inboxLoader;
	String pendingMessage;
	
	SoundManager inboxHelper;
	
	ChatAdapter serverHelper;
	ArrayList<RequestData> pendingList = new ArrayList<RequestData>();
	
	AppUtils appState = AppUtils.getInstance();


	/*
	 * Set views
	 * */
	private void setupViews() {
		typeface=appState.fontTypeface;

		buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.buttonpressed);

		TextView  notification=(TextView) findViewById(R.id.notication_title);
		// Pixel size from the 1280 reference, e.g. screenHeight 1920 gives 1920*46/1280 = 69 px.
		notification.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(46));
		notification.setTypeface(typeface);

		TextView  headerText=(TextView) findViewById(R.id.inbox_patti);
		headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(32));
		headerText.setTypeface(typeface);

		closeImage=(ImageView)findViewById(R.id.close_btn);
		
		closeImage.setOnClickListener(new InboxCloseListener(this));
		
		noDataText=(TextView)findViewById(R.id.message_nulldata);
		noDataText.setTypeface(typeface);
		noDataText.setText(String.format("%s",getResources().getString(R.string.you_have_no_new_message_exclamation_mark)));
			
		
		// XLARGE is tested first because isLargeScreen matches only the exact LARGE bucket, so
		// sizes run 28, 20, then 14 sp.
		if(isXLargeScreen())
			noDataText.setTextSize(TypedValue.COMPLEX_UNIT_SP,28);
		else if(isLargeScreen())
			noDataText.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
		else
			noDataText.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

	}

	/**
	 * Null-safe, so it returns false before showChatDialog has ever run.
	 */
	final boolean isChatDialogShowing() {
		return chatDialog != null && chatDialog.isShowing();
	}

	/*
	 * Handler
	 * */
	private void createHandler() {
		// Must run before onResume, which passes this handler to ConnectionManager.
		handler = new Handler(new InboxMessageHandler(this));
	}

	FrameLayout chatFrame;
	TextView chatTitle;
	ListView chatList;
	EditText chatInput;
	Button closeChatButton;
	Button sendChatButton;
	Dialog chatDialog;

	final void showChatDialog() {
		// Views are looked up and sized only on the first call, and later calls reuse the same
		// dialog.
		if (chatDialog == null) {
			chatDialog = new Dialog(this, R.style.Theme_Transparent);
			chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			if (chatDialog.getWindow() != null) {
				WindowManager.LayoutParams params = chatDialog.getWindow().getAttributes();
				params.windowAnimations = R.style.DialogAnimation;
			}
			chatDialog.setContentView(R.layout.chatdialog);
			
			chatFrame=(FrameLayout) chatDialog.findViewById(R.id.frmMainFrame);
			
			chatTitle = (TextView) chatDialog.findViewById(R.id.tvTitle);
			chatList = (ListView) chatDialog.findViewById(R.id.lvMessages);

			chatInput = (EditText) chatDialog.findViewById(R.id.etChatMessage);
		
			closeChatButton = (Button) chatDialog.findViewById(R.id.btnClose);
			sendChatButton = (Button) chatDialog.findViewById(R.id.btnSend);
			
			
			
			// Integer math multiplies before dividing to keep precision, e.g. screenHeight 1920
			// gives w = 1155 and h = 670*1155/770 = 1005.
			int w = 770*screenHeight/1280; 
			int h = 670*w/770;
			
			
			
			FrameLayout.LayoutParams mainFrameParams=new FrameLayout.LayoutParams(w, h,Gravity.CENTER);
			chatFrame.setLayoutParams(mainFrameParams);
			
		
			
			// With w = 1155: textw = 814 and texth = 56*814/543 = 83.
			int textw = 543 * w/770; 
			int texth = 56 * textw/543;

			FrameLayout.LayoutParams textParams=new FrameLayout.LayoutParams(textw, texth,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			// Vertical margins are taken against a 532 base rather than the 670 used for h.
			textParams.bottomMargin = 82*h/532;
			chatInput.setLayoutParams(textParams);
			
			// listw always equals w; listh = 400*w/770, e.g. 600 for w = 1155.
			int listw = 770 * w/770; 
			int listh = 400 * listw/770;

			FrameLayout.LayoutParams listParams=new FrameLayout.LayoutParams(listw, listh,Gravity.CENTER_HORIZONTAL);
			listParams.topMargin = 85*h/532;
			chatList.setLayoutParams(listParams);
			
			
			
			// With w = 1155: btnw = 262 and btnh = 85*262/175 = 127; both buttons share this size.
			int btnw = 175 * w/770; 
			int btnh = 85 * btnw/175;
			LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(btnw, btnh);
			closeChatButton.setLayoutParams(buttonParams);
			
			LinearLayout.LayoutParams sendParams=new LinearLayout.LayoutParams(btnw, btnh);
			sendParams.leftMargin = 21*w/770;
			sendChatButton.setLayoutParams(sendParams);
			
			
			
			// Fonts go through scaleFontSize, which reads appState.displayWidth directly rather
			// than screenHeight.
			chatTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(32));
			chatInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));
			
			int paddingBottom = 5*w/770; 

			chatInput.setPadding(paddingBottom, paddingBottom, paddingBottom, paddingBottom);

			
			closeChatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));
			
			sendChatButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleFontSize(28));

			chatTitle.setTypeface(typeface);
			chatInput.setTypeface(typeface);
			
			closeChatButton.setTypeface(typeface);
			sendChatButton.setTypeface(typeface);

		
		}

		// Runs on every call, so each show replaces the previous listeners with new ones.
		closeChatButton.setOnClickListener(new InboxDismissClickListener(this));
		sendChatButton.setOnClickListener(new ChatSendClickListener(this));

		

		chatInput.setOnEditorActionListener(new SendOnEnterListener(this));

		// Showing a dialog for a finishing activity can throw, so it is skipped then, as it is if
		// the dialog is already showing.
		if (chatDialog != null && !chatDialog.isShowing() && !isFinishing()) {
			chatDialog.show();
		}
	}


	final void scrollChatToEnd() {
		// Posting defers the scroll until the list's queued work, such as a pending layout, has
		// run.
		chatList.post(new ScrollToEndRunnable(this));
	}


	/*
	 * Scale views
	 * */
	private void scaleLayout() {
		// e.g. screenHeight 1920: width 1345, height 1345*70/897 = 104, top margin 10*104/70 = 14.
		int headerwidth = scaleHeight(897);
		int headerheight = headerwidth * 70 / 897;

		// The cast requires the header's parent to be a ConstraintLayout, otherwise a
		// ClassCastException is thrown.
		ViewGroup.MarginLayoutParams marginLayoutParam = (ConstraintLayout.LayoutParams) findViewById(R.id.inbox_patti)
				.getLayoutParams();
		marginLayoutParam.width = headerwidth;
		marginLayoutParam.height = headerheight;
		marginLayoutParam.topMargin = (10*headerheight/70);

		ViewGroup.MarginLayoutParams marginLayoutParam1 = (ConstraintLayout.LayoutParams) findViewById(R.id.listView1)
				.getLayoutParams();	
		// Height and bottom margin scale with screenWidth/720, while the side margins scale with
		// screenHeight/1280.
		marginLayoutParam1.height = scaleWidth(520);
		marginLayoutParam1.leftMargin = scaleHeight(16);
		marginLayoutParam1.rightMargin = scaleHeight(16);
		marginLayoutParam1.bottomMargin = scaleWidth(10);


		
	}

	public boolean isLargeScreen()
	{
		// Masks the size bits of screenLayout, so XLARGE screens return false here.
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbox_avtivity);

		inboxHelper = SoundManager.getInstance(Activity_Inbox.this);
		
		inboxLoader=new LoaderDialog(this);

		// The swap here is matched by the reference bases in scaleWidth and scaleHeight.
		screenWidth=appState.displayHeight;
		screenHeight=appState.displayWidth;

		isFromTable = getIntent().getBooleanExtra("isFromTable", false);
		
		setupViews();

		scaleLayout();

		createHandler();

		listView=(ListView)findViewById(R.id.listView1);
	

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Exceptions from dismissing are caught and logged so destruction continues.
		try{
			if(inboxLoader!=null){
				inboxLoader.dismiss();
				// After this, removeMessage hits a NullPointerException, which its own catch logs.
				inboxLoader=null;
			}
			if(chatDialog!=null && chatDialog.isShowing()){
				chatDialog.dismiss();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}

	}


	/*
	 * Request result on resume
	 * */

	@Override
	protected void onResume() {
		super.onResume();
		
		// This activity becomes the shared connection manager's current activity and context on
		// every resume.
		appState.connectionManager.activity = this;
		appState.connectionManager.context = this;

		ConnectionManager.setHandler(handler);

		// The inbox is requested again on every resume, not only the first.
		requestInbox();

		// Reconnects only when an update is flagged, no connect is in progress, the user is logged
		// in and the socket is down. It then clears the flag and returns.
		if(appState.isUpdating && !appState.connectionManager.isConnecting){
			if(PreferenceManager.isLoggedIn() && !appState.connectionManager.isConnected()){
				showMessage(getResources().getString(R.string.PleaseWait));
				ConnectionHelper.reset();
				appState.connectionManager.connect();
				appState.isUpdating =false;
				return;
			}

		}

	}

	/*
	 * Scale views
	 * */
	private int scaleWidth(int h) {
		// e.g. screenWidth 1080 and h 520 give 1080*520/720 = 780.
		h = screenWidth*h / 720;
		return h;
	}

	private int scaleHeight(int w) {
		w = screenHeight*w / 1280;
		return w;
	}

	private float scaleFontSize(float fontSize) {
		// Fall back to the reference width when the display width is not set yet
		if (appState.displayWidth == 0) {
			appState.displayWidth = 1280;
		}
		// e.g. displayWidth 1920 turns 28 into 1920*28/1280 = 42.
		fontSize = appState.displayWidth * fontSize/1280;
		return fontSize;
	}

	public boolean isXLargeScreen()
	{
		return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==  Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	void showMessage(final String message) {

		try{
			// Runs on the UI thread, so it may be called from background threads; failures to post
			// are only logged.
			runOnUiThread(new InboxLoaderTask(this, message));
		}catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	/*
	 * Request inbox data
	 * */

	public void requestInbox(){
		showMessage(getResources().getString(R.string.PleaseWait));
		// Both requests carry an empty JSON payload and are emitted in this order after the loader
		// is shown.
		EmitManager.emit(new JSONObject(), "GGCH");
		EmitManager.emit(new JSONObject(), "GCMC");
	}

	public void removeMessage(final int deletePosition){
		try{
			// Delegates removal to the loader dialog by position; any failure, including a null
			// loader, is logged.
			inboxLoader.removeItem(deletePosition);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}

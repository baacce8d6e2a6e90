/*
 * Shows the player's pending inbox requests (chips sent or asked for, buddy requests, friend
 * invites, table invites) in a list and answers them over the socket connection. onResume points
 * ConnectionManager at this activity's Handler and emits "NRD". The reply comes back as EVENT_NRD,
 * is parsed into a RequestAdapter, and the loader is hidden. Accepting or rejecting emits "HALLR",
 * lowers the shared AppUtils lobbyCount and asks for the list again. A table invite either starts
 * PlayScreen or, when this screen was opened from a table, is handed to PlayScreen's handler
 * before closing.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.adapter.RequestAdapter;
import dialog.popup.ConsDialog;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.ConnectionManager;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.LoaderDialog;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.SoundManager;
import com.welritia.indianrummy.utils.PreferenceManager;
import com.welritia.indianrummy.utils.ConnectionHelper;
import com.facebook.CallbackManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Notification extends BaseActivity 
{
	/**
	 * Set from the "isFromTable" extra; decides whether joining a table starts a new PlayScreen or
	 * hands the invite to the one already running.
	 */
	boolean fromTable;
	Typeface typeface;
	
	Animation buttonAnimation;
	ImageView closeButton;
	TextView titleView,emptyText;
	ListView listView;
	LoaderDialog loader;
	JSONArray requests;
	RequestAdapter adapter;
	GameRequestDialog shareDialog;
	CallbackManager callbackManager;
	public Handler handler;
	/**
	 * Only used here to play the button click sound.
	 */
	SoundManager dialogFactory;
	private ConsDialog leaveDialog;
	private ConsDialog alertDialog; 
	 /**
	  * Filled crosswise from AppUtils (screenWidth takes displayHeight), so scaleWidth and
	  * scaleHeight divide these by 720 and 1280 respectively.
	  */
	 int screenHeight,screenWidth; 
	AppUtils gameState = AppUtils.getInstance();
	/**
	 * When true and opened from a table, joining a table skips the leave-game confirmation.
	 */
	private boolean watchingMode = false;

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data)
 	{
		super.onActivityResult(requestCode, responseCode, data);
		// Passes the result to the Facebook CallbackManager so the ShareCallback registered in
		// showShareDialog learns how the game request dialog ended.
		callbackManager.onActivityResult(requestCode, responseCode, data);
	 }
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		callbackManager = CallbackManager.Factory.create();
		setContentView(R.layout.inbox_avtivity);
		dialogFactory = SoundManager.getInstance(this);
		loader = new LoaderDialog(this);
		// Deliberately crosswise: width gets displayHeight and height gets displayWidth, matching
		// the 720/1280 bases in the scale helpers.
		screenWidth=gameState.displayHeight;
		screenHeight=gameState.displayWidth;
		typeface= gameState.fontTypeface;
		
		if(getIntent().hasExtra("isFromTable")){
			fromTable = getIntent().getBooleanExtra("isFromTable", false);
		}
		if(getIntent().hasExtra("isWatchingMode")){
			watchingMode = getIntent().getBooleanExtra("isWatchingMode", false);
		}
		// Both calls use scaleHeight/scaleWidth, so the screen sizes above must already be set.
		initViews();
		adjustLayout();
		createHandler();
		titleView=(TextView)findViewById(R.id.notication_title);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(46)); 
		titleView.setTypeface(typeface);
		titleView.setText(String.format("%s", getResources().getString(R.string.notifications_only)));
		// listView is only used in parseNotifications, which runs after the NRD reply that
		// onResume triggers, so assigning it here is early enough.
		listView = (ListView)findViewById(R.id.listView1);
		
		
	}
	
	private void createHandler() 
	{
		
		// Code 70 shows the loader with the "message" field of the JSON in msg.obj; 71 hides it at
		// once; the named events and a few server codes are handled below.
		handler = new Handler(new Handler.Callback() 
		{	
			public boolean handleMessage(Message msg) 
			{
				if(msg.what == 70)
				{
					try 
					{
						showLoaderText(new JSONObject(msg.obj.toString()).getString("message"));
						
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(msg.what == 71) 
				{
					showLoader(0);
					
				}
				else 
				{
					switch (msg.what) 
					{
					case MyEvents
					.EVENT_CONNECTED:
						break;
					case MyEvents
					.EVENT_RECONNECT:
						dismissAlertDialog();
						break;
					case MyEvents
					.EVENT_NETWORK_UNAVAILABLE:
						loader.dismissLoader();
						break;
					case MyEvents
					.EVENT_NRD:
					 	parseNotifications(msg.obj.toString());
						showLoader(0);
						break;
					case MyEvents
					.EVENT_RELOGIN:
						showLoaderText(getResources().getString(R.string.PleaseWait));
						ConnectionHelper.reset();
						gameState.reConnected=true;
						gameState.connectionManager.connect();
						break;
					case 1056:
					case 510:
						// These two codes are handled entirely by NotificationHandlerCallback, and
						// its return value becomes this handler's.
						return new NotificationHandlerCallback(Activity_Notification.this).handleMessage(msg);
					case 1097:
						// A table invite pushed by the server; msg.obj must already be a
						// JSONObject, not a string. Afterwards the dashboard gets 1978.
						JSONObject obj = (JSONObject) msg.obj;
						
						Activity_Notification.this.handleJoinTable(obj);
						 
						 Message message = new Message();
							message.what = 1978;
							if (Dashboard_new.messageHandler != null)
								Dashboard_new.messageHandler.sendMessage(message);
						break;
					default:
						if (PlayScreen.messageHandler != null)
						{
							// A new Message is built because the one being dispatched is still in
							// use by this Looper and cannot be sent again.
							Message msg2=new Message();
							msg2.copyFrom(msg);
							PlayScreen.messageHandler.sendMessage(msg2);
						}
						break;
					}
				}
				// Returning false lets the Handler's own handleMessage run too, which does nothing
				// for a plain Handler.
				return false;
			}
		});

	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Routes connection callbacks and dialogs to this screen while it is in front.
		gameState.connectionManager.activity=this;
		gameState.connectionManager.context=this;
		ConnectionManager.setHandler(handler);
		// The list is reloaded on every resume, so it is fresh after returning from another
		// screen.
		requestNotifications();
		// Reconnects only when an update was flagged, no connect is in progress, the user is
		// logged in and the socket is down; the flag is then cleared so it runs once.
		if(gameState.isUpdating && !gameState.connectionManager.isConnecting &&  PreferenceManager.isLoggedIn()  && !gameState.connectionManager.isConnected())
		{
			showLoaderText(getResources().getString(R.string.PleaseWait));
			ConnectionHelper.reset();
			gameState.connectionManager.connect();
			gameState.isUpdating=false;
		}
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	
	
	
	/**
	 * Opens a Facebook game request to the single recipient in key. Type "askfor" uses ASKFOR, and
	 * any other value uses SEND. The only caller shown passes "send" when answering an "ask"
	 * request.
	 */
	protected void showShareDialog(String key,String Id,String type) 
	{
		shareDialog = new GameRequestDialog(Activity_Notification.this);
		shareDialog.registerCallback(callbackManager,new ShareCallback(this, Id, type));
		 String dialogMessageText;
		 GameRequestContent.ActionType actionType;
		 if(type.equals("askfor")) { actionType = GameRequestContent.ActionType.ASKFOR; dialogMessageText = "Requested Chips in Indian Rummy Multiplayer"; }
		 else {actionType = GameRequestContent.ActionType.SEND; dialogMessageText = "Sent you Chips in Indian Rummy Multiplayer";}
	     
		 String friendsIdList[] = { key };
		 GameRequestContent.Builder builder = new GameRequestContent.Builder();
		 builder.setMessage(dialogMessageText);
		 builder.setRecipients(Arrays.asList(friendsIdList));
		 builder.setActionType(actionType);
		 builder.setObjectId(PreferenceManager.requestData);

	     GameRequestContent requestContent = builder.build();
	    shareDialog.show(requestContent);
		
	}

	
	/**
	 * Acts on the request at position according to its "t" field, then always reloads the list. A
	 * missing "t" throws JSONException to the caller before anything is emitted.
	 */
	protected void handleRequest(int position) throws JSONException 
	{
		JSONObject notification = requests.getJSONObject(position);
		// Chip gifts and buddy requests are accepted directly with accepted=1.
		if(notification.getString("t").equals("send") || notification.getString("t").equals("buddyReq"))
		{
			JSONObject obj = new JSONObject();
			try 
			{
				obj.put("_id",notification.getString("_id"));
				obj.put("accepted",1);
				EmitManager.emit(obj, "HALLR");
				gameState.lobbyCount--;
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(notification.getString("t").equals("joinTable"))
		{
			Logger.log("Activity_Notification", "NOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO => "+gameState.lobbyCount);
			
			// The counter is lowered before handleJoinTable, so it drops even if that path then
			// declines for lack of chips.
			gameState.lobbyCount--;
			Logger.log("Activity_Notification", "NOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOOO => "+gameState.lobbyCount);
			handleJoinTable(notification);
		}
		else 
		{
			if(notification.get("t").equals("ask")) 
			{
				// Answers a chip request by opening the send dialog toward the sender's "sfid". No
				// HALLR is emitted and lobbyCount is unchanged.
				showShareDialog(notification.getString("sfid"), notification.getString("s"), "send");
			}
			else if(notification.get("t").equals("ifs"))
			{
				// "ifs" is answered with accepted=0, carrying "un" and "s" back with the id.
				JSONObject obj = new JSONObject();
				try 
				{
					obj.put("_id",notification.getString("_id"));
					obj.put("un",notification.getString("un"));
					obj.put("accepted",0);
					obj.put("s",notification.getString("s"));
					EmitManager.emit(obj, "HALLR");
					gameState.lobbyCount--;
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		try 
		{
			// Reload is wrapped so a failure here does not escape after the reply was already
			// emitted.
			requestNotifications();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		} 
	}
	
	/**
	 * Declines or accepts a table invite after a chip check on hitTime against the boot value
	 * "bv". Example with bv=100 and fontSize=4: for gt "PoolMode" with hitTime 500, the first
	 * clause is false, so it accepts. For any other gt, hitTime 800 (≤ 100*4*2) declines and 801
	 * accepts.
	 */
	private void handleJoinTable(JSONObject obj)
	{
		Logger.log("Activity_Notification", "=>>>>>>>>>>>>>>>>>>>>"+obj.toString());
		
		try
		{	
			boolean equalsIgnoreCase = (obj.optString("gt")).equalsIgnoreCase("DealMode");
			boolean equalsIgnoreCase1 = (obj.optString("gt")).equalsIgnoreCase("PoolMode");
			// Not enough chips for this table's boot value
			if ((!equalsIgnoreCase && !equalsIgnoreCase1 || gameState.hitTime < obj.getLong("bv")) &&
					gameState.hitTime <= obj.getLong("bv") * gameState.fontSize * 2L)
			{
				try 
				{
					JSONObject obj2 = new JSONObject();
					// The decline is emitted before the alert, and that alert closes this screen
					// on OK.
					obj2.put("_id",obj.getString("_id"));
					obj2.put("accepted",0);
					EmitManager.emit(obj2, "HALLR");
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				showAlert("You don't have enough chips to play on this table!", true,"Out Of Chips");
			}
			else 
			{
				// Acceptance payload. If a put fails, the partially filled object is still sent
				// on.
				JSONObject obj1 = new JSONObject();
				try 
				{
					obj1.put("accepted",1);
					obj1.put("_id",obj.getString("_id"));
					obj1.put("bv",obj.getLong("bv"));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				// From the lobby: start PlayScreen with the acceptance as "data" and "en" HALLR,
				// then close this screen.
				if(!fromTable )
				{
					Intent intent = new Intent(this, PlayScreen.class);
					intent.putExtra("data",obj1.toString());
					intent.putExtra("en","HALLR");
					startActivity(intent);
					overridePendingTransition(android.R.anim.slide_in_left, 0);
					finish();
				}
				else 
				{
					if(watchingMode){
						// Already at a table as a watcher: flag the switch and give PlayScreen the
						// original invite as 1095 without asking.
						gameState.isSplit=true;
						if (PlayScreen.messageHandler != null)
						{
							Message msg2=new Message();
							msg2.what = 1095;
							msg2.obj = obj;
							PlayScreen.messageHandler.sendMessage(msg2);
						}
						finish();
						overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
						dismissLeaveDialog();
					}else{
						// Seated at a table: the player must confirm leaving before the invite is
						// passed on.
						showLeaveDialog(obj);
					}
				}
				
			}
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	/**
	 * Rejects the request at position with accepted=0. The emit, counter decrement and reload
	 * still happen if reading "_id" failed, in which case the payload has no id.
	 */
	protected void rejectRequest(int position) 
	{
		JSONObject notification = new JSONObject();	
		try 
		{
			notification.put("_id", requests.getJSONObject(position).get("_id"));
			notification.put("accepted",0);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		EmitManager.emit(notification, "HALLR");
		gameState.lobbyCount--;
		requestNotifications();
	}
	

	/**
	 * OK performs the same hand-off as the watching-mode path. Cancel has no action, so the player
	 * stays on this screen with the list.
	 */
	private void showLeaveDialog(final JSONObject object) 
	{
		dismissLeaveDialog();
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(getResources().getString(R.string.leave_game));
		builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_leave_this_game_question_mark));
		builder.setFirstButton(getResources().getString(R.string.OK), () ->
		{
			gameState.isSplit=true;
			if (PlayScreen.messageHandler != null)
			{
				Message msg2=new Message();
				msg2.what = 1095;
				msg2.obj = object;
				PlayScreen.messageHandler.sendMessage(msg2);
			}
			finish();
			overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
		});
		builder.setSecondButton(getResources().getString(R.string.Cancel), null);
		leaveDialog = builder.create(this);
		leaveDialog.show();
	}
	
	/**
	 * The inbox strip keeps an 897×59 ratio scaled from screenHeight. Example, screenHeight 1080:
	 * width 1080*897/1280=756, height 756*59/897=49, top margin 49*30/59=24.
	 */
	private void adjustLayout()
	{
		int inboxWidth = scaleHeight(897);
		int inboxHeight = inboxWidth * 59 / 897;
		ConstraintLayout.LayoutParams inboxLP = (ConstraintLayout.LayoutParams) findViewById(R.id.inbox_patti).getLayoutParams();
		inboxLP.height = inboxHeight;
		inboxLP.width = inboxWidth;
		inboxLP.topMargin = inboxHeight * 30 / 59;
		ConstraintLayout.LayoutParams listViewLP = (ConstraintLayout.LayoutParams) findViewById(R.id.listView1).getLayoutParams(); 
		listViewLP.height= scaleWidth(640);
		listViewLP.leftMargin=scaleHeight(16);
		listViewLP.rightMargin=scaleHeight(16);
	}
	/**
	 * Despite its name this hides the loader after the given delay. Exceptions are swallowed,
	 * including the null loader left by onDestroy.
	 */
	public void showLoader(int time)
	{
		try 
		{
			loader.hideLoader(time);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dialogs are closed here so no window outlives the activity; the loader is nulled after
	 * dismissal.
	 */
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		dismissLeaveDialog();
		dismissAlertDialog();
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
	
	/**
	 * The reference is cleared whether or not the dialog was still showing.
	 */
	private void dismissLeaveDialog()
 	{
		try 
		{
			if (leaveDialog != null)
			{
				if (leaveDialog.isShowing())
			    leaveDialog.dismiss();
				leaveDialog = null;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Integer scaling from a 720 base. Example: screenWidth 1920 and 640 gives 1920*640/720=1706.
	 */
	private int scaleWidth(int widthDensity)
	{
		return (screenWidth * widthDensity / 720);
	}

	private int scaleHeight(int heightDensity)
	{
		return (screenHeight * heightDensity / 1280);
	}
	
	private void dismissAlertDialog() 
	{
		try 
		{
			// The reference is cleared only when the dialog was showing; showAlert replaces it
			// anyway.
			if (alertDialog != null && alertDialog.isShowing())
			{
				alertDialog.cancel();
				alertDialog = null;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	/**
	 * The dialog cannot be cancelled and has no close button, so OK is the only way out; with
	 * dismiss=true, OK also closes this screen.
	 */
	private void showAlert(String message,final boolean dismiss,String title) 
	{
		dismissAlertDialog();
		ConsDialog.Builder builder = new ConsDialog.Builder();
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable2(false);
		builder.setShowCloseButton(false);
		builder.setFirstButton(getResources().getString(R.string.OK), () ->
		{
			dialogFactory.playClickSound();
			if (dismiss)
			{
				finish();
				overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
			}
		});
		alertDialog = builder.create(this);
		alertDialog.show();
	}

	public void requestNotifications()
	{
		// Nothing here hides the loader. The list's arrival (EVENT_NRD), the 71 message or EVENT_NETWORK_UNAVAILABLE does.
		showLoaderText(getResources().getString(R.string.PleaseWait));
		JSONObject obj = new JSONObject();
		// Empty payload; the server's answer arrives in the handler as EVENT_NRD.
		EmitManager.emit(obj, "NRD");
	}
	
	/**
	 * Reads data.requests and marks in showHead the first item of each known type, so the adapter
	 * can start a section there. Example: types [send, send, ask, joinTable] give [true, false,
	 * true, true]. Unknown types stay false. A missing "sent" array throws and aborts the whole
	 * update.
	 */
	protected void parseNotifications(String notificationData) 
	{
		try 
		{
			JSONObject resData = new JSONObject(notificationData);
			
			requests = resData.getJSONObject("data").getJSONArray("requests");
			resData.getJSONObject("data").getJSONArray("sent");
			boolean showHead[] = new boolean[requests.length()];
			int typeIndex = 0;
			int sendCount =0 , askForCount = 0 , joinTableCount = 0,buddyCount=0,ifsCount=0,inviteCount=0;
			
			if(requests.length() > 0)
			{
				emptyText.setVisibility(View.GONE);
				for(int i = 0;i<requests.length() ; i++)
				{
					String t = requests.getJSONObject(i).getString("t");
					switch (t) 
					{
					case "send":
						typeIndex = 1;
						break;
					case "buddyReq":
						typeIndex = 3;
						break;
					case "ask":
						typeIndex = 2;
						break;
					case "joinTable":
						typeIndex = 0;
						break;
					case "invitefriend":
						typeIndex = 5;
						break;
					case "ifs":
						typeIndex = 4;
						break;
					default:
						typeIndex = -1;
						break;
					}
					switch (typeIndex)
					{
					case 0:
						showHead[i] = ((++joinTableCount)==1);
						break;
					case 1:
						showHead[i] = ((++sendCount)==1);
						break;
					case 2:
						showHead[i] = ((++askForCount)==1);
						break;
					case 3:
						showHead[i] = ((++buddyCount)==1);
						break;
					case 4:
						showHead[i] = ((++ifsCount)==1);
						break;
					case 5:
						showHead[i] = ((++inviteCount)==1);
						break;
					}
				}
				Logger.log("Activity_Notification", "<<<<<<<<<AAAAAAAAAAAA:"+requests.toString() );
				
				adapter = new RequestAdapter(this, requests, showHead, handler);
				listView.setAdapter(adapter);
				
				if(requests.length() <= 0)
				{
					listView.setAdapter(null);
					emptyText.setText(String.format("%s", getResources().getString(R.string.no_new_notification)));
					 gameState.lobbyCount=0;
					emptyText.setVisibility(View.VISIBLE);
				}
			}
			else 
			{
				// Empty list: clear the adapter, show the empty message and zero the shared
				// request counter.
				listView.setAdapter(null);
				emptyText.setText(String.format("%s", getResources().getString(R.string.no_new_notification)));
				gameState.lobbyCount=0;
				emptyText.setVisibility(View.VISIBLE);
			}
 			// Both screens are notified after every successful parse, including the empty case; a
 			// parse exception skips these messages.
 			Message msg1 = new Message();
 			msg1.what = 1978;
 			if (Dashboard_new.messageHandler != null)
			Dashboard_new.messageHandler.sendMessage(msg1);
			
			Message msg2 = new Message();
 			msg2.what = 1083;
 			if (PlayScreen.messageHandler != null)
			PlayScreen.messageHandler.sendMessage(msg2);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The empty-text view shows a "no notification" string until the first list arrives.
	 */
	private void initViews() 
	{
		buttonAnimation=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.buttonpressed);
		closeButton = (ImageView)findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v)
			{
				dialogFactory.playClickSound();
				 Activity_Notification.this.finish();
				 Activity_Notification.this.overridePendingTransition
				 (0,R.anim.dialogue_scale_anim_exit);	
			}
		});
		
		emptyText = (TextView)findViewById(R.id.message_nulldata);
		emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX,scaleHeight(36)); 
		emptyText.setTypeface(typeface);
		emptyText.setText(String.format("%s", getResources().getString(R.string.no_notification_available)));
		
		
	}
	
	/**
	 * Posted to the UI thread, and skipped once the activity is finishing, so a late message
	 * cannot show the loader on a closing screen.
	 */
	void showLoaderText(String message)
	{
		try 
		{
			runOnUiThread(new Runnable() {
				public void run() 
				{
					if(Activity_Notification.this !=null && !Activity_Notification.this.isFinishing()){
					loader.showLoader(message);
				}
			}
		});
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	}
}

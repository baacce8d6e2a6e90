/*
 * Handler callback for the inbox activity. It emits socket requests through EmitManager and
 * rebuilds the chat and inbox lists from JSON in msg.obj. Code 500 stores the chosen message's _id
 * in pendingMessage and asks for its chat history, and code 1090 fills chatHistory. Later 1072
 * messages are appended only when they come from that same id. Codes are tested in separate if
 * blocks, then a final chain handles 70 and 71 and forwards any other code to PlayScreen.handler
 * when the inbox was opened from a table.
 */
package com.welritia.indianrummy.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.adapter.ChatAdapter;
import app.adapter.InboxAdapter;
import app.model.RequestData;
import app.model.TableItem;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InboxMessageHandler implements Handler.Callback {
    final Activity_Inbox inbox;

	InboxMessageHandler(Activity_Inbox paramInboxActivity)
	{
		this.inbox = paramInboxActivity;
	}
	public boolean handleMessage(Message msg) {
		JSONObject message;

		if (msg.what == 500) {
			try {
				this.inbox.showMessage(this.inbox.getResources().getString(R.string.PleaseWait));

				if (this.inbox.chatHistory.size() > 0) {
					this.inbox.chatHistory.clear();
				}

				// msg.arg1 must be a valid row index in inboxMessages, and only JSONException is
				// caught here.
				this.inbox.pendingMessage = this.inbox.inboxMessages
						.get(msg.arg1).getData().getString("_id");

				JSONObject obj = new JSONObject();
				obj.put("fu", this.inbox.pendingMessage);
				EmitManager.emit(obj, "GCTH");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (msg.what == 1091) {
			this.inbox.requestInbox();
		}

		if (msg.what == 508) {
			try {
				this.inbox.showMessage(this.inbox.getResources().getString(R.string.PleaseWait));

				message = new JSONObject(msg.obj.toString());
				EmitManager.emit(message, "DCM");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Started outside the try, so the timer runs even when parsing or emitting fails.
			new RetryTimer(this, 2000L, 1000L).start();
		}

		if (msg.what == 1090) {
			this.inbox.removeMessage(0);
			Logger.log("Activity_Inbox", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");

			try {
				message = new JSONObject(msg.obj.toString());
				JSONArray detail = message.getJSONArray("data");

				for (int i = 0; i < detail.length(); i++) {
					Logger.log("Activity_Inbox", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + i);

					TableItem item = new TableItem();
					item.setIconUrl(detail.getJSONObject(i).getString("fu"));
					item.setTitle(detail.getJSONObject(i).getString("fun"));
					item.setSubtitle(detail.getJSONObject(i).getString("m"));
					item.setCategory(detail.getJSONObject(i).getString("cd"));
					item.setValue(detail.getJSONObject(i).getString("pp"));
					this.inbox.chatHistory.add(item);
				}

				if (this.inbox.chatHistory.size() > 0) {
					// Reverses the received order, so data entries [a, b, c] end up as [c, b, a].
					Collections.reverse(this.inbox.chatHistory);
				}

				this.inbox.showChatDialog();

				// The adapter is attached only if showChatDialog left the dialog showing.
				if (this.inbox.isChatDialogShowing()) {
					this.inbox.serverHelper = new ChatAdapter(this.inbox, this.inbox.chatHistory);
					this.inbox.chatList.setAdapter(this.inbox.serverHelper);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (msg.what == 1072) {
			Logger.log("Activity_Inbox", "111111111111111111111111111111111111111111111111 => 1");

			if (this.inbox.isChatDialogShowing()) {
				// The quota drops for every 1072 message while the dialog is open, even when the
				// sender differs and the message is not shown.
				this.inbox.appState.quotaCount -= 1;
				Logger.log("Activity_Inbox", "111111111111111111111111111111111111111111111111 => 2");

				try {
					DateFormat dateFormat = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
					dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
					Date date = Calendar.getInstance().getTime();
					// Live entries carry the current UTC time as their category, where history
					// entries use the server's cd field.
					String time = dateFormat.format(date);

					JSONObject entry = new JSONObject(msg.obj.toString());

					// Only messages whose fuid matches the chat opened by code 500 are appended.
					if (entry.getJSONObject("data").getString("fuid")
							.contentEquals(this.inbox.pendingMessage)) {
						Logger.log("Activity_Inbox", "111111111111111111111111111111111111111111111111 => 3");

						TableItem item = new TableItem();
						item.setIconUrl(entry.getJSONObject("data").getString("fuid"));
						item.setTitle(entry.getJSONObject("data").getString("fun"));
						item.setSubtitle(entry.getJSONObject("data").getString("m"));
						item.setCategory(time);
						item.setValue(entry.getJSONObject("data").getString("pp"));
						this.inbox.chatHistory.add(item);

						if (this.inbox.serverHelper != null) {
							this.inbox.serverHelper.notifyDataSetChanged();
						}

						this.inbox.scrollChatToEnd();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		if (msg.what == 1089) {
			this.inbox.removeMessage(0);

			try {
				message = new JSONObject(msg.obj.toString());
				// Here the bare name inbox is the JSON array, while this.inbox is still the
				// activity.
				JSONArray inbox = message.getJSONArray("data");
				// One flag per received entry marks where a section header is drawn.
				boolean[] sectionHeader = new boolean[inbox.length()];
				int read = 0;
				int unread = 0;

				if (inbox.length() > 0) {
					this.inbox.inboxMessages = new ArrayList<>();
					this.inbox.sentMessages = new ArrayList<>();
					this.inbox.pendingList = new ArrayList<>();

					for (int i = 0; i < inbox.length(); i++) {
						// Entries with _iv 0 go to pendingList with code 1, entries with _iv 1 go
						// to sentMessages with code 0, and any other value is dropped.
						if (inbox.getJSONObject(i).getInt("_iv") == 0) {
							Logger.log("Activity_Inbox", "QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ => iv = 0");
							unread += 1;

							RequestData unreadItem = new RequestData();
							unreadItem.setCode(1);
							unreadItem.setMessage(this.inbox.getResources().getString(R.string.UnreadMessages));
							unreadItem.setData(inbox.getJSONObject(i));
							this.inbox.pendingList.add(unreadItem);
						} else if (inbox.getJSONObject(i).getInt("_iv") == 1) {
							Logger.log("Activity_Inbox", "QQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQQ => iv = 1");
							read += 1;

							RequestData unreadItem = new RequestData();
							unreadItem.setCode(0);
							unreadItem.setMessage(this.inbox.getResources().getString(R.string.Inbox));
							unreadItem.setData(inbox.getJSONObject(i));
							this.inbox.sentMessages.add(unreadItem);
						}

					}

					// Unread entries come first, so the read section starts at index
					// pendingList.size(). With 2 unread and 3 read, flags 0 and 2 are set.
					if (this.inbox.pendingList.size() > 0) {
						sectionHeader[0] = true;
						this.inbox.inboxMessages.addAll(this.inbox.pendingList);
					}

					if (this.inbox.sentMessages.size() > 0) {
						// This index stays inside sectionHeader whenever sentMessages is
						// non-empty, since the array has one slot per received entry.
						sectionHeader[this.inbox.pendingList.size()] = true;
						this.inbox.inboxMessages.addAll(this.inbox.sentMessages);
					}

					Logger.log("Activity_Inbox", "QQQQQQQQQQQQQQQQQQQQQQQ => " + this.inbox.inboxMessages.toString() + " Read => " + read
									+ " unread " + unread);

					this.inbox.noDataText.setVisibility(View.GONE);
					this.inbox.dataAdapter = new InboxAdapter(this.inbox, R.layout.adapter_inbox, this.inbox.inboxMessages,
							this.inbox.handler, sectionHeader);
					this.inbox.listView.setAdapter(this.inbox.dataAdapter);
				} else {
					// An empty data array shows the empty-state text and clears the list adapter.
					this.inbox.noDataText.setVisibility(View.VISIBLE);
					this.inbox.listView.setAdapter(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (msg.what == 70) {
			try {
				JSONObject errorJo = new JSONObject(msg.obj.toString());
				String error = errorJo.getString("message");
				this.inbox.showMessage(error);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (msg.what == 71) {
			this.inbox.removeMessage(0);
		} else if ((this.inbox.isFromTable) && (PlayScreen.handler != null)) {
			Message message1 = new Message();
			message1.copyFrom(msg);
			PlayScreen.handler.sendMessage(message1);
		}

		// Returning false lets the Handler's own handleMessage also run for every message.
		return false;
	}
    
}

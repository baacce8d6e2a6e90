/*
 * Dispatches messages for the buddies screen by their what code. Each branch parses the JSON
 * payload from msg.obj and updates the views, lists and adapters held on Activity_Buddies. Codes
 * are tested in three groups: one if/else chain, a run of separate ifs, and a final chain for 70
 * and 71. Because the codes differ, each message matches at most one branch. Some branches start
 * further work on the activity: 500 calls requestFriendStatus, 501 calls requestTableInfo, 2511
 * emits BUL and 3 may emit CS. A code no branch takes is forwarded to PlayScreen.handler when the
 * screen was opened from a table.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import app.adapter.BlockedUsersAdapter;
import app.adapter.BuddiesAdapter;
import app.adapter.ChatAdapter;
import app.model.NameEntry;
import app.model.TableItem;
import app.model.ProfileEntry;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.Logger;
import com.welritia.indianrummy.utils.EmitManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.nostra13.universalimageloader.core.ImageLoader;

class BuddiesMessageHandler implements Handler.Callback {
    final Activity_Buddies buddiesActivity;
    BuddiesMessageHandler(Activity_Buddies buddies) {
        buddiesActivity = buddies;
    }

    // Handles the buddies screen messages; unhandled ones go on to the play screen when opened from a table
    @Override
    public boolean handleMessage(Message msg) {
        // Most branches read msg.obj through toString() and parse it, so either a String or a
        // JSONObject payload works there; code 1 instead casts obj to JSONObject directly.
        final int what = msg.what;
        if (what == 1592) {
            // blocked users list
            buddiesActivity.showErrorCode(0);
            try {
                buddiesActivity.pendingRequests = new ArrayList<>();
                // Builds a new pendingRequests list from data[], each entry taking pp, un and _id.
                // A missing key throws, and the catch then leaves the list partly filled and the
                // grid adapter unchanged.
                JSONArray array = new JSONObject(msg.obj.toString()).getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    NameEntry block = new NameEntry();
                    block.setCode(array.getJSONObject(i).getString("pp"));
                    block.setName(array.getJSONObject(i).getString("un"));
                    block.setAlias(array.getJSONObject(i).getString("_id"));
                    buddiesActivity.pendingRequests.add(block);
                }
                // The search box is shown only when at least one blocked user came back; otherwise
                // the empty-list text takes its place.
                if (array.length() > 0) {
                    buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                    buddiesActivity.searchInput.setVisibility(View.VISIBLE);

                } else {
                    buddiesActivity.searchInput.setVisibility(View.INVISIBLE);
                    buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.you_have_not_block_any_player)));
                    buddiesActivity.infoText.setVisibility(View.VISIBLE);
                }
                buddiesActivity.buddiesGrid.setAdapter(null);

                // The new BlockedUsersAdapter is stored as messageAdapter and replaces whatever
                // the grid showed before, including a buddies adapter.
                buddiesActivity.messageAdapter = new BlockedUsersAdapter(buddiesActivity, R.layout.listofblockuser, buddiesActivity.pendingRequests);
                buddiesActivity.buddiesGrid.setAdapter(buddiesActivity.messageAdapter);
                buddiesActivity.searchInput.setText("");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (what == 20070) {
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                // When messageFlag is true, the not-found text is chosen by the checked radio
                // button's position. Children 0 and 1 share the friends text and child 2 uses the
                // blocked text. Any other index makes the text visible without changing it.
                boolean flag = jObj.getBoolean("messageFlag");
                Logger.log("Activity_Buddies", "DATA => " + msg.obj.toString());
                if (flag) {
                    buddiesActivity.infoText.setVisibility(View.VISIBLE);
                    int radioId = buddiesActivity.typeGroup.getCheckedRadioButtonId();
                    View radio = buddiesActivity.typeGroup.findViewById(radioId);
                    int idx = buddiesActivity.typeGroup.indexOfChild(radio);
                    switch (idx) {
                        case 0:
                        case 1:
                            buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.no_friend_found_exclamation_sign)));
                            break;
                        case 2:
                            buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.no_block_friend_found_exclamation_sign)));
                            break;

                    }
                } else {
                    buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (what == 4044) {
            buddiesActivity.showMessageDialog(buddiesActivity.getResources().getString(R.string.you_have_unblock_the_user_exclamation_sign), buddiesActivity.getResources().getString(R.string.Unblock));

        } else if (what == 504) {
            buddiesActivity.showUnblockConfirm(msg.obj.toString());

        } else if (what == 2511) {
            buddiesActivity.titleView.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.buddies_Hub)));
            EmitManager.emit(new JSONObject(), "BUL");
        } else if (what == 1094) {
            // friends list
            buddiesActivity.showErrorCode(0);
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // data.ff holds the friend objects and data.sent holds ids. A friend whose _id
                // appears in sent gets setEnabled(true). Example: sent ["u7"] with friends "u7"
                // and "u9" gives enabled true and false.
                JSONArray array = jsonObject.getJSONObject("data").getJSONArray("ff");
                JSONArray offlineArray = jsonObject.getJSONObject("data").getJSONArray("sent");
                buddiesActivity.friends = new ArrayList<>();
                buddiesActivity.allFriends = new ArrayList<>();
                // This first visibility pass only lasts when ff is empty. Any friend in the loop
                // hides the text again, and the size checks after the loop settle the final state.
                if (offlineArray.length() > 0) {
                    buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                } else {
                    // The no-friends text is not shown here while the search-by-id radio is
                    // checked.
                    if (buddiesActivity.typeGroup.getCheckedRadioButtonId() != R.id.activity_buddies_searchbyid) {
                        buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.You_have_no_friends_exclamation_sign)));
                        buddiesActivity.infoText.setVisibility(View.VISIBLE);
                    }
                }
                for (int i = 0; i < array.length(); i++) {
                    buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                    ProfileEntry dataHelper = new ProfileEntry();
                    dataHelper.setThumbnail(array.getJSONObject(i).getString("_id"));
                    dataHelper.setTimestamp(array.getJSONObject(i).getLong("Chips"));
                    // A nonzero flags._io marks the entry visible. Only visible entries go into
                    // allFriends, and only when showBuddiesOnly is set. Example: _io values 0 and
                    // 2 give friends size 2 and allFriends size 1.
                    boolean isIo = array.getJSONObject(i).getJSONObject("flags").getInt("_io") == 0 ? false : true;
                    dataHelper.setVisible(isIo);
                    // optString returns an empty string for a missing fid instead of throwing,
                    // unlike the other keys read here.
                    dataHelper.setUrl(array.getJSONObject(i).optString("fid"));
                    dataHelper.setLevel(array.getJSONObject(i).getJSONObject("counters").getInt("lvc"));
                    dataHelper.setName(array.getJSONObject(i).getString("pp"));
                    dataHelper.setDescription(array.getJSONObject(i).getString("un"));
                    dataHelper.setEnabled(false);
                    // is_buddy is optional; without it setCount is not called and the entry keeps
                    // the count ProfileEntry starts with.
                    if (array.getJSONObject(i).has("is_buddy")) {
                        dataHelper.setCount(array.getJSONObject(i).getInt("is_buddy"));

                    }
                    for (int j = 0; j < offlineArray.length(); j++) {
                        if (offlineArray.getString(j).equals(array.getJSONObject(i).getString("_id"))) {
                            dataHelper.setEnabled(true);
                        }
                    }
                    buddiesActivity.friends.add(dataHelper);
                    if (buddiesActivity.showBuddiesOnly) {
                        if (dataHelper.isVisible()) {
                            buddiesActivity.allFriends.add(dataHelper);
                        }
                    }
                }
                buddiesActivity.buddiesGrid.setAdapter(null);
                // The grid shows allFriends when showBuddiesOnly is set, else all of friends. The
                // search box appears only if the shown list is non-empty.
                if (buddiesActivity.showBuddiesOnly) {
                    if (buddiesActivity.allFriends.size() > 0) {
                        buddiesActivity.searchInput.setVisibility(View.VISIBLE);
                        buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                    } else {
                        buddiesActivity.searchInput.setVisibility(View.INVISIBLE);
                        buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.You_have_no_online_friends_exclamation_sign)));
                        buddiesActivity.infoText.setVisibility(View.VISIBLE);
                    }
                    buddiesActivity.buddiesAdapter = new BuddiesAdapter(buddiesActivity, R.layout.
                            adapter_buddiesgrid, buddiesActivity.allFriends);
                } else {
                    if (buddiesActivity.friends.size() > 0) {
                        buddiesActivity.searchInput.setVisibility(View.VISIBLE);
                        buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                    } else {
                        buddiesActivity.searchInput.setVisibility(View.INVISIBLE);
                        buddiesActivity.infoText.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.You_have_no_friends_exclamation_sign)));
                        buddiesActivity.infoText.setVisibility(View.VISIBLE);
                    }
                    buddiesActivity.buddiesAdapter = new BuddiesAdapter(buddiesActivity, R.layout.
                            adapter_buddiesgrid, buddiesActivity.friends);
                }
                buddiesActivity.buddiesGrid.setAdapter(buddiesActivity.buddiesAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (what == 1090) {
            // chat history
            buddiesActivity.showErrorCode(0);
            Logger.log("Activity_Buddies", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> ");
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                // Entries are appended to searchResults without clearing it here; code 500 is the
                // branch that empties it.
                JSONArray array = jObj.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    Logger.log("Activity_Buddies", "Chat =>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + i);
                    TableItem chatBean = new TableItem();
                    chatBean.setIconUrl(array.getJSONObject(i).getString("fu"));
                    chatBean.setTitle(array.getJSONObject(i).getString("fun"));
                    chatBean.setSubtitle(array.getJSONObject(i).getString("m"));
                    chatBean.setCategory(array.getJSONObject(i).getString("cd"));
                    chatBean.setValue(array.getJSONObject(i).getString("pp"));
                    buddiesActivity.searchResults.add(chatBean);
                }
                if (buddiesActivity.searchResults.size() > 0) {
                    // The whole list is reversed after appending, so [a, b, c] is displayed as [c,
                    // b, a].
                    Collections.reverse(buddiesActivity.searchResults);
                }
                // showChatDialog runs first. The adapter is attached only if the dialog is showing
                // afterwards, and searchResults stays filled either way.
                buddiesActivity.showChatDialog();
                if (buddiesActivity.isChatDialogShowing()) {
                    buddiesActivity.dataHelper = new ChatAdapter(buddiesActivity, buddiesActivity.searchResults);
                    buddiesActivity.chatMessages.setAdapter(buddiesActivity.dataHelper);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (what == 1) {
            // Here obj must already be a JSONObject, or the cast throws outside the try. Its uid
            // and fid go to sendFacebookChips with the action "send".
            JSONObject jObj = (JSONObject) msg.obj;
            try {
                String giftFromUserId = jObj.getString("uid");
                String giftFromFacebookId = jObj.getString("fid");
                buddiesActivity.sendFacebookChips(giftFromFacebookId, giftFromUserId, "send");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (what == 3) {
            // There are three outcomes. From a table, a toast is shown and the screen closes. With
            // a non-empty cached store object, the Store opens with it. Otherwise a progress text
            // is shown and CS is emitted.
            if (buddiesActivity.isFromTable) {
                Toast.makeText(buddiesActivity.getApplicationContext(), "You dont have enough Chips.", Toast.LENGTH_SHORT).show();
                buddiesActivity.finish();
                buddiesActivity.overridePendingTransition(0, R.anim.dialogue_scale_anim_exit);
            } else if (buddiesActivity.settings.storeData.getData().length() > 0) {
                Intent intent = new Intent(buddiesActivity, Store.class);
                intent.putExtra("DATA", buddiesActivity.settings.storeData.getData().toString());
                intent.putExtra("isTableScreen", false);
                buddiesActivity.startActivity(intent);
                buddiesActivity.overridePendingTransition(android.R.anim.slide_in_left, 0);
            } else {
                buddiesActivity.showProgress(buddiesActivity.getResources().getString(R.string.PleaseWait));
                EmitManager.emit(new JSONObject(), "CS");
            }
        } else if (what == 1038) {
            buddiesActivity.searchInput.setText("");

        } else if (what == 1065) {
            // store data received
            buddiesActivity.showErrorCode(0);
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                // The object is cached in settings.storeData before the Store opens, so a later
                // code 3 finds it non-empty and opens the Store without emitting CS.
                buddiesActivity.settings.storeData.setData(jObj);
                Intent intent = new Intent(buddiesActivity, Store.class);
                intent.putExtra("DATA", jObj.toString());
                intent.putExtra("isTableScreen", false);
                buddiesActivity.startActivity(intent);
                buddiesActivity.overridePendingTransition(android.R.anim.slide_in_left, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (what == 1073) {
            buddiesActivity.showErrorCode(0);
            try {
                Logger.log("Activity_Buddies", "Table info player => " + msg.obj.toString());
                JSONObject tableObj = new JSONObject(msg.obj.toString());
                // If flag is true, the join-table dialog opens with the raw payload; if false, the
                // server's msg text is shown.
                if (tableObj.getBoolean("flag")) {
                    buddiesActivity.showJoinTableDialog(msg.obj.toString(), "User Info");
                } else {
                    buddiesActivity.showMessageDialog(tableObj.getString("msg"), "Table Info");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This and the following codes use separate ifs, so they are checked after the first chain
        // has run; distinct codes still mean only one branch applies.
        if (msg.what == 147853) {
            // search by unique id result
            buddiesActivity.showErrorCode(0);
            try {
                buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                JSONObject jObj = new JSONObject(msg.obj.toString());
                if (jObj.getBoolean("flag")) {
                    Logger.log("Activity_Buddies", "hello this is in search ....  444");
                    buddiesActivity.addRemoveButton.setClickable(true);
                     buddiesActivity.addRemoveButton.setAlpha(1.0f);
                    buddiesActivity.searchResultContainer.setVisibility(View.VISIBLE);
                    // Only the first element of data[] is shown, and its _id is stored in userId.
                    JSONObject dataObj = jObj.getJSONArray("data").getJSONObject(0);
                    String img = dataObj.getString("pp");
                    buddiesActivity.userId = dataObj.getString("_id");
                    // Relative picture paths are prefixed with settings.imageBaseUrl, and any
                    // value containing http is used as is. Example: "p/12.png" becomes
                    // imageBaseUrl + "p/12.png".
                    if (!img.contains("http")) {
                        img = buddiesActivity.settings.imageBaseUrl + img;
                    }
                    Logger.log("Activity_Buddies", "URL Bottom => " + img);
                    ImageLoader.getInstance().displayImage(img, buddiesActivity.profilePic, buddiesActivity.imageOptions,
                            new ScreenHolderImageListener(this));
                    buddiesActivity.searchUserName.setText(dataObj.getString("un"));
                    // An _if value of 1 labels the button for removing; any other value labels it
                    // for adding.
                    if (dataObj.getInt("_if") == 1) {
                        buddiesActivity.addRemoveButton.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.remove_Buddy)));
                    } else {
                        buddiesActivity.addRemoveButton.setText(String.format("%s", buddiesActivity.getResources().getString(R.string.add_Buddy)));
                    }
                } else {
                    Logger.log("Activity_Buddies", "hello this is in search ....  555");
                    buddiesActivity.showMessageDialog("Invalid Unique Id!", "Message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 501) {
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                String friendId = jObj.getString("uid");
                // The other user's name is stored in otherUserName before table info is requested
                // for uid.
                buddiesActivity.otherUserName = jObj.getString("un");
                buddiesActivity.requestTableInfo(friendId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 500) {
            try {
                // The previous chat is cleared before the new partner id is stored. fbUserId is
                // what code 1072 matches incoming lines against, and the dismiss listener resets
                // it to empty.
                if (buddiesActivity.searchResults.size() > 0) {
                    buddiesActivity.searchResults.clear();
                }
                JSONObject jObj = new JSONObject(msg.obj.toString());
                buddiesActivity.fbUserId = jObj.getString("ToUserId");
                buddiesActivity.requestFriendStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (msg.what == 505) {
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                String userId = jObj.getString("ToUserId");
                // Asks for confirmation with the target ToUserId. Its boolean pair (true, false)
                // differs from the result dialogs that code 1075 shows.
                buddiesActivity.showConfirmDialog(
                        buddiesActivity.getResources().getString(R.string.remove_friend), buddiesActivity.getResources().getString(R.string.are_you_sure_want_to_remove), true, false, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (msg.what == 1075) {
            try {
                buddiesActivity.showErrorCode(0);
                buddiesActivity.infoText.setVisibility(View.INVISIBLE);
                JSONObject jObj = new JSONObject(msg.obj.toString());
                // flag selects between a success dialog with (false, true) and a problem dialog
                // with (false, false) that carries the server's msg.
                if (jObj.getBoolean("flag")) {
                    buddiesActivity.showConfirmDialog("Remove Friend", "Friend has been removed from your list !", false, true, "");
                } else {
                    buddiesActivity.showConfirmDialog("Problem", jObj.getString("msg"), false, false, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (msg.what == 1072) {
            // incoming chat message while the chat dialog is open
            Logger.log("Activity_Buddies", "111111111111111111111111111111111111111111111111 => 1");
            // An incoming line is ignored unless the chat dialog is open and data.fuid equals
            // fbUserId.
            if (buddiesActivity.isChatDialogShowing()) {
                Logger.log("Activity_Buddies", "111111111111111111111111111111111111111111111111 => 2");
                try {
                    // The timestamp comes from the device clock, formatted in GMT with a literal
                    // Z. It fills the category slot that history entries take from cd.
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date date = Calendar.getInstance().getTime();
                    String formatted = df.format(date);
                    JSONObject jObj = new JSONObject(msg.obj.toString());
                    if (jObj.getJSONObject("data").getString("fuid").contentEquals(buddiesActivity.fbUserId)) {
                        Logger.log("Activity_Buddies", "111111111111111111111111111111111111111111111111 => 3");
                        // pendingCount is decremented once for each matching line.
                        buddiesActivity.settings.pendingCount--;
                        TableItem bean = new TableItem();
                        bean.setIconUrl(jObj.getJSONObject("data").getString("fuid"));
                        bean.setTitle(jObj.getJSONObject("data").getString("fun"));
                        bean.setSubtitle(jObj.getJSONObject("data").getString("m"));
                        bean.setCategory(formatted);
                        bean.setValue(jObj.getJSONObject("data").getString("pp"));
                        buddiesActivity.searchResults.add(bean);
                        // The adapter exists only if the chat history branch attached it;
                        // refreshChatList runs in either case.
                        if (buddiesActivity.dataHelper != null)
                            buddiesActivity.dataHelper.notifyDataSetChanged();
                        buddiesActivity.refreshChatList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Code 70 shows progress with the payload's message, and 71 clears it through
        // showErrorCode(0). Neither is in isHandledCode, but this chain catches both before the
        // forwarding else.
        if (msg.what == 70) {
            try {
                JSONObject jObj = new JSONObject(msg.obj.toString());
                String message = jObj.getString("message");
                buddiesActivity.showProgress(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (msg.what == 71) {
            buddiesActivity.showErrorCode(0);
        } else if (buddiesActivity.isFromTable && PlayScreen.handler != null && !isHandledCode(msg.what)) {
            // A copy is sent because the Handler recycles msg after this callback returns.
            // copyFrom takes what, arg1, arg2, obj and data.
            Message fwdMsg = new Message();
            fwdMsg.copyFrom(msg);
            PlayScreen.handler.sendMessage(fwdMsg);
        }
        // Returning false lets the Handler's own handleMessage run as well, for every message.
        return false;
    }

    // Codes this callback handles itself; these are not passed on to the play screen.
    private static boolean isHandledCode(int what) {
        // This list must include every code handled above except 70 and 71; otherwise a handled
        // message would also reach the play screen when opened from a table.
        switch (what) {
            case 1592: case 20070: case 4044: case 504: case 2511: case 1094: case 1090:
            case 1: case 3: case 1038: case 1065: case 1073: case 147853: case 501:
            case 500: case 505: case 1075: case 1072:
                return true;
            default:
                return false;
        }
    }
}

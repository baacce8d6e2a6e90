/*
 * Dispatches messages for the VIP tables screen by message.what; message.obj holds JSON text for
 * the codes that parse it. Code 70 shows progress text and 71 only plays a sound. 1005 repopulates
 * the tables, 1035 opens the play screen, 1065 opens the store and 1099 loads the table list.
 * Every path returns false, so the Handler's own handleMessage also runs, and any other code is
 * ignored.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class VipTablesHandler implements Handler.Callback {
    final Activity_VIPTables activity;

    VipTablesHandler(Activity_VIPTables activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message message) {
        int what = message.what;
        JSONObject json;
        if (what != 70) {
            if (what != 71) {
                if (what != 1005) {
                    if (what != 1035) {
                        if (what == 1065) {
                            this.activity.playSound(0);
                            try {
                                // The store JSON is saved in networkHelper and also passed as the
                                // DATA extra. A parse error skips opening Store.
                                JSONObject storeJson = new JSONObject(message.obj.toString());
                                this.activity.appUtils.networkHelper.setStoreData(storeJson);
                                Intent intent = new Intent(this.activity, Store.class);
                                intent.putExtra("DATA", storeJson.toString());
                                intent.putExtra("isTableScreen", false);
                                this.activity.startActivity(intent);
                                this.activity.overridePendingTransition(android.R.anim.slide_in_left, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return false;
                        } else if (what != 1099) {
                            return false;
                        } else {
                            this.activity.playSound(0);
                            try {
                                json = new JSONObject(message.obj.toString());
                                // tablesJson is replaced before its length is checked, so
                                // {"data":[]} shows "Oops, no tables available" and does not
                                // repopulate.
                                this.activity.tablesJson = json.getJSONArray("data");
                                if (this.activity.tablesJson.length() > 0) {
                                    this.activity.populateTables();
                                    this.activity.nullDataText.setVisibility(View.GONE);
                                } else {
                                    this.activity.nullDataText.setVisibility(View.VISIBLE);
                                    this.activity.nullDataText.setText("Oops, no tables available");
                                }
                                return false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            json = new JSONObject(message.obj.toString());
                            // tbid and bv both come from the data object, with bv read as a long.
                            // A missing key skips openPlayScreen.
                            this.activity.openPlayScreen(json.getJSONObject("data").getString("tbid"), json.getJSONObject("data").getLong("bv"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Code 1005 repopulates from the tablesJson already held and does not read
                    // message.obj.
                    this.activity.playSound(0);
                    try {
                        this.activity.populateTables();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                this.activity.playSound(0);
            }
        } else {
            try {
                // Code 70 plays no sound; only the message field is shown through showProgress.
                String string = new JSONObject(message.obj.toString()).getString("message");
                this.activity.showProgress(string);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}

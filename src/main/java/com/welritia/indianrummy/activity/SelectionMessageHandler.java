/*
 * Handler callback for the PrivateTableUserSelection screen. Message 70 shows the "message" field
 * of its JSON text as loading, and 71 calls showMessage(0). Message 1006 builds a PrivateTableInfo
 * from the JSON "data" object, stores it in the table manager, opens PlayScreen and finishes the
 * selection screen. Every case returns false.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.model.PrivateTableInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SelectionMessageHandler implements Handler.Callback {
    final PrivateTableUserSelection selection;

    SelectionMessageHandler(final PrivateTableUserSelection selection) {
        this.selection = selection;
    }

    public boolean handleMessage(final Message msg) {

        switch (msg.what) {

            // show loader
            case 70: {

                try {
                    final String loaderMessage = new JSONObject(
                            msg.obj.toString()).getString("message");

                    selection.showLoading(loaderMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            // hide loader
            case 71: {
                selection.showMessage(0);
            }
            break;
            case 1006:
                try {
                    // Any parse or construction failure is caught and printed, so nothing is
                    // stored and the screen stays open.
                    PrivateTableInfo privateTableInfo = new PrivateTableInfo(new JSONObject(msg.obj.toString()).getJSONObject("data"));
                    selection.gameData.tableManager.setPrivateTable(privateTableInfo);
                    selection.startActivity(new Intent(selection, PlayScreen.class));
                    selection.overridePendingTransition(android.R.anim.slide_in_left, 0);
                    // Finishing removes the selection screen from the back stack, so going back
                    // from PlayScreen does not return here.
                    selection.finish();
                    break;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    break;
                }
        }
        return false;
    }
}

/*
 * Handler callback for the private table screen that dispatches on msg.what. Code 70 shows the
 * JSON "message" field as the loader text, and 71 shows the loader with 0. Code 1006 parses the
 * "data" object into PrivateTableInfo, stores it in gameData, opens PlayScreen and finishes this
 * screen. Code 3485 rebuilds AppUtils.cardIds from each entry's minbv and appends them to
 * tableValues. Other codes do nothing, and returning false lets the Handler's own handleMessage
 * run as well.
 */
package com.welritia.indianrummy.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.model.PrivateTableInfo;

import com.welritia.indianrummy.utils.AppUtils;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PrivateTableHandler implements Handler.Callback {
    final PrivateTable privateTable;

    PrivateTableHandler(PrivateTable privateTable) {
        this.privateTable = privateTable;
    }

    public boolean handleMessage(Message msg) {
        JSONObject object;
        JSONArray jsonArray;
        switch (msg.what) {
            case 70:
                try {
                    // msg.obj is parsed through toString(). A missing "message" key throws
                    // JSONException, which is logged, and no loader message is shown.
                    this.privateTable.showLoaderMessage(new JSONObject(msg.obj.toString()).getString("message"));
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }
            case 71:
                this.privateTable.showLoader(0);
                break;
            case 1006:
                try {
                    JSONObject jObjData = new JSONObject(msg.obj.toString());
                    PrivateTableInfo pvtTable = new PrivateTableInfo(jObjData.getJSONObject("data"));
                    Logger.log("PrivateTable", "PRIVATE_TABLE INFO --> " + pvtTable.toString());
                    // The table info is stored before PlayScreen is started. finish() then removes
                    // this screen from the back stack.
                    this.privateTable.gameData.privateTableInfo.set(pvtTable);
                    this.privateTable.startActivity(new Intent(this.privateTable, PlayScreen.class));
                    this.privateTable.overridePendingTransition(android.R.anim.slide_in_left, 0);
                    this.privateTable.finish();
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    break;
                }
            case 3485:
                try {
                    object = new JSONObject(msg.obj.toString());
                    jsonArray = object.getJSONArray("data");
                    // cardIds is cleared first. If parsing fails partway, the values added so far
                    // stay in cardIds but nothing is appended below. A missing minbv adds 0.
                    AppUtils.cardIds.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AppUtils.cardIds.add(jsonArray.getJSONObject(i).optInt("minbv"));
                    }
                } catch (JSONException e22) {
                    e22.printStackTrace();
                    break;
                }
                // tableValues is appended to, not replaced. For example, two 3485 messages with 3
                // entries each leave 6 values plus any earlier ones. A parse failure skips this
                // step through the break above.
                this.privateTable.tableValues.addAll(AppUtils.cardIds);
                this.privateTable.adapter.notifyDataSetChanged();
                break;
        }
        return false;
    }
}

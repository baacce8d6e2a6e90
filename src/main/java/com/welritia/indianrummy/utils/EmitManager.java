/*
 * Sends one client event to the server. It adds device fields for a few event codes, records the
 * payload and code in static fields and restarts the connection timeout. It then wraps code and
 * payload as en and data, encrypts and Base64-encodes the JSON text and hands it to the connection
 * manager as a req emit. All state here is static and is overwritten on every call.
 */
package com.welritia.indianrummy.utils;

import android.util.Base64;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmitManager {


    public static JSONObject lastData = new JSONObject();
    public static boolean sending = false;
    static String lastEvent;
    static byte[] keyBytes, encryptedData;
    static String encodedData;

    public static void emit(JSONObject data, String event) {

        AppUtils iData = AppUtils.getInstance();

        if (!event.equalsIgnoreCase("OFC"))
            Logger.log("EmitManager", "@@@@@@@@EmitMAnager : " + event);

        try {
            // The caller's JSONObject is changed in place, and that same object is then kept in
            // lastData.
            if (event.equals("SP") || event.equals("SP") || event.equals("HP")) {
                data.put("SerialNumber", PreferenceManager.getSerialNumber());
                data.put("av", iData.clientVersion);
                data.put("anov", iData.osVersion);
                data.put("nwt", iData.networkType);
                data.put("lc", Locale.getDefault().getLanguage());
            }

            if (event.equals("RP") || event.equals("RFF") || event.equals("FM") || event.equals("SP") || event.equals("SP") || event.equals("HP")) {
                data.put("DeviceId", PreferenceManager.getDeviceId());
                data.put("det", iData.platform);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        lastData = data;
        lastEvent = event;

        if (!lastEvent.contentEquals("OFC")) {
            // TimeoutTimerTask subtracts one per run and disconnects once the counter drops below
            // zero. So each emit other than OFC grants 601 more runs: 600 down to 0 passes, and
            // the next run reaches -1.
            iData.connectionManager.timeoutCounter = 600L;
        }

        JSONObject autoEncrypt = new JSONObject();

        try {
            autoEncrypt.put("en", event);
            autoEncrypt.put("data", data);

        } catch (JSONException e) {
            e.printStackTrace();
        }



        if (!event.equalsIgnoreCase("OFC"))
            Logger.log("EmitManager", "<<<<<<<<< Sending: " + autoEncrypt);



        String strData = autoEncrypt.toString();

        try {
            keyBytes = "XOR_KEY_PLACEHOLDER".getBytes("UTF-8");

            // The key bytes are the UTF-8 bytes of a fixed string, and CipherUtil also receives
            // the shared zeroIv from AppUtils.
            encryptedData = CipherUtil.encrypt(iData.zeroIv, keyBytes, strData.getBytes("UTF-8"));

            // Base64.DEFAULT wraps the encoded text with line breaks.
            encodedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the cq event passes true as the third emitEvent argument; every other event passes
        // false.
        if (event.equals("cq")) {

            iData.connectionManager.emitEvent("req", encodedData, true);
        } else {
            iData.connectionManager.emitEvent("req", encodedData, false);
        }


    }
}

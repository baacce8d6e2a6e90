/*
 * Helpers that send tracking events through EmitManager: a first-open event with an empty payload,
 * a track event carrying ifpost 1, and a first-run code under the key frfc.
 */
package com.welritia.indianrummy.utils;

import org.json.JSONObject;

public class TrackingEvents {

	public static void sendFirstOpen() {

		EmitManager.emit(new JSONObject(), "IFOFS");
	}

	public static void sendTrack() {

		JSONObject obj = null;

		try {

			obj = new JSONObject();
			obj.put("ifpost", 1);

		} catch (Exception e) {
			e.printStackTrace();
		}

		EmitManager.emit(obj, "IFTRACK");
	}

	public static void sendFirstRunCode(String firstRunCode) {

		JSONObject obj = null;

		try {

			obj = new JSONObject();

			obj.put("frfc", firstRunCode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		EmitManager.emit(obj, "IFRC");

	}

}

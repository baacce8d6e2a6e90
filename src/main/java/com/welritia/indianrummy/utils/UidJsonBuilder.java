/*
 * Returns a new JSON object holding the given uid under the key uid; if put fails, the error is
 * printed and the object comes back without it.
 */
package com.welritia.indianrummy.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UidJsonBuilder {

	public static JSONObject buildUidJson(String uid) {

		JSONObject object = new JSONObject();
		
		try{
		object.put("uid", uid);
		}catch(JSONException e){
			e.printStackTrace();
		}
		return object;

	}
	
}

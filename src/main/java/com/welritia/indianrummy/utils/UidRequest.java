/*
 * Sends the stored uid under the key uid as the GMBB event through EmitManager; any exception is
 * printed and not rethrown.
 */
package com.welritia.indianrummy.utils;

import org.json.JSONObject;

public class UidRequest {
	
	public static final void sendUserIdRequest(){
		try{
			JSONObject obj = new JSONObject();
		
			JSONObject uidObj = new JSONObject();
			
			uidObj.put("uid", PreferenceManager.getUid());
			
			EmitManager.emit(uidObj, "GMBB");
		}catch(Exception e){
			e.printStackTrace();
		}
	}	
}

/*
 * Reads the install referrer broadcast and copies its utm_content value into the shared AppUtils
 * instance's statusText. The referrer extra is split as an ampersand-separated list of URL-encoded
 * key=value pairs.
 */
package com.welritia.indianrummy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welritia.indianrummy.utils.AppUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferrerReceiver extends BroadcastReceiver {

    private AppUtils settings = AppUtils.getInstance();

    @Override
    public void onReceive(Context context, Intent intent) {

        System.out.print("GET REFERRER RECEIVER");

        Map<String,String> enc = new HashMap<>();

        try{

            if(intent.hasExtra("referrer")){
                String referrer=intent.getStringExtra("referrer");
                // For example, "utm_source=x&utm_content=abc" yields {utm_source: x, utm_content:
                // abc}. A pair with more than one "=", such as "a=b=c", keeps only "b". A pair
                // with no "=" throws on tmp[1]; the catch below absorbs it, pairs put before it
                // stay in the map, and later pairs are skipped.
                String params[] = referrer.split("&");
                for(int i=0;i<params.length;i++){
                    String tmp[] = params[i].split("=");

                    String key = URLDecoder.decode(tmp[0]);
                    String val = URLDecoder.decode(tmp[1]);

                    enc.put(key,val);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // When the key was never parsed, this is null. TextUtils.isEmpty treats null as empty, so
        // statusText keeps its previous value.
        String tempValue = enc.get("utm_content");

        if( ! TextUtils.isEmpty(tempValue) ){
            settings.statusText=tempValue;
        }

        try{
            System.out.print("referrer : tempValue " + tempValue );
            System.out.print("referrer : code " + settings.statusText );
        } catch (Exception e){
            e.printStackTrace();
        }

    }

}

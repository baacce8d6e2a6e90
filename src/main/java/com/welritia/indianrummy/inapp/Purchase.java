package com.welritia.indianrummy.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it: the purchase data (JSON) and its
 * signature. The data and signature go to the server unchanged (HP PurData/Signature).
 */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String token;
    private final String originalJson;
    private final String signature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.orderId = o.optString("orderId");
        this.sku = o.optString("productId");
        this.token = o.optString("token", o.optString("purchaseToken"));
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getPurchaseToken() {
        return getToken();
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseData() {
        return getOriginalJson();
    }

    public String getSignature() {
        return signature;
    }
}

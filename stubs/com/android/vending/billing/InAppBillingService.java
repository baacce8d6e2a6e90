// Stands in for the Google Play in-app billing service (v3) that com.welritia.indianrummy.inapp.BillingHelper talks to.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answers like a Play account that has paid for nothing: a purchase ends with "user canceled" and
 * no purchase, and the list of owned items is empty. Only a test's own call to
 * {@link #setPaidPurchase} makes one item paid: buying that sku then returns its purchase data and
 * signature, and the item stays owned until it is consumed. Nothing here signs anything; the data
 * and signature are handed back exactly as the test gave them.
 */
public final class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    private static final String ITEM_TYPE_INAPP = "inapp";

    /** sku → {purchase data json, signature}, in the order the test set them. */
    private static final Map<String, String[]> paid = new LinkedHashMap<>();

    private InAppBillingService() {
    }

    /**
     * Test hook: the account has paid for sku. json is the purchase data (with "productId",
     * "orderId" and "purchaseToken"), signature its Base64 signature.
     */
    public static synchronized void setPaidPurchase(String sku, String json, String signature) {
        paid.put(sku, new String[]{json, signature});
    }

    /** Test hook: back to an account that has paid for nothing. */
    public static synchronized void reset() {
        paid.clear();
    }

    public static int isBillingSupported(String packageName, String type) {
        return ITEM_TYPE_INAPP.equals(type) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * The answer of the purchase screen for sku: RESPONSE_CODE, and for a paid sku its purchase
     * data and signature.
     */
    public static synchronized Bundle purchase(String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        String[] purchase = paid.get(sku);
        if (purchase == null || !ITEM_TYPE_INAPP.equals(type)) {
            answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
            return answer;
        }
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putString(INAPP_PURCHASE_DATA, purchase[0]);
        answer.putString(INAPP_DATA_SIGNATURE, purchase[1]);
        return answer;
    }

    /** The owned (paid, not yet consumed) items of the account. */
    public static synchronized Bundle getPurchases(String packageName, String type) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if (ITEM_TYPE_INAPP.equals(type)) {
            for (Map.Entry<String, String[]> entry : paid.entrySet()) {
                skus.add(entry.getKey());
                data.add(entry.getValue()[0]);
                signatures.add(entry.getValue()[1]);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        answer.putStringArrayList(INAPP_PURCHASE_ITEM_LIST, skus);
        answer.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        answer.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return answer;
    }

    /** Consumes the owned item with this purchase token, so it is no longer owned. */
    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        Iterator<Map.Entry<String, String[]>> it = paid.entrySet().iterator();
        while (it.hasNext()) {
            String json = it.next().getValue()[0];
            try {
                JSONObject o = new JSONObject(json == null ? "{}" : json);
                if (purchaseToken != null && purchaseToken.equals(o.optString("token", o.optString("purchaseToken")))) {
                    it.remove();
                    return BILLING_RESPONSE_RESULT_OK;
                }
            } catch (JSONException e) {
                // not a purchase this token can name
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}

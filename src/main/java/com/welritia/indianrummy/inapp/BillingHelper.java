/*
 * Wraps the static InAppBillingService calls for in-app items: setup, owned-item query, purchase
 * and consume, each posted to a main-thread Handler. startSetup must succeed before any other
 * operation; flagStartAsync and flagEndAsync allow one operation at a time, and dispose stops
 * posted work from calling back. A purchase turns the service's Bundle into an Intent and feeds it
 * to handleActivityResult, which checks the codes, parses the Purchase and verifies its signature.
 * The inventory keeps only the purchases whose signature verifies.
 */
package com.welritia.indianrummy.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.InAppBillingService;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing for the store screens: set up, query the owned items, buy, consume. Every
 * purchase is checked against the app's Base64 (X.509) RSA public key the screen passes: the
 * purchase data must carry a valid SHA1withRSA signature, or the purchase is refused with
 * {@link #IABHELPER_VERIFICATION_FAILED}.
 * <p>
 * Operations run one at a time; their listeners are called on the main thread. A purchase is
 * answered by the billing service's purchase screen; that answer comes back through
 * {@link #handleActivityResult}, as the screen's activity result would.
 */
public class BillingHelper {

    // Billing service response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Errors of the helper itself
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    /**
     * Negative codes are the helper's own; getResponseDesc gives each of them a text.
     */
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    /**
     * Item type passed to the support check, the purchase and the owned-items query.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    /** Called when setup ends. */
    public interface PurchaseListener {
        void onPurchaseResult(BillingResult result);
    }

    /** Called when an inventory query ends; inventory is null on failure. */
    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    /** Called when a purchase flow ends; purchase is null on failure. */
    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    /** Called when a consume ends. */
    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * The application context when there is one, so the helper does not keep the screen that made
     * it.
     */
    private final Context context;
    private final String signatureBase64;
    /**
     * Work and callbacks are posted here, so listeners run on the main thread after the starting
     * call has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean debugLog = false;
    /**
     * Set only by a successful startSetup and cleared by dispose; every operation checks it first.
     */
    private boolean setupDone = false;
    private boolean disposed = false;
    /**
     * True from flagStartAsync until flagEndAsync; while it is set, starting another operation
     * throws.
     */
    private boolean asyncInProgress = false;
    private String asyncOperation = "";

    /**
     * requestCode and purchaseListener identify the one pending purchase; handleActivityResult
     * ignores other codes and any result after the listener is cleared.
     */
    private int requestCode;
    private PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void enableLogging(boolean enable) {
        enableDebugLogging(enable);
    }

    /** Connects to the billing service and checks in-app billing support; listener gets the result. */
    public void startSetup(final PurchaseListener listener) {
        checkNotDisposed();
        // Setup runs once; a second call throws, and after dispose checkNotDisposed throws before
        // this check.
        if (setupDone) throw new IllegalStateException("Billing helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mainHandler.post(() -> {
            // A dispose between posting and running drops the setup and its callback.
            if (disposed) return;
            int response = InAppBillingService.isBillingSupported(context.getPackageName(), ITEM_TYPE_INAPP);
            BillingResult result;
            // A non-OK answer becomes the result code and setupDone stays false.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                result = new BillingResult(response, "Error checking for billing v3 support.");
            } else {
                setupDone = true;
                result = new BillingResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
            }
            logDebug("Setup finished: " + result);
            if (listener != null) listener.onPurchaseResult(result);
        });
    }

    public void dispose() {
        logDebug("Disposing.");
        setupDone = false;
        disposed = true;
        purchaseListener = null;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isReady() {
        return isSetupDone();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public boolean isBusy() {
        return isAsyncInProgress();
    }

    /** Buys sku; the outcome reaches listener through handleActivityResult with requestCode. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, PurchaseFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku);
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        Bundle answer = InAppBillingService.purchase(context.getPackageName(), sku, ITEM_TYPE_INAPP, "");
        final Intent data = new Intent().putExtras(answer);
        // The service answers at once with a Bundle, whose code picks the result code. Example:
        // code 1 gives RESULT_CANCELED, which handleActivityResult reports as
        // IABHELPER_USER_CANCELLED.
        final int resultCode = getResponseCode(answer) == BILLING_RESPONSE_RESULT_OK ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        mainHandler.post(() -> {
            // Delivered on a later turn of the main loop; if the helper was disposed meanwhile,
            // the listener is not called.
            if (!disposed) handleActivityResult(requestCode, resultCode, data);
        });
    }

    public void launchPurchase(Activity act, String sku, int requestCode, PurchaseFinishedListener listener) {
        launchPurchaseFlow(act, sku, requestCode, listener);
    }

    /**
     * Ends a purchase flow started with requestCode: checks the answer and the purchase signature
     * and tells the purchase listener. Returns false for any other request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes or when no purchase is pending, so a screen can
        // pass every activity result here.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The operation ends before any listener runs, so the listener can start the next one,
        // such as a consume.
        flagEndAsync();
        PurchaseFinishedListener listener = purchaseListener;
        // Cleared before delivery, so each purchase result reaches the listener at most once.
        purchaseListener = null;
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing response code reads as OK (see getResponseCode).
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
        // Success needs RESULT_OK and an OK response; the data and signature must then be present,
        // parse and verify.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchaseData, dataSignature);
            } catch (JSONException e) {
                listener.onPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
                return true;
            }
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                logDebug("Purchase signature verification FAILED for sku " + purchase.getSku());
                listener.onPurchaseFinished(new BillingResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), null);
                return true;
            }
            listener.onPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            // RESULT_OK with an error code passes that code on, for example 8, Item not owned.
            listener.onPurchaseFinished(new BillingResult(responseCode, "Problem purchasing item."), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onPurchaseFinished(new BillingResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        }
        return true;
    }

    /** Queries the owned items; listener gets the inventory of those whose signature checks out. */
    public void queryInventoryAsync(final InventoryListener listener) {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mainHandler.post(() -> {
            // When the helper is disposed before this runs, the listener is not called.
            if (disposed) return;
            BillingInventory inventory = new BillingInventory();
            int response = queryPurchases(inventory);
            // The flag ends before the listener runs, so the listener can start a consume.
            flagEndAsync();
            BillingResult result = response == BILLING_RESPONSE_RESULT_OK
                    ? new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.")
                    : new BillingResult(response, "Error refreshing inventory (querying owned items).");
            // The inventory is given only on success; a verification failure returns -1003 and no
            // inventory, even though the verified items were added.
            if (listener != null) listener.onQueryInventoryFinished(result, result.isSuccess() ? inventory : null);
        });
    }

    public void queryInventory(InventoryListener listener) {
        queryInventoryAsync(listener);
    }

    public void queryPurchases(InventoryListener listener) {
        queryInventoryAsync(listener);
    }

    /** Consumes an owned purchase so its sku can be bought again; listener gets the result. */
    public void consumeAsync(final Purchase purchase, final ConsumeFinishedListener listener) {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        mainHandler.post(() -> {
            if (disposed) return;
            BillingResult result = consumePurchase(purchase);
            // As in the query, the flag ends before the listener so the listener can start another
            // operation.
            flagEndAsync();
            if (listener != null) listener.onConsumeFinished(purchase, result);
        });
    }

    public void consume(Purchase purchase, ConsumeFinishedListener listener) {
        consumeAsync(purchase, listener);
    }

    /**
     * Public so that callers can clear the flag; calling it with nothing in flight only clears it
     * again.
     */
    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        asyncOperation = "";
        asyncInProgress = false;
    }

    private void flagStartAsync(String operation) {
        // Overlapping operations are refused with IllegalStateException, not queued.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    private int queryPurchases(BillingInventory inventory) {
        Bundle owned = InAppBillingService.getPurchases(context.getPackageName(), ITEM_TYPE_INAPP);
        int response = getResponseCode(owned);
        if (response != BILLING_RESPONSE_RESULT_OK) return response;
        ArrayList<String> dataList = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        // Missing lists, or lists of different lengths, return -1002 with nothing added.
        if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
            return IABHELPER_BAD_RESPONSE;
        }
        boolean verificationFailed = false;
        // Example: three entries where the second fails verification add the first and third and
        // return -1003.
        for (int i = 0; i < dataList.size(); i++) {
            if (!verifyPurchase(signatureBase64, dataList.get(i), signatureList.get(i))) {
                logDebug("Purchase signature verification FAILED. Not adding item.");
                verificationFailed = true;
                continue;
            }
            try {
                inventory.addPurchase(new Purchase(dataList.get(i), signatureList.get(i)));
            } catch (JSONException e) {
                // One entry that does not parse ends the loop with -1002; entries added before it
                // stay in the inventory, which the caller drops on failure.
                return IABHELPER_BAD_RESPONSE;
            }
        }
        return verificationFailed ? IABHELPER_VERIFICATION_FAILED : BILLING_RESPONSE_RESULT_OK;
    }

    private BillingResult consumePurchase(Purchase purchase) {
        // Without a token nothing is sent to the service; the message names the sku, or null for a
        // null purchase.
        if (purchase == null || TextUtils.isEmpty(purchase.getToken())) {
            return new BillingResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: "
                    + (purchase == null ? null : purchase.getSku()));
        }
        int response = InAppBillingService.consumePurchase(context.getPackageName(), purchase.getToken());
        if (response == BILLING_RESPONSE_RESULT_OK) {
            logDebug("Successfully consumed sku: " + purchase.getSku());
            return new BillingResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        }
        return new BillingResult(response, "Error consuming sku " + purchase.getSku());
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the Base64
     * X.509 public key. A key that does not parse verifies nothing.
     */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // An empty key, data or signature fails at once, before any parsing.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // The key is decoded and parsed again on every call.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Logger.log("BillingHelper", "Signature check failed: " + e);
            return false;
        }
    }

    private static int getResponseCode(Bundle b) {
        // A null Bundle or a missing RESPONSE_CODE reads as OK, so a missing code alone never
        // fails an operation.
        return b == null ? BILLING_RESPONSE_RESULT_OK : b.getInt(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
    }

    /**
     * Example: -1003 gives "-1003:Purchase signature verification failed"; an unlisted 5 gives
     * "5:Unknown".
     */
    static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK: return "0:OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED: return "1:User Canceled";
            case BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE: return "3:Billing Unavailable";
            case BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED: return "8:Item not owned";
            case IABHELPER_BAD_RESPONSE: return "-1002:Bad response received";
            case IABHELPER_VERIFICATION_FAILED: return "-1003:Purchase signature verification failed";
            case IABHELPER_USER_CANCELLED: return "-1005:User cancelled";
            case IABHELPER_UNKNOWN_PURCHASE_RESPONSE: return "-1006:Unknown purchase response";
            case IABHELPER_MISSING_TOKEN: return "-1007:Missing token";
            case IABHELPER_UNKNOWN_ERROR: return "-1008:Unknown error";
            default: return code + ":Unknown";
        }
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed of, so it cannot be used.");
    }

    private void logDebug(String msg) {
        // Logs only after enableDebugLogging(true) or enableLogging(true).
        if (debugLog) Logger.log("BillingHelper", msg);
    }
}

package com.welritia.indianrummy.inapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned items found by an inventory query, by sku. Only purchases whose signature checked out
 * are in it.
 */
public class BillingInventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    BillingInventory() {
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}

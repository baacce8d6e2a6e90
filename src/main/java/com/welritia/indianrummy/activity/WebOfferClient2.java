/*
 * Sends every URL the WebView would navigate to through WebOffer.handleUrlClick. Returning true
 * stops the WebView from loading that URL itself.
 */
package com.welritia.indianrummy.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritia.indianrummy.utils.Logger;

class WebOfferClient2 extends WebViewClient {

    final WebOffer offer;

    WebOfferClient2(WebOffer offer) {
        this.offer = offer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("WebOffer", "URL old : " + url);
        offer.handleUrlClick(url);
        return true;
    }
}

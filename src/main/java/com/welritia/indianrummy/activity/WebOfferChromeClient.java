/*
 * Relays page-load progress from the WebView to WebOffer. setProgress gets the percentage times
 * 100, attempts keeps the raw percentage, and reaching 100 passes action 0 to the loader.
 */
package com.welritia.indianrummy.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welritia.indianrummy.utils.Logger;

class WebOfferChromeClient extends WebChromeClient {

    final WebOffer offer;

    WebOfferChromeClient(WebOffer offer) {
        this.offer = offer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        offer.setProgress(newProgress * 100);
        offer.attempts = newProgress;
        Logger.log("WebOffer", "_WEB_VIEW_PROGRESS onProgressChanged : " + newProgress);
        if (newProgress == 100) {
            offer.loader.handleAction(0);
        }

    }
}

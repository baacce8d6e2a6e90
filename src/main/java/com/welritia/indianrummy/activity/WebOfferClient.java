package com.welritia.indianrummy.activity;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritia.indianrummy.utils.Logger;

/**
 * WebViewClient that hands every URL the WebView would load to the WebOffer activity instead of loading it.
 */
class WebOfferClient extends WebViewClient
{
    final WebOffer offer;

    WebOfferClient(WebOffer offer) {
        this.offer = offer;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        Logger.log("WebOffer", "URL new : " + request.getUrl());
        offer.handleUrlClick(request.getUrl().toString());

        // Returning true stops the WebView loading the URL itself; WebOffer decides what happens
        // instead.
        return true;
    }
}

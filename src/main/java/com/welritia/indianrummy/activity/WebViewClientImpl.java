package com.welritia.indianrummy.activity;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritia.indianrummy.R;
import com.welritia.indianrummy.utils.EmitManager;
import com.welritia.indianrummy.utils.Logger;

import org.json.JSONObject;

/**
 * Client of the web offer page. A link that names an offer (query parameters InAppId and PlanId)
 * is not loaded: the offer is kept on the activity and the store data is asked for with CS, whose
 * reply (1065) opens Store to buy that offer. Any other link loads in the same WebView. The
 * loading indicator is hidden once a page has loaded.
 */
class WebViewClientImpl extends WebViewClient {
    final WebActivity webActivity;
    final WebView webView;

    WebViewClientImpl(WebActivity webActivity, WebView webView) {
        this.webActivity = webActivity;
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("WebActivity", "URL : " + url);
        Uri uri = Uri.parse(url);
        // Only hierarchical addresses (http, https) have query parameters.
        String inAppId = uri.isHierarchical() ? uri.getQueryParameter("InAppId") : null;
        if (inAppId == null || inAppId.length() == 0) {
            webView.loadUrl(url);
            return true;
        }
        webActivity.inAppId = inAppId;
        webActivity.planId = uri.getQueryParameter("PlanId");
        webActivity.loadingHelper.show(webActivity.getResources().getString(R.string.PleaseWait));
        EmitManager.emit(new JSONObject(), "CS");
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        webActivity.loadingIndicator.setVisibility(View.GONE);
    }
}

package com.welritia.indianrummy.utils;

import android.content.Context;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * HTTP client for the server-choice request. https goes through the project's TlsSocketFactory,
 * whose CustomTrustManager checks the server's certificate chain; plain http is kept for
 * addresses given without TLS.
 */
public class PinnedHttpClient extends DefaultHttpClient {

    final Context context;

    public PinnedHttpClient(HttpParams params, Context context) {
        super(params);
        this.context = context;
    }

    @Override
    protected ClientConnectionManager createClientConnectionManager() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TlsSocketFactory(), 443));
        return new SingleClientConnManager(getParams(), registry);
    }
}

package com.obvitix.ztxschool.ui.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.net.ProxySelector;

/**
 * Builds the HTTP client for each request. Routes go through the JVM's proxy selector, so a
 * configured proxy (http.proxyHost / http.proxyPort) is honoured.
 */
public class HttpClientFactory {

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 20000;

    private static HttpClientFactory factory;

    private HttpClientFactory() {
    }

    public static synchronized HttpClientFactory getInstance() {
        if (factory == null) {
            factory = new HttpClientFactory();
        }
        return factory;
    }

    /**
     * A new client each call, so concurrent tasks never share a connection.
     */
    public HttpClient createHttpClient() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpParams params = client.getParams();
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }
}

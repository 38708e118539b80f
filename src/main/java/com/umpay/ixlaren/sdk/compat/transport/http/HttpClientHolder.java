package com.umpay.ixlaren.sdk.compat.transport.http;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Holds the one pooled HttpClient that every login and submit goes through.
 */
public final class HttpClientHolder {

    private static final HttpClientHolder instance = new HttpClientHolder();
    private volatile CloseableHttpClient httpClient;

    private HttpClientHolder() {
    }

    public static HttpClientHolder getInstance() {
        return instance;
    }

    public void afterPropertiesSet() {
        PoolingHttpClientConnectionManager pool = new PoolingHttpClientConnectionManager();
        // as many connections to the platform as the send pool has threads, and then some
        pool.setMaxTotal(64);
        pool.setDefaultMaxPerRoute(32);
        httpClient = HttpClients.custom().setConnectionManager(pool).build();
    }

    public CloseableHttpClient getHttpClient() {
        return httpClient;
    }
}

package com.qihoo.gamecenter.sdk.login.plugin.http;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpConnectionFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;
import java.net.URI;

/**
 * One HTTP client for one request, built by HttpConnectionFactory's client set-up: with the
 * pinned certificate for the ".360.cn" hosts, or the default one. Like every request, it goes
 * where HttpConnectionFactory.rewrite sends it (the "standin.server" setting).
 */
public class SingleHttpClient {
    private static final String PINNED_HOST_URL = "https://openapi.360.cn/";
    private final HttpClient mClient;

    /**
     * With pinning, the factory gets the pinned host as rewrite maps it, so the pin follows the
     * rewritten host. Without pinning it gets only the scheme.
     */
    private SingleHttpClient(String userAgent, Context context, boolean pinned) throws IOException {
        HttpConnectionFactory factory = new HttpConnectionFactory(context, null);
        mClient = factory.initHttpClient(pinned ? HttpConnectionFactory.rewrite(PINNED_HOST_URL) : "https://", pinned);
        // A null agent keeps the factory's default.
        if (userAgent != null) {
            HttpProtocolParams.setUserAgent(mClient.getParams(), userAgent);
        }
    }

    public static SingleHttpClient newInstance(String userAgent, Context context) throws IOException {
        return new SingleHttpClient(userAgent, context, false);
    }

    public static SingleHttpClient newInstanceWithCertificate(String userAgent, Context context) throws IOException {
        return new SingleHttpClient(userAgent, context, true);
    }

    public HttpParams getParams() {
        return mClient.getParams();
    }

    /** Sends the request to the host HttpConnectionFactory.rewrite gives for its URL. */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        // The target host comes from the rewritten URL while the request keeps its own URI, so
        // rewrite decides where the connection goes.
        return mClient.execute(URIUtils.extractHost(URI.create(HttpConnectionFactory.rewrite(request.getURI().toString()))), request);
    }

    /**
     * Shuts the connection manager down. The client cannot be used after this, so call it once,
     * when done.
     */
    public void close() {
        mClient.getConnectionManager().shutdown();
    }
}

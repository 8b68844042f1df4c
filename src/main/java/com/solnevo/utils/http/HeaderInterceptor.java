package com.solnevo.utils.http;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds each entry of its map as a header on every request it intercepts, then passes the rebuilt
 * request down the chain.
 */
final class HeaderInterceptor implements Interceptor {
    /**
     * Holds the caller's map by reference, so later changes to that map affect later requests.
     */
    final HashMap<String, String> map;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        Iterator<Map.Entry<String, String>> iterator = (map).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            // add appends rather than replaces, so a header already on the request is sent
            // alongside the new value with the same name.
            headers = headers.newBuilder().add(key, value).build();
        }
        // headers() replaces the request's whole header set with the merged one; an empty map
        // leaves it unchanged.
        Request.Builder requestBuilder = request.newBuilder().headers(headers);
        Request newRequest = requestBuilder.build();
        return chain.proceed(newRequest);
    }

    HeaderInterceptor(HashMap<String, String> map) {
        super();
        this.map = map;
    }
}

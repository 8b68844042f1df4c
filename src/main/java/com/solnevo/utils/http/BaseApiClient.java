/*
 * Builds Retrofit service proxies of type T from the interface class and base URL a subclass
 * supplies. Responses are parsed with a Gson whose String handling goes through StringTypeAdapter,
 * and calls are adapted to RxJava2 types. Both create methods start from newClientBuilder, which
 * applies 60-second timeouts and the HOST_SETTING interceptor. createServiceWithHeaders also adds
 * a HeaderInterceptor. Each call builds a fresh Gson, OkHttpClient and Retrofit, so nothing is
 * shared between returned services.
 */
package com.solnevo.utils.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseApiClient<T> {
    /**
     * One value feeds the connect, read and write timeouts alike, each counted in seconds.
     */
    private final long timeoutSeconds = 60L;

    protected abstract Class<T> getServiceClass();

    /**
     * Read on every create call; Retrofit rejects a base URL whose path does not end in a slash.
     */
    protected abstract String getBaseUrl();

    public final T createService() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(String.class, new BaseApiClient.StringTypeAdapter());
        Gson gson = gsonBuilder.create();
        OkHttpClient client = newClientBuilder().build();
        return (new Retrofit.Builder()).baseUrl(this.getBaseUrl()).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build().create(this.getServiceClass());
    }

    public final T createServiceWithHeaders(HashMap<String, String> headers) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(String.class, new BaseApiClient.StringTypeAdapter());
        Gson gson = gsonBuilder.create();
        OkHttpClient.Builder builder = this.newClientBuilder();
        Interceptor interceptor = new HeaderInterceptor(headers);
        // As a network interceptor it runs after the application interceptors, so the headers are
        // added to the request HOST_SETTING has already rewritten, and it is skipped for responses
        // served from cache.
        builder.addNetworkInterceptor(interceptor);
        OkHttpClient client = builder.build();
        return (new Retrofit.Builder()).baseUrl(this.getBaseUrl()).addConverterFactory(GsonConverterFactory.create(gson)).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(client).build().create(this.getServiceClass());
    }

    private final OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = (new OkHttpClient.Builder()).connectTimeout(this.timeoutSeconds, TimeUnit.SECONDS).readTimeout(this.timeoutSeconds, TimeUnit.SECONDS).writeTimeout(this.timeoutSeconds, TimeUnit.SECONDS);
        // Added as an application interceptor, so it runs once per call, before any network
        // interceptor.
        builder.addInterceptor(HOST_SETTING);
        return builder;
    }

    /**
     * When system property solnevo.api.host is set (e.g. http://127.0.0.1:8095), every request,
     * relative or absolute, goes to that scheme, host and port; the path stays. Read per request.
     */
    public static final Interceptor HOST_SETTING = chain -> {
        // Looked up on every request, so setting or clearing the property takes effect without
        // building a new client.
        String host = System.getProperty("solnevo.api.host");
        if (host == null || host.isEmpty()) return chain.proceed(chain.request());
        // HttpUrl.get throws IllegalArgumentException if the property is not a valid http or https
        // URL, and that fails the call.
        okhttp3.HttpUrl to = okhttp3.HttpUrl.get(host);
        // Only scheme, host and port are replaced; an https request on port 443 sent with the
        // property set to an http URL on port 8095 keeps its path and query but goes out as http
        // on 8095. With no port in the property, to.port() is the scheme's default, such as 80 for
        // http.
        okhttp3.HttpUrl url = chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    };

    // Reads any JSON primitive as a string and writes null strings as ""
    public static final class StringTypeAdapter implements JsonDeserializer, JsonSerializer {
        public String parseString(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Numbers and booleans come back as their text, so 12 becomes "12" and true becomes
            // "true"; an object or array throws IllegalStateException.
            return json.getAsJsonPrimitive().getAsString();
        }

        public JsonElement toJsonString(String src, Type typeOfSrc, JsonSerializationContext context) {
            return src == null ? new JsonPrimitive("") : new JsonPrimitive(src.toString());
        }

        /**
         * The raw JsonDeserializer and JsonSerializer interfaces take Object, so these overrides
         * forward to the typed helpers above.
         */
        @Override
        public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return this.parseString(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(Object src, Type typeOfSrc, JsonSerializationContext context) {
            // The cast holds because the adapter is registered only for String.class.
            return this.toJsonString((String)src, typeOfSrc, context);
        }
    }
}

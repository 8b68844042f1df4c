/*
 * Stand-in for ILiveLoginManager of the Tencent iLive SDK (com.tencent.ilivesdk.core; not served).
 *
 * Login contract: there is no Tencent server, so iLiveLogin asks the app's portal whether it issued
 * this account/sig pair:
 *   POST <solnevo.api.host>/portal/ehospitalcustomer/im/checksig
 *   Content-Type: application/json, body {"sdkAccount":"<account>","sig":"<sig>"}
 *   accepted only on HTTP 200 with {"code":"1","data":{"valid":true}}
 * solnevo.api.host is a system property such as http://127.0.0.1:8095 (a trailing '/' is allowed).
 * The check runs on a background thread; the callback is called on the main thread:
 *   accepted            -> TIMManager logs the account in with its sig, then onSuccess(account)
 *   valid false / other -> onError("IMSDK", ERR_SIG_REJECTED, ..)
 *   property unset, no answer, HTTP error or a reply that is not JSON
 *                       -> onError("ILiveSDK", ERR_NO_SERVER, ..)
 * iLiveLogout logs the account out of TIMManager and calls onSuccess(the account that was logged in,
 * or "") on the main thread.
 */
package com.tencent.ilivesdk.core;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.TIMManager;
import com.tencent.ilivesdk.ILiveCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ILiveLoginManager {
    /** The portal did not accept the account/sig pair. */
    public static final int ERR_SIG_REJECTED = 70001;
    /** No portal to ask: solnevo.api.host unset, unreachable, or an unreadable reply. */
    public static final int ERR_NO_SERVER = 70002;

    public static final String HOST_PROPERTY = "solnevo.api.host";
    public static final String CHECK_PATH = "/portal/ehospitalcustomer/im/checksig";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final ILiveLoginManager INSTANCE = new ILiveLoginManager();

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ilive-login");
        thread.setDaemon(true);
        return thread;
    });

    private ILiveLoginManager() {
    }

    public static ILiveLoginManager getInstance() {
        return INSTANCE;
    }

    public void iLiveLogin(String account, String sig, ILiveCallBack<? super String> callback) {
        String host = System.getProperty(HOST_PROPERTY);
        if (host == null || host.trim().isEmpty()) {
            fail(callback, "ILiveSDK", ERR_NO_SERVER, HOST_PROPERTY + " is not set");
            return;
        }
        String url = host.trim().replaceAll("/+$", "") + CHECK_PATH;
        worker.execute(() -> {
            JsonObject body = new JsonObject();
            body.addProperty("sdkAccount", account);
            body.addProperty("sig", sig);
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
            boolean valid;
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    fail(callback, "ILiveSDK", ERR_NO_SERVER, "HTTP " + response.code() + " from " + url);
                    return;
                }
                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                JsonElement code = reply.get("code");
                JsonElement data = reply.get("data");
                valid = code != null && "1".equals(code.getAsString())
                        && data != null && data.isJsonObject()
                        && data.getAsJsonObject().has("valid") && data.getAsJsonObject().get("valid").getAsBoolean();
            } catch (Exception e) {
                fail(callback, "ILiveSDK", ERR_NO_SERVER, e.toString());
                return;
            }
            if (!valid) {
                fail(callback, "IMSDK", ERR_SIG_REJECTED, "sig not accepted for " + account);
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                TIMManager.getInstance().loggedIn(account, sig);
                callback.onSuccess(account);
            });
        });
    }

    public void iLiveLogout(ILiveCallBack<? super String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String account = TIMManager.getInstance().getLoginUser();
            TIMManager.getInstance().loggedOut();
            callback.onSuccess(account);
        });
    }

    private void fail(ILiveCallBack<?> callback, String module, int errCode, String errMsg) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(module, errCode, errMsg));
    }
}

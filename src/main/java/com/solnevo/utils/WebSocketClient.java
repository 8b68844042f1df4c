/*
 * Holds one process-wide WebSocket for server pushes. connect opens it and, once open, sends an
 * init request with the user id; incoming text is parsed, and an IM push either starts the IM
 * login with the credentials it carries or shows a toast. close and the socket's close or failure
 * callbacks reset the state so connect can open a fresh socket later.
 */
package com.solnevo.utils;

import android.util.Log;

import com.solnevo.data.model.WebSocketInitReq;
import com.solnevo.im.ImLoginManager;
import com.solnevo.main.common.UserSession;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;

import com.solnevo.utils.http.BaseApiClient;

public class WebSocketClient {
    private OkHttpClient client;
    private Request request;
    /**
     * Volatile because OkHttp's listener threads clear it while app threads read it in connect and
     * close.
     */
    private volatile WebSocket socket;

    /**
     * Set in onOpen and cleared on close, failure or close(); isConnected reports it.
     */
    private boolean connected;

    private WebSocketClient() {
        client = new OkHttpClient.Builder()
                .addInterceptor(BaseApiClient.HOST_SETTING)
                .build();
        request = new Request.Builder()
                .url("wss://ihos.vendor.example:8095/ws")
                .build();
    }

    public static WebSocketClient getInstance() {
        return WebSocketClient.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        /**
         * Created when InstanceHolder is first touched, which happens only in getInstance; class
         * initialisation makes this happen once.
         */
        private static WebSocketClient INSTANCE = new WebSocketClient();
    }

    public void connect() {
        // A socket still opening counts too, so a second call opens no second socket.
        if (connected || socket != null) return;
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                connected = true;
                String userId = UserSession.INSTANCE.getUserInfo().getUserId();
                // The init message carries the current user's id, read when the socket opens
                // rather than when connect was called.
                webSocket.send(new WebSocketInitReq(1, "EHOS", userId).toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                // the message body may carry IM credentials, so it is not logged
                Log.d("HIDTAG", "websocket onMessage");
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // optJSONObject returns null for a missing level, which throws inside the try
                    // and lands in the catch; a missing code gives an empty string, which is
                    // ignored.
                    String code = jsonObject.optJSONObject("data").optJSONObject("data").optString("code");
                    if (code.equals("IM")) {
                        JSONObject imObj = jsonObject.optJSONObject("data").optJSONObject("data").optJSONObject("msg");
                        int login = imObj.optInt("login");
                        // Only login equal to 1 starts the IM login; any other value, including an
                        // absent one read as 0, shows the toast instead.
                        if (login == 1) {
                            String id = imObj.optString("sdkAccount");
                            String st = imObj.optString("sig");
                            ImLoginManager.INSTANCE.login(id, st);
                        } else {
                            ToastUtil.instance.showToast("IM后台返回不登录");
                        }
                    }
                } catch (Exception e) {
                    // The exception's message may quote the body, so only its type is logged.
                    Log.e("HIDTAG", "websocket onMessage not handled: " + e.getClass().getName());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
                Log.d("HIDTAG", bytes.toString());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Log.d("HIDTAG", "websocket onClosing");
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                Log.d("HIDTAG", "websocket onClosed");
                connected = false;
                // Clears the field only when it still holds this socket, so a late callback from
                // an older socket cannot wipe one opened afterwards.
                if (socket == webSocket) socket = null;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.d("HIDTAG", "websocket onFailure");
                connected = false;
                if (socket == webSocket) socket = null;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public void close() {
        connected = false;
        // Taken out first, as the socket's own callbacks clear the field from another thread.
        WebSocket socket = this.socket;
        this.socket = null;
        if (socket != null) {
            // 1000 is the normal-closure code; cancel then drops the connection at once rather
            // than waiting for the server's close reply.
            socket.close(1000, "User logout.");
            socket.cancel();
        }
    }
}

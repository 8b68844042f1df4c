/*
 * Stand-in for TIMConversation of the Tencent IM SDK (old com.tencent.* package; not served).
 * One chat (C2C peer, group or system), holding its messages in memory.
 *
 * Sending contract: the portal is the IM server here, so sendMessage hands the message to it, one
 * message at a time on a background thread:
 *   POST <solnevo.api.host>/portal/ehospitalcustomer/im/sendmsg
 *   Content-Type: application/json, body {"sdkAccount","sig" (the logged-in account and its sig),
 *   "peer","text" (the text element, if any),"custom" (the custom element as a UTF-8 string, if any)}
 *   sent only on HTTP 200 with {"code":"1"}
 * The portal records it as the consultation's history. Sent, the message joins this conversation
 * and the callback gets onSuccess on the main thread; else onError(ERR_NOT_SENT, ..), and with
 * nobody logged in onError(ERR_NOT_LOGGED_IN, ..).
 */
package com.tencent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.ilivesdk.core.ILiveLoginManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TIMConversation {
    /** sendMessage's error code while nobody is logged in. */
    public static final int ERR_NOT_LOGGED_IN = 70003;
    /** The portal did not record the message: solnevo.api.host unset, no answer, or refused. */
    public static final int ERR_NOT_SENT = 70004;
    public static final String SEND_PATH = "/portal/ehospitalcustomer/im/sendmsg";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "tim-send");
        thread.setDaemon(true);
        return thread;
    });

    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();
    private int unread;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Marks every message of this conversation read. */
    public synchronized void setReadMessage() {
        unread = 0;
    }

    public synchronized long getUnreadMessageNum() {
        return unread;
    }

    /** The messages sent and received in this conversation, oldest first. */
    public synchronized List<TIMMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    /** Sends as the logged-in user through the portal; see the contract at the top. */
    public void sendMessage(TIMMessage message, TIMValueCallBack<TIMMessage> callback) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            TIMManager.runOnMainThread(() -> callback.onError(ERR_NOT_LOGGED_IN, "not logged in"));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("sdkAccount", user);
        body.addProperty("sig", TIMManager.getInstance().getLoginSig());
        body.addProperty("peer", peer);
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem element = message.getElement(i);
            if (element instanceof TIMTextElem) {
                body.addProperty("text", ((TIMTextElem) element).getText());
            } else if (element instanceof TIMCustomElem) {
                body.addProperty("custom", new String(((TIMCustomElem) element).getData(), StandardCharsets.UTF_8));
            }
        }
        String host = System.getProperty(ILiveLoginManager.HOST_PROPERTY, "").trim().replaceAll("/+$", "");
        SENDER.execute(() -> {
            String error;
            try (Response response = CLIENT.newCall(new Request.Builder().url(host + SEND_PATH)
                    .post(RequestBody.create(JSON, body.toString())).build()).execute()) {
                JsonObject reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                error = response.isSuccessful() && "1".equals(reply.get("code").getAsString()) ? null : reply.toString();
            } catch (Exception e) {
                error = e.toString();
            }
            if (error != null) {
                String desc = error;
                TIMManager.runOnMainThread(() -> callback.onError(ERR_NOT_SENT, desc));
                return;
            }
            message.setSender(user);
            message.setConversation(this);
            synchronized (this) {
                messages.add(message);
            }
            TIMManager.runOnMainThread(() -> callback.onSuccess(message));
        });
    }

    /** An incoming message: it joins this conversation as unread. */
    synchronized void received(TIMMessage message) {
        message.setConversation(this);
        messages.add(message);
        unread++;
    }
}

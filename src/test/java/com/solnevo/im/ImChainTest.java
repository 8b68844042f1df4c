/*
 * Drives the instant-messaging path end to end against a local PortalServer. Each test signs in,
 * connects the WebSocket and waits until the IM login user appears, then pushes messages through
 * TIMManager.receive and checks what each one leaves behind: a Room row, a "refreshIM" post
 * counted by Refreshes, and a notification. setUp points the app at the portal through the
 * "solnevo.api.host" property and registers the counter. tearDown undoes both and also drops the
 * IM login and the database singleton, because those outlive each test's application.
 */
package com.solnevo.im;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solnevo.MainApplication;
import com.solnevo.home.Screens;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.dao.MessageDao;
import com.solnevo.im.db.entity.HytData;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.file.upload.UploadManager;
import com.solnevo.im.file.upload.UploadRequest;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.msg.ChattingActivity;
import com.solnevo.utils.WebSocketClient;
import com.tencent.TIMConversationType;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMManager;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import portalstub.PortalServer;

/**
 * The IM chain against the portal stand-in: sign-in, WebSocket hello, IM login through the Tencent
 * stand-in, an incoming message stored in Room, "refreshIM" on EventBus and the notification that
 * opens ChattingActivity, one for each of two doctors; then a picture message whose file is uploaded and downloaded again, and
 * the unread counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class ImChainTest {

    /**
     * Started fresh for every test, so nothing the portal records carries over from one test to
     * the next.
     */
    private PortalServer portal;
    /**
     * One counter for the whole test, so the waits compare against running totals of 1, 2 and 3
     * rather than resetting between messages.
     */
    private final Refreshes refreshes = new Refreshes();

    public static class Refreshes {
        /**
         * Volatile so the increments are seen by the test thread, which polls this value in
         * Screens.waitFor.
         */
        volatile int count;

        @Subscribe
        public void onEvent(String event) {
            // Only "refreshIM" counts; any other String posted on the default bus is ignored.
            if ("refreshIM".equals(event)) count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and host() reports the port that was chosen.
        portal = PortalServer.start(0);
        System.setProperty("solnevo.api.host", portal.host());
        // Registered before any message arrives, so no refresh is missed.
        EventBus.getDefault().register(refreshes);
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(refreshes);
        // The socket is closed before the portal shuts down, so no connection is left pointing at
        // a stopped server.
        WebSocketClient.getInstance().close();
        // The singletons outlive the test's application: leave no login or open database behind.
        TIMManager.getInstance().loggedOut();
        HytDatabase.getInstance().close();
        HytDatabase.setInstance(null);
        portal.shutdown();
        System.clearProperty("solnevo.api.host");
    }

    @Test
    public void incomingMessagesAreStoredAndNotified() throws Exception {
        Screens.signIn();
        WebSocketClient.getInstance().connect();
        // The IM login completes asynchronously after connect; messages are pushed only once the
        // patient's IM user is logged in.
        Screens.waitFor(() -> "EHOS_PATIENT_u1001".equals(TIMManager.getInstance().getLoginUser()));

        // The payload's toString is the message's custom content and the second argument to
        // receive is its visible text.
        HytData text = payload("m-1", "adm-1", MessageType.TEXT);
        TIMManager.getInstance().receive("doc_01", "您好，请描述症状", text.toString());
        // The refresh is the signal that handling has finished, and the database and notification
        // checks below rely on it.
        Screens.waitFor(() -> refreshes.count == 1);

        List<HytMessage> stored = HytDatabase.Companion.messageDao().queryByIds(Collections.singletonList("adm-1"), 20);
        assertEquals(1, stored.size());
        assertEquals("m-1", stored.get(0).getId());
        assertEquals("您好，请描述症状", stored.get(0).getBody());
        // The sender is the IM peer passed to receive, not the doctorName carried in the payload.
        assertEquals("doc_01", stored.get(0).getSender());

        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The title comes from the payload's doctorName; the text is the message body.
        assertEquals("王医生", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("您好，请描述症状", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent unwraps the Intent held by the notification's PendingIntent, which is
        // what a tap would start.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ChattingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("doc_01", tap.getStringExtra("peer"));
        assertEquals("adm-1", tap.getStringExtra("admId"));
        // A second doctor gets a notification of its own; each tap keeps its own peer and admId.
        TIMManager.getInstance().receive("doc_02", "请按时复诊", payload("m-3", "adm-2", MessageType.TEXT).toString());
        Screens.waitFor(() -> refreshes.count == 2);
        // Keyed by peer: if the second notification replaced the first, the map would hold a
        // single entry and the equality check would fail.
        Map<String, String> taps = new HashMap<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Both notifications are posted on the same channel.
            assertEquals("com.solnevo.channel_id", notification.getChannelId());
            tap = shadowOf(notification.contentIntent).getSavedIntent();
            taps.put(tap.getStringExtra("peer"), tap.getStringExtra("admId"));
        }
        assertEquals(Map.of("doc_01", "adm-1", "doc_02", "adm-2"), taps);

        // A picture: the doctor's file goes to the portal's file store, the message carries its URL
        // and is stored once the file is downloaded again.
        File picture = new File(context().getCacheDir(), "x-ray.png");
        // Arbitrary bytes; only the round trip matters, and they are compared byte for byte once
        // the message is stored.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        String url = UploadManager.INSTANCE.upload(new UploadRequest(picture.getPath(), "hxgyimfile", "doc_01"));
        // The URL doubles as the failure message; it must lie under the portal's file store path
        // for this bucket.
        assertTrue(url, url.startsWith(portal.url() + "files/hxgyimfile/"));
        HytData image = payload("m-2", "adm-1", MessageType.PICTURE);
        image.setAttacheUrl(url);
        // A null text: the picture message has no body of its own, only the payload with its URL.
        TIMManager.getInstance().receive("doc_01", null, image.toString());
        Screens.waitFor(() -> refreshes.count == 3);
        // Index 1 is the second adm-1 row after m-1, which relies on the query returning rows
        // oldest first; m-3 belongs to adm-2 and is not included.
        HytMessage stored2 = HytDatabase.Companion.messageDao().queryByIds(Collections.singletonList("adm-1"), 20).get(1);
        assertEquals("m-2", stored2.getId());
        assertNotNull(stored2.getPath());
        assertArrayEquals(bytes, Files.readAllBytes(new File(stored2.getPath()).toPath()));

        assertTrue(MessageDao.HELPER.hasMessage("m-2"));
        // Two unread for adm-1: m-1 and m-2. m-3 is counted under adm-2.
        assertEquals(Integer.valueOf(2), MessageDao.HELPER.unreadCountMap().get("adm-1"));
        MessageDao.HELPER.removeByAdmId("adm-1");
        // After removal the map still holds adm-1, with a count of 0 rather than no entry.
        assertEquals(Integer.valueOf(0), MessageDao.HELPER.unreadCountMap().get("adm-1"));
    }

    @Test
    public void aSecondConnectWhileTheFirstIsOpeningOpensNoSecondSocket() throws Exception {
        Screens.signIn();
        WebSocketClient.getInstance().connect();
        // A second connect issued before the first socket has opened; the portal counts every
        // socket it accepts, and exactly one is allowed.
        WebSocketClient.getInstance().connect();
        Screens.waitFor(() -> "EHOS_PATIENT_u1001".equals(TIMManager.getInstance().getLoginUser()));
        assertEquals(1, portal.socketsOpened.get());
    }

    @Test
    public void malformedPayloadsAreDroppedAndLaterMessagesKept() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // RxJava errors that reach the global handler are collected instead of crashing; the
        // finally block restores the default handler for other tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            Screens.signIn();
            WebSocketClient.getInstance().connect();
            Screens.waitFor(() -> "EHOS_PATIENT_u1001".equals(TIMManager.getInstance().getLoginUser()));
            TIMManager im = TIMManager.getInstance();
            im.receive("doc_01", null, payload("m-4", "adm-1", MessageType.PICTURE).toString()); // no attacheUrl
            im.receive("doc_01", null, "hello"); // no JSON object
            HytData video = payload("m-5", "adm-1", MessageType.TEXT);
            video.setMsgType("VIDEO");
            im.receive("doc_01", null, video.toString());
            String tip = "{\"messageType\":1,\"admissionId\":\"adm-1\"}"; // a system tip without data
            im.receive("doc_01", null, tip);
            // The same tip again, this time as a group system element on a System conversation,
            // which is the other path into receive.
            im.receive(TIMConversationType.System, "", "admin", new TIMGroupSystemElem("GROUP_t401", tip.getBytes()));
            im.receive("doc_01", "好的", payload("m-6", "adm-1", MessageType.TEXT).toString());
            // Only three of the six deliveries end in a refresh.
            Screens.waitFor(() -> refreshes.count == 3);
            // The sleep lets background handling of the earlier payloads finish, and idle runs
            // whatever it posted to the main thread, so late rows or errors would show in the
            // checks below.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            // Three stored rows for adm-1 and no collected errors: the malformed payloads were
            // dropped without breaking m-6.
            assertEquals(3, HytDatabase.Companion.messageDao().queryByIds(Collections.singletonList("adm-1"), 20).size());
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Every payload uses userAction 2000 and the same doctor name; msgType is the enum's name, and
     * callers set attacheUrl themselves for pictures.
     */
    private static HytData payload(String msgId, String appointmentId, MessageType type) {
        HytData data = new HytData();
        data.setMsgId(msgId);
        data.setUserAction(2000);
        data.setAppointmentId(appointmentId);
        data.setDoctorName("王医生");
        data.setMsgType(type.name());
        return data;
    }

}

/*
 * Robolectric tests for the messages area: the consultation list in MessageFragment, fed by the IM
 * login and by incoming IM messages; the push-notice history kept as UmrecordIno rows and shown by
 * MessageListActivity; and push messages delivered as system notifications. The first test needs
 * the imLogin step from PortalCase before the fragment is attached. It then polls the main looper
 * with waitFor, because the list, the unread badge and the notice store all fill asynchronously.
 * Every test reaches the notice table through notices(), so the rows it inserts are the rows the
 * screens read.
 */
package com.solnevo.main.msg;

import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.im.db.entity.HytData;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.personal.MyServiceActivity;
import com.solnevo.utils.database.DaoManager;
import com.solnevo.utils.database.UmrecordIno;
import com.solnevo.utils.database.UmrecordInoDao;
import com.tencent.TIMManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class MessagesTabTest extends PortalCase {

    /**
     * Looks up the DAO through the DaoManager singleton on every call instead of keeping a
     * reference.
     */
    static UmrecordInoDao notices() {
        return DaoManager.getInstance().getDaoSession().getUmrecordInoDao();
    }

    /**
     * Throws if the id is absent from the row (findViewById gives null) or if the view is not a
     * TextView.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabListsConsultationsWithUnreadCountsAndOpensThem() throws Exception {
        // Blocks until the patient account is the IM login user, so the fragment below starts with
        // a live IM session.
        imLogin();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageFragment fragment = MessageFragment.newInstance();
        // commitNow attaches the fragment synchronously, so its list can be found on the host
        // straight after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = host.findViewById(R.id.list);
        // The list and the notice history load separately, so the wait holds out for both: two
        // consultation rows and exactly one stored notice.
        waitFor(() -> list.getAdapter().getCount() == 2 && notices().count() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("周明远", text(row, R.id.name));
        assertEquals("问诊中", text(row, R.id.status));
        // Nothing has been received yet, so the first row shows no unread badge.
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.unread).getVisibility());
        assertEquals("", text(row, R.id.time)); // no message of it stored yet
        // Finds the one stored notice by message id, user u1001 and type 1; unique() expects a
        // single match.
        assertEquals("服务包已开通", notices().queryBuilder().where(UmrecordInoDao.Properties.MsgId.eq("m8001"),
                UmrecordInoDao.Properties.Userid.eq("u1001"), UmrecordInoDao.Properties.Type.eq(1)).unique().getTitle());

        // The custom payload carries appointment A7001, which the row click below passes on as
        // admId; it is sent as the text form of HytData.
        HytData data = new HytData();
        data.setMsgId("r-9");
        data.setUserAction(2000);
        data.setAppointmentId("A7001");
        data.setMsgType("TEXT");
        // Injects an incoming message from the doctor peer, with the text and the custom data
        // attached.
        TIMManager.getInstance().receive("EHOS_DOCTOR_d301", "请按时服药", data.toString());
        // Binds row 0 afresh on each poll, since a view bound earlier would not reflect the new
        // unread state.
        waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.unread).getVisibility() == View.VISIBLE);
        View updated = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(updated, R.id.unread));
        // The time now ends in HH:MM:SS; the actual text is the failure message.
        assertTrue(text(updated, R.id.time), text(updated, R.id.time).matches(".*\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(1, notices().count()); // the push history is stored once

        // Clicks the row view captured before the message arrived; position 0 is what selects the
        // consultation.
        list.performItemClick(row, 0, 0);
        // The start is polled with peek, which does not consume it, and then taken with getNext.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(ChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("EHOS_DOCTOR_d301", chat.getStringExtra("peer"));
        assertEquals("A7001", chat.getStringExtra("admId"));

        host.findViewById(R.id.notice_2).performClick();
        Intent notices = shadowOf(host).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), notices.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(2, notices.getIntExtra("start_type", -1));
    }

    @Test
    public void noticeListShowsNewestFirstMarksReadAndOpensLinks() {
        // Four notices with timestamps 100 to 400, all unread (the 0 argument). The list should
        // show only the first two: n3 has type 0 and n4 belongs to user u1002.
        notices().insert(new UmrecordIno("订单已支付", "a", "n1", "{\"linkType\":1,\"orderId\":\"5001\"}", "pkg", 100L, 0, "", 1, "u1001", null));
        notices().insert(new UmrecordIno("服务已开通", "b", "n2", "{\"linkType\":2}", "pkg", 200L, 0, "", 1, "u1001", null));
        notices().insert(new UmrecordIno("其他类型", "c", "n3", "{\"linkType\":2}", "pkg", 300L, 0, "", 0, "u1001", null));
        notices().insert(new UmrecordIno("他人消息", "d", "n4", "{\"linkType\":2}", "pkg", 400L, 0, "", 1, "u1002", null));
        // start_type 1 selects the type-1 notices of the signed-in user u1001.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("start_type", 1);
        MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.appoint_message_list);
        // 4 rows inserted, 2 shown: n3 is dropped by type and n4 by user.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // Newest first, so n2 (timestamp 200) comes before n1 (timestamp 100).
        assertEquals("服务已开通", text(first, R.id.title));
        assertNotEquals(View.VISIBLE, first.findViewById(R.id.read_dot).getVisibility());
        // Opening the list marks the shown notices read (status 1); n3 and n4 are never shown, so
        // they stay at 0.
        List<UmrecordIno> read = notices().queryBuilder().where(UmrecordInoDao.Properties.Status.eq(1)).list();
        assertEquals(2, read.size());
        assertEquals(1, read.get(0).getType());

        // n2 has linkType 2, which opens MyServiceActivity.
        list.performItemClick(first, 0, 0);
        assertEquals(MyServiceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // n1 has linkType 1 and orderId 5001, so it opens the order-detail page with
        // serviceOrderId=5001.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/mobile/pack/orderDetail?serviceOrderId=5001&"));
    }

    @Test
    public void pushMessagesBecomeNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        // Hands a message with title, text and id straight to PushAgent, the same path a received
        // push takes.
        PushAgent.getInstance(app).deliver(new UMessage("问诊提醒", "医生已回复您的问题", "501"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the only notification posted, and fails if delivery posted none.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("问诊提醒", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("医生已回复您的问题", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification must go to the app's own channel and group; the channel has to exist
        // with the app name as its label.
        assertEquals("com.solnevo.channel_id", shown.getChannelId());
        assertEquals("健康助手", manager.getNotificationChannel("com.solnevo.channel_id").getName());
        assertEquals("com.solnevo.app.notification_group", shown.getGroup());
    }
}

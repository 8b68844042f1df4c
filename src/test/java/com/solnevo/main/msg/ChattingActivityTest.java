/*
 * Tests ChattingActivity for consultation A7001 with doctor EHOS_DOCTOR_d301, on top of
 * PortalCase, which supplies the portal field and imLogin. Helpers open the screen, read stored
 * messages from Room, read adapter items and laid-out rows, type and send text, and answer the
 * gallery or camera request with picture bytes. The long test walks history, text, pictures,
 * voice, an incoming picture, cards and the end of the consultation. The other tests seed Room
 * with keep before opening, to cover failed downloads, rebound rows, a new intent, audio, preview,
 * resend and the draft.
 */
package com.solnevo.main.msg;

import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.im.db.Direction;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.im.db.MessageType;
import com.solnevo.im.db.SendStatus;
import com.solnevo.im.db.entity.HytData;
import com.solnevo.im.db.entity.HytMessage;
import com.solnevo.im.media.AudioPlayer;
import com.solnevo.im.view.ImagePreviewView;
import com.tencent.TIMManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class ChattingActivityTest extends PortalCase {
    /**
     * The doctor's IM account, used both as the chat's peer and as the sender of every incoming
     * message.
     */
    static final String DOCTOR = "EHOS_DOCTOR_d301";

    ActivityController<ChattingActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChattingActivity.class)
                .putExtra("peer", DOCTOR).putExtra("admId", "A7001");
        // setup runs the activity through create, start and resume.
        return Robolectric.buildActivity(ChattingActivity.class, intent).setup();
    }

    static List<HytMessage> stored() {
        // Rows are queried by admission id; the limit of 50 is above any count these tests reach.
        return HytDatabase.Companion.messageDao().queryByIds(Collections.singletonList("A7001"), 50);
    }

    static RecyclerView list(ChattingActivity a) {
        return ((PullRecyclerView) a.findViewById(R.id.pull_recycler_view)).getRecyclerView();
    }

    static HytMessage last(ChattingActivity a) {
        List<?> items = ((MultiTypeAdapter) list(a).getAdapter()).getItems();
        // The cast fails if the last adapter item is not a message.
        return (HytMessage) items.get(items.size() - 1);
    }

    static int rows(ChattingActivity a) {
        return list(a).getAdapter().getItemCount();
    }

    /** The shown row at the position, or null until the list has laid it out. */
    static View row(ChattingActivity a, int position) {
        RecyclerView list = list(a);
        // Scrolling asks for the row to be laid out; the holder stays null until the next layout
        // pass, so callers poll this inside waitFor.
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static String url(ChattingActivity a) {
        // getNextStartedActivity consumes the start, so each call reads a new one.
        return shadowOf(a).getNextStartedActivity().getStringExtra("url");
    }

    void send(ChattingActivity a, String text) {
        ((EditText) a.findViewById(R.id.chatting_content_et)).setText(text);
        a.findViewById(R.id.chatting_send_btn).performClick();
    }

    /**
     * 相册 or 拍照 as the user picks: the gallery hands back its entry for the picture, the camera writes it.
     * (Robolectric's media store can't scan the camera's file:// output and logs a NullPointerException;
     * the request still goes out.)
     */
    static void pick(ChattingActivity a, String action, byte[] picture) throws Exception {
        // The click view is null; only the action string chooses between gallery and camera.
        a.onFuncClick(null, action);
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Intent result = new Intent();
        // Only the camera request carries EXTRA_OUTPUT. For it the bytes are written to that file;
        // for the gallery a MediaStore entry is inserted, written and returned as the result's
        // data.
        if (output != null) {
            Files.write(new File(output.getPath()).toPath(), picture);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "bp.png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            result.setData(a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            try (OutputStream out = a.getContentResolver().openOutputStream(result.getData())) {
                out.write(picture);
            }
        }
        // Delivers the result to the activity as if the picker had finished.
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, result);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so the field must be declared
        // there, not inherited.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures are decoded as on a device
    public void chatShowsHistorySendsReceivesAndEnds() throws Exception {
        imLogin();
        ChattingActivity a = open().get();
        TextView status = a.findViewById(R.id.text);
        waitFor(() -> rows(a) == 3 && status.length() > 0);
        // The three history messages show as 3 of 20 in the status line.
        assertTrue(status.getText().toString(), status.getText().toString().matches("您已咨询.* \\(3/20条\\)"));

        // the send button only shows for a non-empty text
        View sendButton = a.findViewById(R.id.chatting_send_btn);
        assertEquals(View.GONE, sendButton.getVisibility());
        send(a, "今天早上140/90");
        // After sending, the input is empty again, so the button is hidden.
        assertEquals(View.GONE, sendButton.getVisibility());
        // The sent text is the fourth stored row, and the waiting ends once it is marked Success.
        waitFor(() -> stored().size() == 4 && last(a).getSendStatus() == SendStatus.Success);
        assertEquals("今天早上140/90", last(a).getBody());
        assertEquals(4, rows(a));

        byte[] png = android.util.Base64.decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPQW1ABAAJGAUdaWIXVAAAAAElFTkSuQmCC", 0);
        // Both permissions are granted before picking, so the gallery and camera requests go out
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pick(a, "picture", png);
        waitFor(() -> rows(a) == 5 && last(a).getSendStatus() == SendStatus.Success);
        HytMessage picture = stored().get(4);
        assertEquals(MessageType.PICTURE, picture.getMessageType());
        assertEquals(SendStatus.Success, picture.getSendStatus());
        String url = picture.getData().getAttacheUrl();
        assertTrue(url, url.startsWith(portal.url() + "files/hxgyimfile/"));
        // The file is looked up by the part of the URL after "files/".
        assertNotNull(portal.getFile(url.substring((portal.url() + "files/").length())));
        pick(a, "camera", png);
        waitFor(() -> rows(a) == 6 && last(a).getSendStatus() == SendStatus.Success);
        assertEquals(MessageType.PICTURE, stored().get(5).getMessageType());
        // a picture whose file is gone is shown empty
        new File(stored().get(4).getPath()).delete();
        // Rebinding row 4 after its file is deleted must not fail; idling lets the bind finish.
        list(a).getAdapter().notifyItemChanged(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // voice: hold the record button; the recorder writes no file here, so the test writes it
        a.findViewById(R.id.chat_voice_group).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View record = a.findViewById(R.id.voice_record_bt);
        // The press starts recording; the recorder's target file is then read through the footer's
        // recordController.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File amr = (File) field(field(a.findViewById(R.id.footer), "recordController"), "mFile");
        // A duration of 3000 ms is registered for that path, and the sent message reports 3.
        ShadowMediaMetadataRetriever.addMetadata(amr.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        Files.write(amr.toPath(), new byte[]{1, 2, 3});
        // The release ends the recording and sends it.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // a press right after is ignored, and so is its release
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // The second press and its release are 400 ms apart; neither adds a row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(() -> rows(a) == 7 && last(a).getSendStatus() == SendStatus.Success);
        assertEquals(MessageType.SOUND, stored().get(6).getMessageType());
        assertEquals(3, stored().get(6).getData().getDuration());
        // a sent voice shows its icon on the right, where it animates
        assertNotNull(((TextView) row(a, 6).findViewById(R.id.chat_voice)).getCompoundDrawables()[2]);

        // the doctor answers with a picture from the file store
        HytData reply = new HytData();
        reply.setMsgId("r-1");
        reply.setUserAction(2000);
        reply.setAppointmentId("A7001");
        reply.setMsgType("PICTURE");
        // The URL of the uploaded picture is reused, so the download succeeds.
        reply.setAttacheUrl(url);
        TIMManager.getInstance().receive(DOCTOR, null, reply.toString());
        // Waiting for row 7 to exist as well makes sure the row is bound before its path is
        // checked.
        waitFor(() -> rows(a) == 8 && row(a, 7) != null);
        assertEquals(MessageType.PICTURE, last(a).getMessageType());
        assertNotNull(last(a).getPath());
        // the portal counted the four sent messages; the reply makes the chat ask again
        waitFor(() -> status.getText().toString().endsWith(" (7/20条)"));

        // the medical-record and prescription cards open their pages
        TIMManager.getInstance().receive(DOCTOR, null, "{\"messageType\":2,\"businessCode\":\"order\","
                + "\"admissionId\":\"A7001\",\"data\":{\"tagName\":\"高血压\",\"admissionId\":\"A7001\"}}");
        waitFor(() -> rows(a) == 9 && row(a, 8) != null);
        row(a, 8).performClick();
        String details = url(a);
        assertTrue(details, details.contains("/mobile/online/details?") && details.contains("&Aid=A7001&"));
        TIMManager.getInstance().receive(DOCTOR, null, "{\"messageType\":2,\"businessCode\":\"drug\","
                + "\"admissionId\":\"A7001\",\"data\":{\"mosDrugId\":\"D9\"}}");
        waitFor(() -> rows(a) == 10 && row(a, 9) != null);
        // The drug card opens through its button rather than the row.
        row(a, 9).findViewById(R.id.btn).performClick();
        assertTrue(url(a).endsWith("/mobile/prescribing/detail?mosDrugId=D9"));

        a.onFuncClick(null, "end");
        // Ending asks for confirmation first. Afterwards the status reads 您的咨询已结束, the footer is
        // hidden, and the left button opens the evaluation page.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        waitFor(() -> status.getText().toString().equals("您的咨询已结束"));
        assertEquals(View.GONE, a.findViewById(R.id.footer).getVisibility());
        a.findViewById(R.id.left).performClick();
        assertTrue(url(a).contains("/mobile/online/evaluation?"));
    }

    /** A message of A7001 stored hours before its history, from the doctor. */
    static void keep(String id, MessageType type, String url, String path, String body) {
        // Stored as received from the doctor, under A7001 as SubId, which is the key stored()
        // queries.
        HytMessage m = new HytMessage(id);
        m.setSubId("A7001");
        m.setDirection(Direction.Receive);
        m.setMessageType(type);
        m.setUrl(url);
        m.setPath(path);
        m.setBody(body);
        // 10800000 ms is three hours, plus one minute for each row already stored, so seeded rows
        // keep their order; for example, the third keep is dated 2h58m ago.
        m.setDate(new Date(System.currentTimeMillis() - 10800000 + stored().size() * 60000));
        HytDatabase.Companion.messageDao().insert(m);
    }

    static byte[] fileOf(String id) throws Exception {
        for (HytMessage m : stored()) {
            // Null while the message has no path, which is what the wait loops poll for.
            if (m.getId().equals(id) && m.getPath() != null) return Files.readAllBytes(new File(m.getPath()).toPath());
        }
        return null;
    }

    /** A download whose file is not in the store yet fails; the store then gets the file. */
    void failThenStore(String name) throws Exception {
        // The sleep lets the first download fail and idle runs its callbacks; the file is stored
        // only afterwards, so only a later attempt can succeed.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        portal.putFile("im/" + name, new byte[]{1}, null);
    }

    /**
     * A stored card whose body is no JSON and a history record of no known type are left out; a picture
     * whose download failed is fetched on the next bind.
     */
    @Test
    @Config(qualifiers = "h2000dp") // every row is laid out at once
    public void storedPictureWithoutFileRetriesAFailedDownload() throws Exception {
        keep("c-1", MessageType.Case, null, null, ""); // no JSON: left out
        keep("p-1", MessageType.PICTURE, portal.url() + "files/im/p1.png", null, null);
        // A history record of type VIDEO on the portal, which the chat leaves out.
        portal.recordImMessage("A7001", DOCTOR, "EHOS_PATIENT_u1001", "VIDEO", "", null, null); // left out
        ChattingActivity a = open().get();
        // Four rows: the three history messages plus p-1; c-1 and the VIDEO record are left out.
        waitFor(() -> rows(a) == 4);
        failThenStore("p1.png");
        // Rebinding every row starts the next download attempt for p-1.
        list(a).getAdapter().notifyDataSetChanged();
        waitFor(() -> fileOf("p-1") != null);
        assertArrayEquals(new byte[]{1}, fileOf("p-1"));
    }

    /** A row bound again to another message shows only that message; a clip fetched meanwhile reaches its row. */
    @Test
    @Config(qualifiers = "h2000dp")
    public void reboundRowsShowOnlyTheirOwnMessage() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v1.amr");
        Files.write(clip.toPath(), new byte[]{1});
        // Two comments and two voices. v-1 has a local clip, while v-2 has only a URL whose file
        // is not stored yet.
        keep("r-1", MessageType.Comment, null, null, "{\"commentTag\":\"耐心,准时\"}");
        keep("r-2", MessageType.Comment, null, null, "{}");
        keep("v-1", MessageType.SOUND, portal.url() + "files/im/v1.amr", clip.getPath(), null);
        keep("v-2", MessageType.SOUND, portal.url() + "files/im/v2.amr", null, null);
        ChattingActivity a = open().get();
        // The four seeded rows are dated before the history, so they sit at positions 0 to 3.
        waitFor(() -> rows(a) == 7);
        RecyclerView.Adapter adapter = list(a).getAdapter();
        RecyclerView.ViewHolder comment = list(a).findViewHolderForAdapterPosition(0);
        // r-1's holder is bound to r-2, whose body has no tags, so none of r-1's tags may remain.
        adapter.bindViewHolder(comment, 1);
        assertEquals(0, ((ViewGroup) comment.itemView.findViewById(R.id.flowlayout)).getChildCount());

        failThenStore("v2.amr");
        RecyclerView.ViewHolder v1 = list(a).findViewHolderForAdapterPosition(2);
        RecyclerView.ViewHolder v2 = list(a).findViewHolderForAdapterPosition(3);
        adapter.bindViewHolder(v2, 3); // v-2 downloads again
        adapter.bindViewHolder(v2, 2); // meanwhile its row shows v-1
        adapter.bindViewHolder(v1, 3); // and v-1's row shows v-2
        View duration = v1.itemView.findViewById(R.id.voice_length);
        // Bound now to v-2, which has no file yet, v-1's old row shows no duration and takes no
        // clicks.
        assertEquals(View.GONE, duration.getVisibility());
        assertFalse(v1.itemView.findViewById(R.id.chat_voice).hasOnClickListeners());
        // When v-2's download finishes, only the row currently bound to it shows a duration.
        waitFor(() -> row(a, 3) != null && row(a, 3).findViewById(R.id.voice_length).getVisibility() == View.VISIBLE);
        assertArrayEquals(new byte[]{1}, fileOf("v-2"));
    }

    @Test
    public void newIntentOpensTheOtherConsultation() throws Exception {
        ActivityController<ChattingActivity> chat = open();
        ChattingActivity a = chat.get();
        waitFor(() -> rows(a) == 3);
        chat.newIntent(new Intent(a, ChattingActivity.class).putExtra("peer", "EHOS_DOCTOR_d302").putExtra("admId", "A7002"));
        // The new intent replaces A7001's three rows with A7002's single message.
        waitFor(() -> rows(a) == 1);
        assertEquals("康复期先以快走为主。", last(a).getBody());
    }

    @Test
    public void voiceThatCannotPlayLeavesThePlayerIdle() throws Exception {
        File bad = File.createTempFile("voice", ".amr");
        Files.write(bad.toPath(), new byte[]{1, 2, 3});
        AudioPlayer player = new AudioPlayer();
        // Both an unplayable file and a missing path return false and leave the player idle.
        assertFalse(player.play(bad.getPath(), false));
        assertFalse(player.play(bad.getPath() + ".gone", false));
        assertFalse(player.isPlaying());
    }

    @Test
    public void previewShowsEachListAndClosesOnce() throws Exception {
        ChattingActivity a = open().get();
        ImagePreviewView preview = a.findViewById(R.id.preview);
        a.onImageClick(Collections.singletonList("/a.png"), 0);
        waitFor(() -> preview.getChildCount() == 1);
        View first = preview.getChildAt(0);
        a.onImageClick(Collections.singletonList("/b.png"), 0);
        // A second list replaces the shown child instead of adding to it.
        waitFor(() -> preview.getChildCount() == 1 && preview.getChildAt(0) != first);

        // back pressed again during the fade-out closes it once
        int[] dismissed = {0};
        preview.setListener(new ImagePreviewView.PreviewListener() {
            public void onShow() {
            }

            public void onDismiss() {
                dismissed[0]++;
            }
        });
        a.onBackPressed();
        a.onBackPressed();
        // One simulated second lets the fade-out finish before dismissals are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void failedSendShowsResendAndResendSends() throws Exception {
        ActivityController<ChattingActivity> chat = open(); // no IM login yet: the send fails
        ChattingActivity a = chat.get();
        waitFor(() -> rows(a) == 3);
        send(a, "在吗");
        // The failed text is row 3, and its resend control is shown.
        waitFor(() -> last(a).getSendStatus() == SendStatus.Fail && row(a, 3) != null);
        View resend = row(a, 3).findViewById(R.id.send_status);
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals(SendStatus.Fail, stored().get(3).getSendStatus());

        imLogin();
        resend.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The same stored row turns Success, so the resend adds no row; the reopened chat still
        // shows 4.
        waitFor(() -> stored().get(3).getSendStatus() == SendStatus.Success);
        assertEquals(View.GONE, row(a, 3).findViewById(R.id.send_status).getVisibility());

        // an unsent text is kept as the draft
        ((EditText) a.findViewById(R.id.chatting_content_et)).setText("还有一个问题");
        // The activity is taken down fully, and the reopened chat must bring the unsent text back
        // into the input.
        chat.pause().stop().destroy();
        ChattingActivity again = open().get();
        EditText input = again.findViewById(R.id.chatting_content_et);
        waitFor(() -> rows(again) == 4 && input.getText().toString().equals("还有一个问题"));
    }
}

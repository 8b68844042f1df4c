/*
 * Tests for the Me tab and the screens it opens: order and help pages, sharing, adding, editing
 * and unlinking patients, the replenish profile form, profile and portrait upload, crop cleanup,
 * bills and settings. Each test gets a new portal server from signIn, which logs in over the API
 * and primes UserSession and ApiService with the token. Later screens therefore make authenticated
 * calls. The helpers drive the UI directly: pick and confirm act on the latest dialog, menu
 * simulates an options-menu choice, rows binds every RecyclerView item, and text reads a TextView.
 * Network results are awaited with waitFor.
 */
package com.solnevo.main.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solnevo.R;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.model.BaseRequest;
import com.solnevo.data.model.LoginReq;
import com.solnevo.data.model.UserInfo;
import com.solnevo.main.MainActivity;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.personal.patient.AddPatientActivity;
import com.solnevo.main.personal.patient.PatientActivity;
import com.solnevo.personal.AboutUsActivity;
import com.solnevo.personal.MyServiceActivity;
import com.solnevo.reactnative.ReactNativeActivity;
import com.solnevo.utils.http.ApiService;
import com.solnevo.utils.image.GlideUtils;

import static com.solnevo.home.Screens.next;
import static com.solnevo.home.Screens.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import portalstub.PortalServer;

/** The Me tab and its screens (J21, J23-J26, J28, J29) against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {
    /**
     * Started for each test in setUp and shut down in tearDown.
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = signIn();
    }

    /** Starts the portal stand-in and signs in as its first user. */
    public static PortalServer signIn() throws Exception {
        PortalServer portal = PortalServer.start(0);
        // The API host is set before the login call below, so that call goes to this server.
        System.setProperty("solnevo.api.host", portal.host());
        // A token does not exist yet, so the login uses the no-token instance; blockingFirst waits
        // for the response.
        String token = ApiService.holder.getNontokenInstance().login(new LoginReq("13800000001", "test1234"))
                .blockingFirst().getData().getToken();
        UserSession.INSTANCE.saveToken(token);
        // Stored empty, so the Me tab has to fill the name from the server (checked at the first
        // wait of the next test).
        UserSession.INSTANCE.saveUserInfo(new UserInfo());
        // Later getService() calls carry this token.
        ApiService.holder.init(token);
        return portal;
    }

    @After
    public void tearDown() throws Exception {
        portal.shutdown();
    }

    @Test
    public void meTabShowsTheUserRowsOpenScreensAndShareRecordsTheApp() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MineFragment.factory.create()).commitNow();
        // The name comes back from the server; it is also written into UserSession, as the
        // assertion after next checks.
        waitFor(() -> "林小舟".equals(text(host, R.id.name)));
        assertEquals("13800000001", text(host, R.id.phone));
        assertEquals("林小舟", UserSession.INSTANCE.getUserInfo().getName());
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], which next
        // checks and consumes.
        int[] rows = {R.id.bill, R.id.orders, R.id.patient, R.id.services, R.id.settings, R.id.info};
        Class<?>[] screens = {NewMyOrderActivity.class, OrdersActivity.class, PatientActivity.class,
                MyServiceActivity.class, SettingsActivity.class, ProfileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.findViewById(rows[i]).performClick();
            next(screens[i]);
        }
        host.findViewById(R.id.help).performClick();
        // The help page URL carries the session token.
        assertTrue(next(GeneralWebActivity.class).getStringExtra("url").contains("/mobile/help/index?token="));

        host.findViewById(R.id.share).performClick();
        // The share dialog's wechat button hands the share to OnekeyShare; the last share is read
        // back.
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        OnekeyShare shared = OnekeyShare.getLastShare();
        assertEquals("健康助手", shared.getTitle());
        assertEquals("https://app.example/appinstall", shared.getUrl());
        assertEquals(Wechat.NAME, shared.getPlatform());

        // The four order rows open their web pages.
        OrdersActivity orders = Robolectric.buildActivity(OrdersActivity.class).setup().get();
        // Parallel to pages: each row's URL must contain the page path at the same index.
        int[] orderRows = {R.id.aboutus_root, R.id.order_consultation, R.id.order_group_consultation, R.id.order_medicine};
        String[] pages = {"pack/orderList", "online/history", "myconsulation", "prescribing/index"};
        for (int i = 0; i < orderRows.length; i++) {
            orders.findViewById(orderRows[i]).performClick();
            assertTrue(next(GeneralWebActivity.class).getStringExtra("url").contains(pages[i]));
        }
    }

    @Test
    public void patientsAreAddedListedEditedAndUnlinked() throws Exception {
        // Incomplete: the submit button does nothing. A one-letter name is refused with the code's message.
        AddPatientActivity form = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.name)).setText("张");
        // performClick returns false when no click listener is set, so the button is not yet live
        // with only a name filled.
        assertFalse(form.findViewById(R.id.next).performClick());
        fillPatient(form, "13900000001", "110101199003071234", "青柳路1号");
        // Gender and birth are derived from the ID number: digits 7 to 14 give 19900307, shown as
        // 1990-03-07. The 17th digit, 3, is odd, which means male.
        assertEquals("男", text(form, R.id.gender));
        assertEquals("1990-03-07", text(form, R.id.birth));
        // With the form complete, the click reaches validation, and the one-character name is
        // rejected with a toast.
        form.findViewById(R.id.next).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.name)).setText("张一");
        submit(form);

        form = Robolectric.buildActivity(AddPatientActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.name)).setText("王二");
        fillPatient(form, "13900000002", "110101200105060028", "青柳路2号");
        // The 17th digit of 110101200105060028 is 2, which is even, so the gender is female.
        assertEquals("女", text(form, R.id.gender));
        submit(form);

        PatientActivity patients = Robolectric.buildActivity(PatientActivity.class).setup().get();
        RecyclerView list = ((PullRecyclerView) patients.findViewById(R.id.list)).getRecyclerView();
        // Four rows in total: two already on the server plus the two just added.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, patients.findViewById(R.id.add).getVisibility());
        // Bound views built once here; indexes 2 and 3 are the two patients added above.
        List<View> rows = rows(list);
        assertEquals("张一", text(rows.get(2), R.id.name));
        assertEquals("王二", text(rows.get(3), R.id.name));

        // Edit the seeded p2001 and read it back: its region codes are dict.db's and stay so.
        rows.get(0).findViewById(R.id.card).performClick();
        // The edit intent is kept and reused by open(), so each reopen reloads the patient from
        // the server.
        Intent edit = next(AddPatientActivity.class);
        AddPatientActivity view = open(edit);
        // The region appears as province, city and district names resolved from the saved codes.
        assertEquals("北京市北京市东城区", text(view, R.id.address));
        String first = text(view, R.id.details);
        // The edit menu item makes the fields editable; save sends the change.
        menu(view, R.id.edit);
        ((TextView) view.findViewById(R.id.details)).setText("新地址9号");
        menu(view, R.id.save);
        waitFor(() -> "资料更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen from the same intent shows what the server now holds.
        AddPatientActivity again = open(edit);
        assertEquals("新地址9号", text(again, R.id.details));
        assertEquals("北京市北京市东城区", text(again, R.id.address));
        // Editing it back on the same screen is a change from what was saved, and is sent.
        ShadowToast.reset();
        // The edit and save happen on the first screen, whose last saved value is the new address.
        menu(view, R.id.edit);
        ((TextView) view.findViewById(R.id.details)).setText(first);
        menu(view, R.id.save);
        // Any toast ends the wait, so a failure toast is reported by the assertion below instead
        // of a timeout.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("资料更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals(first, text(open(edit), R.id.details));

        // Unlink it after the confirm; the list reloads without it.
        rows.get(2).findViewById(R.id.unbind).performClick();
        // Confirms the unlink dialog and idles the looper so the request is sent.
        confirm();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Once 张一 is gone, 王二 moves up to index 2 of a freshly bound list.
        assertEquals("王二", text(rows(list).get(2), R.id.name));
    }

    @Test
    public void replenishSubmitSavesTheUserInfo() throws Exception {
        ReplenishActivity form = Robolectric.buildActivity(ReplenishActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.name)).setText("林二");
        // Opens the credential-type chooser; index 0 is the ID card, the same type fillPatient
        // picks.
        form.findViewById(R.id.cred_type_root).performClick();
        pick(0);
        ((TextView) form.findViewById(R.id.cred)).setText("110101199003150011");
        form.findViewById(R.id.next).performClick();
        // The success toast is the signal that the submit request has finished.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("林二", UserSession.INSTANCE.getUserInfo().getName());
        // The new name must reach both the local session and the server's copy.
        assertEquals("林二", ApiService.holder.getService().getUserInfo(new BaseRequest()).blockingFirst().getData().getName());
    }

    @Test
    public void replenishWithNothingChosenKeepsTheProfileAsTheServerDoes() throws Exception {
        // The session starts as an exact copy of the server profile, so any local change would
        // show in the comparison below.
        UserSession.INSTANCE.saveUserInfo(ApiService.holder.getService().getUserInfo(new BaseRequest()).blockingFirst().getData());
        ReplenishActivity form = Robolectric.buildActivity(ReplenishActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.name)).setText("林二");
        // Submits with only the name entered and no credential type chosen.
        form.findViewById(R.id.next).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        UserInfo server = ApiService.holder.getService().getUserInfo(new BaseRequest()).blockingFirst().getData();
        // Comparing the Gson JSON of both objects checks every field at once, not just the name.
        assertEquals(new Gson().toJson(server), new Gson().toJson(UserSession.INSTANCE.getUserInfo()));
    }

    @Test
    public void idCardChosenTwiceThenAnotherTypeLeavesGenderAndBirthToTheUser() throws Exception {
        ReplenishActivity form = Robolectric.buildActivity(ReplenishActivity.class).setup().get();
        // Picks the ID card twice, then type 2; the last choice decides how the number is handled.
        for (int type : new int[]{0, 0, 2}) {
            form.findViewById(R.id.cred_type_root).performClick();
            pick(type);
        }
        ((TextView) form.findViewById(R.id.cred)).setText("110101199003150011");
        // With type 2 chosen, entering an ID-format number no longer fills the birth date, which
        // keeps its default text.
        assertEquals("请选择", text(form, R.id.birth));
    }

    @Test
    public void profileNameAndUploadedPortraitAreSavedThroughUpdateUserInfo() throws Exception {
        UserSession.INSTANCE.saveUserInfo(ApiService.holder.getService().getUserInfo(new BaseRequest()).blockingFirst().getData());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((TextView) profile.findViewById(R.id.name)).setText("林三");
        // Opens the portrait picker for a result; the test answers it below in place of the picker
        // screen.
        profile.findViewById(R.id.portrait_root).performClick();
        File cropped = new File(RuntimeEnvironment.getApplication().getCacheDir(), "1_cropped_image.jpg");
        // A 3-byte file with the cropped-image name; its length is checked again after upload.
        Files.write(cropped.toPath(), new byte[]{1, 2, 3});
        // Answers the picker request with the path of the file in the "data" extra.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("data", cropped.getPath()));
        menu(profile, R.id.save);
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful save closes the profile screen.
        assertTrue(profile.isFinishing());
        assertEquals("林三", UserSession.INSTANCE.getUserInfo().getName());
        UserInfo saved = ApiService.holder.getService().getUserInfo(new BaseRequest()).blockingFirst().getData();
        assertEquals("林三", saved.getName());
        assertEquals(saved.getHeadPortrait(), UserSession.INSTANCE.getUserInfo().getHeadPortrait());
        // The uploaded portrait is served under the portal's files/ path, and the session holds
        // the same URL.
        assertTrue(saved.getHeadPortrait().startsWith(portal.url() + "files/"));
        // Strips the files/ prefix to get the stored name; the stored file is the 3 bytes written
        // above.
        assertEquals(3, portal.getFile(saved.getHeadPortrait().substring((portal.url() + "files/").length())).length);
    }

    @Test
    public void aPortraitCropReplacedByANewOneIsDeleted() throws Exception {
        PortraitActivity portrait = Robolectric.buildActivity(PortraitActivity.class).setup().get();
        File[] crops = new File[2];
        for (int i = 0; i < crops.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));  // each crop file is named by the time
            // Starts a crop for result; the crop's target is the "output" Uri extra of the started
            // intent.
            PortraitActivity.startCrop(portrait, Uri.fromFile(new File("picked.jpg")));
            Intent crop = shadowOf(portrait).getNextStartedActivityForResult().intent;
            crops[i] = new File(((Uri) crop.getParcelableExtra("output")).getPath());
            Files.write(crops[i].toPath(), new byte[]{1, 2, 3});
            // Returning the result for the second crop is what deletes the first crop file.
            shadowOf(portrait).receiveResult(crop, Activity.RESULT_OK, null);
        }
        // Only the newest crop survives: crops[0] is gone, crops[1] remains.
        assertFalse(crops[0].exists());
        assertTrue(crops[1].exists());
    }

    @Test
    public void billsAreListedAndSettingsClearCacheShowAboutAndLogOut() throws Exception {
        NewMyOrderActivity bills = Robolectric.buildActivity(NewMyOrderActivity.class).setup().get();
        // The empty view is hidden once the bills have loaded.
        waitFor(() -> bills.findViewById(R.id.emptyView).getVisibility() == View.GONE);
        List<View> trades = rows(((PullRecyclerView) bills.findViewById(R.id.lv)).getRecyclerView());
        assertEquals(2, trades.size());
        assertEquals("T202403010001", text(trades.get(0), R.id.tv_orderNumber));
        PullRecyclerView pull = bills.findViewById(R.id.lv);
        pull.autoRefresh();
        // An auto refresh must not leave the pull view stuck in the refreshing state.
        assertFalse(pull.isRefreshing());

        File cache = GlideUtils.cacheDir(RuntimeEnvironment.getApplication());
        // 100 + 145 = 245 bytes in the image cache, which settings shows as "245B".
        Files.write(new File(cache, "a.0").toPath(), new byte[100]);
        Files.write(new File(cache, "b.0").toPath(), new byte[145]);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("V1.1.0", text(settings, R.id.version));
        assertEquals("245B", text(settings, R.id.cache));
        settings.findViewById(R.id.security_root).performClick();
        next(SecurityActivity.class);
        settings.findViewById(R.id.clear_root).performClick();
        // Confirms the clear dialog; the result then appears in a new dialog, whose message is
        // read below.
        confirm();
        assertEquals("清除缓存成功", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        // After clearing, the size shown drops to "0B".
        assertEquals("0B", text(settings, R.id.cache));
        settings.findViewById(R.id.aboutus_root).performClick();
        // Builds the about screen from the intent that settings started and reads its version
        // label.
        assertEquals("V1.1.0", text(Robolectric.buildActivity(AboutUsActivity.class, next(AboutUsActivity.class)).setup().get(), R.id.text_version));
        settings.findViewById(R.id.logout).performClick();
        // Logout clears the session, finishes settings, and starts the React Native login route
        // followed by MainActivity, in that order.
        assertFalse(UserSession.INSTANCE.isLogin());
        assertTrue(settings.isFinishing());
        assertEquals("/auth/login", next(ReactNativeActivity.class).getStringExtra("route"));
        next(MainActivity.class);
    }

    /** Fills everything but the name, top to bottom: ID card (fills gender and birth), nation, profession, region, details. */
    private static void fillPatient(AddPatientActivity form, String phone, String idCard, String details) throws Exception {
        ((TextView) form.findViewById(R.id.phone)).setText(phone);
        // Index 0 of the credential types is the ID card, which fills gender and birth from the
        // number.
        form.findViewById(R.id.cred_type_root).performClick();
        pick(0);
        ((TextView) form.findViewById(R.id.cred)).setText(idCard);
        form.findViewById(R.id.nation_root).performClick();
        // The nation picker is started for a result, and the test runs it itself from the same
        // intent.
        Intent pickNation = shadowOf(form).getNextStartedActivityForResult().intent;
        NationActivity nations = Robolectric.buildActivity(NationActivity.class, pickNation).setup().get();
        ListView list = nations.findViewById(R.id.list);
        // There is no break, so every item equal to 汉族 is clicked; the picker's result intent is
        // then fed back to the form.
        for (int i = 0; i < list.getCount(); i++) {
            if ("汉族".equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        }
        shadowOf(form).receiveResult(pickNation, Activity.RESULT_OK, shadowOf(nations).getResultIntent());
        assertEquals("汉族", text(form, R.id.nation));
        form.findViewById(R.id.profession_root).performClick();
        pick(0);
        form.findViewById(R.id.address_root).performClick();
        // The region dialog appears asynchronously; the wait lasts until it is showing and its
        // submit button exists.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null);
        // Submits the dialog's default selection; the form's address must then differ from the
        // placeholder.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertFalse("请选择".equals(text(form, R.id.address)));
        ((TextView) form.findViewById(R.id.details)).setText(details);
    }

    private static void submit(AddPatientActivity form) throws Exception {
        // This time the click must reach a listener, meaning the form is complete.
        assertTrue(form.findViewById(R.id.next).performClick());
        // Success is shown as a dialog message, not a toast, so the wait reads the latest dialog.
        waitFor(() -> {
            View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && "添加成功".equals(((TextView) message).getText().toString());
        });
        confirm();
        // Confirming the success dialog finishes the form.
        assertTrue(form.isFinishing());
    }

    private static AddPatientActivity open(Intent intent) throws Exception {
        AddPatientActivity view = Robolectric.buildActivity(AddPatientActivity.class, intent).setup().get();
        // The name turns non-empty once the patient data has loaded.
        waitFor(() -> text(view, R.id.name).length() > 0);
        return view;
    }

    /** Binds every item of the list into a fresh row view. */
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Creating and binding a holder per item gives a view for every item, including those
            // a layout would not show; the views are not attached to the list.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    private static void menu(Activity activity, int itemId) {
        // A bare MenuBuilder filled by the activity's own onCreateOptionsMenu, so the item ids
        // match its menu resource.
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
    }

    /**
     * The latest dialog must be an AlertDialog with a list; the click uses only the position, so
     * no view is passed.
     */
    private static void pick(int index) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    /**
     * Presses the positive button of the latest AlertDialog.
     */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the button posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the view from the activity's decor view, so ids inside fragments are found too.
     */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }


}

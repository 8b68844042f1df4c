/*
 * Robolectric tests for small helpers under utils, most of which finish their work later on the
 * main looper. Tests therefore idle that looper themselves before reading state: await does it for
 * the messages the region Handler receives, and executePendingTransactions does it for the
 * fragment switcher and the image picker's fragment. The picker tests reach its tagged fragment
 * directly and hand it activity results, so no real gallery or dialog choice is needed.
 */
package com.solnevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnevo.R;
import com.solnevo.adapter.BaseFragment;
import com.solnevo.data.model.MyRegion;
import com.solnevo.utils.area.RegionRepository;
import com.solnevo.utils.image.ImageLoader;
import com.solnevo.utils.picker.CancelListener;
import com.solnevo.utils.picker.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void idCardGivesGenderAndBirthday() {
        // An 18-digit number: the birthday is read as 19900307, and the 17th digit, 3, is odd,
        // giving male, as in the national ID rule.
        Map<String, String> m = IdCardParser.parseCertificate("110101199003071234");
        assertEquals("男", m.get("gender"));
        assertEquals("1990-03-07", m.get("birthday"));
        // A 15-digit number carries a two-digit year, read as 1985, and its last digit, 2, is
        // even, giving female.
        m = IdCardParser.parseCertificate("110101850612002");
        assertEquals("女", m.get("gender"));
        assertEquals("1985-06-12", m.get("birthday"));
        // A number of neither length yields an empty map rather than null, so get on it is still
        // safe to call.
        assertTrue(IdCardParser.parseCertificate("123").isEmpty());
    }

    @Test
    public void textInputFilterKeepsOnlyTheAllowedKinds() {
        // An empty destination at 0..0 makes the whole source the proposed insert; what filter
        // returns replaces it, and null, per InputFilter, keeps the source as typed.
        SpannableString dest = new SpannableString("");
        // Mode 1 keeps only the Chinese characters, dropping a and 1.
        assertEquals("张三", new TextInputFilter(1).filter("张a三1", 0, 4, dest, 0, 0).toString());
        // Mode 2 keeps only the Latin letters, dropping 张.
        assertEquals("ab", new TextInputFilter(2).filter("a张b", 0, 3, dest, 0, 0).toString());
        // Mode 3 returns null, so the mix of Chinese, middle dot and Latin goes through unchanged.
        assertNull(new TextInputFilter(3).filter("李·Li", 0, 4, dest, 0, 0));
    }

    @Test
    public void regionRepositoryLoadsProvincesCitiesAndDistrictsFromDictDb() {
        // One slot per message what: 0 for provinces, 1 for cities, 2 for districts, filled by the
        // Handler on the main looper.
        Object[] got = new Object[3];
        // The Handler is set on the shared INSTANCE, so every load below reports into got.
        RegionRepository.INSTANCE.setHandler(new Handler(Looper.getMainLooper(), msg -> {
            got[msg.what] = msg.obj;
            return true;
        }));
        RegionRepository.INSTANCE.loadProvinces();
        assertEquals("北京市", find((List<MyRegion>) await(got, 0), "110000").getName());
        RegionRepository.INSTANCE.loadCities("440000");
        assertEquals("广州市", find((List<MyRegion>) await(got, 1), "440100").getName());
        RegionRepository.INSTANCE.loadDistricts("110100");
        List<MyRegion> districts = (List<MyRegion>) await(got, 2);
        assertEquals("东城区", find(districts, "110101").getName());
        // Every district of 110100 must share the prefix 1101, so a district of another city in
        // the result fails here.
        for (MyRegion d : districts) assertTrue(d.getCode().startsWith("1101"));
    }

    @Test
    public void fragmentSwitcherShowsOneAndHidesTheRest() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The container gets R.id.container so the pages the switcher adds have a view to attach
        // to.
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.container);
        activity.setContentView(container);
        FragmentSwitcher switcher = new FragmentSwitcher(activity.getSupportFragmentManager());
        Page a = new Page(), b = new Page();
        switcher.addFragment("a", a);
        switcher.addFragment("b", b);

        switcher.showFragment("a");
        // The switcher's transactions are committed, not run at once; executing them now lets the
        // checks below see the result.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.isVisible());
        // A page never shown is not added at all, so pages are added on their first show.
        assertFalse(b.isAdded());

        switcher.showFragment("b");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.isHidden());
        assertTrue(b.isVisible());

        switcher.showFragment("a");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(a.isVisible());
        assertTrue(b.isHidden());

        // a page left before its add has run is hidden too
        Page c = new Page();
        // c is shown and then left before any transaction runs, so hiding c has to act on a
        // fragment whose add is still pending.
        switcher.addFragment("c", c);
        switcher.showFragment("c");
        switcher.showFragment("b");
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(c.isHidden());
        assertTrue(b.isVisible());
    }

    @Test
    public void imagePickerDialogReportsToTheLatestListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> got = new ArrayList<>();
        // Two dialogs are opened in a row; only the second cancel listener may fire, so the picker
        // answers with the latest listeners, not with one set per call.
        pickFromGalleryInDialog(activity, () -> got.add("first"));
        pickFromGalleryInDialog(activity, () -> got.add("second"));
        activity.getSupportFragmentManager().executePendingTransactions();
        // The picker's fragment is found by its tag and handed a cancelled result directly, as if
        // the gallery had returned.
        activity.getSupportFragmentManager().findFragmentByTag("image_pick_tag").onActivityResult(223, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("second"), got);
    }

    @Test
    public void galleryPickWithoutAFilePathEndsAsCancel() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri picked = Uri.parse("content://media.example/images/7");
        // The cursor has a row but no column for any name, so no file path can be read for the
        // picked Uri.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return -1;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            // BaseCursor leaves its methods unimplemented, so close is overridden for when the
            // picker closes the cursor.
            @Override
            public void close() {
            }
        });
        List<String> got = new ArrayList<>();
        ImagePicker.get(activity).pickFromGalleryWithCancel(got::add, () -> got.add("cancel"));
        activity.getSupportFragmentManager().executePendingTransactions();
        activity.getSupportFragmentManager().findFragmentByTag("image_pick_tag").onActivityResult(223, Activity.RESULT_OK, new Intent().setData(picked));
        // A picked Uri without a readable path reaches the cancel listener, and the success
        // listener gets nothing.
        assertEquals(Collections.singletonList("cancel"), got);
    }

    @Test
    public void logUtilsWritesToTheAndroidLog() {
        LogUtils.INSTANCE.d("report saved");
        boolean logged = false;
        // Any log line with exactly this text passes; tag and level are not checked.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logged |= "report saved".equals(item.msg);
        assertTrue(logged);
    }

    @Test
    public void imageLoaderLoadsThroughGlideRequestManager() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        // The test does not wait for a download: it passes on the placeholder, which is in place
        // before any network reply.
        ImageLoader.instance.load(activity, "http://127.0.0.1:9/none.png", R.drawable.ic_default, view);
        shadowOf(Looper.getMainLooper()).idle(); // Glide's lifecycle fragment starts, the request runs
        assertNotNull(view.getDrawable()); // the placeholder, set by GlideRequestBuilder
    }

    /**
     * A minimal BaseFragment so the switcher handles real fragments; the layout is there only
     * because BaseFragment asks for one.
     */
    public static class Page extends BaseFragment {
        @Override
        public int getLayoutId() {
            return R.layout.tab_item;
        }
    }

    private static void pickFromGalleryInDialog(FragmentActivity activity, CancelListener cancel) {
        // Position 1 of the dialog list is the gallery choice; clicking it starts the pick and
        // hands the picker this cancel listener.
        ImagePicker.get(activity).showDialogWithCancel(path -> { }, cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    }

    /**
     * Polls up to 400 times, idling the main looper so the Handler can deliver and sleeping 10 ms
     * for the loading thread, about four seconds at most; returns null if nothing came, which then
     * fails in find.
     */
    private static Object await(Object[] got, int what) {
        for (int i = 0; i < 400 && got[what] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return got[what];
    }

    /**
     * Fails with the code and the list size instead of returning null, so a missing region reads
     * plainly in the report.
     */
    private static MyRegion find(List<MyRegion> list, String code) {
        for (MyRegion r : list) if (code.equals(r.getCode())) return r;
        throw new AssertionError("no " + code + " in " + list.size() + " regions");
    }
}

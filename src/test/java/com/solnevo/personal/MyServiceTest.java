/*
 * Robolectric tests for the service-package list and its detail page, run against a PortalServer
 * that PersonalJobsTest.signIn starts and signs into before each test. The list test waits for two
 * rows, refreshes, and reads the status words. It then clicks each row and takes the started
 * detail Intent with next, so each detail page can be built later from that Intent by item. The
 * second test opens a detail page by id, then feeds another package's details through the page's
 * own ApiRequester to check that sections hidden for one package show again for the next.
 */
package com.solnevo.personal;

import static com.solnevo.main.personal.PersonalJobsTest.confirm;
import static com.solnevo.home.Screens.next;
import static com.solnevo.main.personal.PersonalJobsTest.rows;
import static com.solnevo.main.personal.PersonalJobsTest.text;
import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.solnevo.R;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.model.QuerySDReq;
import com.solnevo.main.msg.ChattingActivity;
import com.solnevo.main.personal.PersonalJobsTest;
import com.solnevo.utils.http.ApiService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import portalstub.PortalServer;

/** My service packages (J27): list with status words, consult from a package, buttons off above status 4. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    /**
     * Set anew in setUp for every test and shut down in tearDown, so no server outlives the test
     * that started it.
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = PersonalJobsTest.signIn();
    }

    @After
    public void tearDown() throws Exception {
        portal.shutdown();
    }

    @Test
    public void listConsultAndStatusGate() throws Exception {
        MyServiceActivity list = Robolectric.buildActivity(MyServiceActivity.class).setup().get();
        PullRecyclerView pull = list.findViewById(R.id.list);
        RecyclerView recycler = pull.getRecyclerView();
        // Waiting for the first load before autoRefresh means the !isRefreshing wait below
        // measures the refresh, not the initial request.
        waitFor(() -> recycler.getAdapter().getItemCount() == 2);
        // Pull to refresh: the reply ends the refresh.
        pull.autoRefresh();
        waitFor(() -> !pull.isRefreshing());
        List<View> rows = rows(recycler);
        assertEquals("服务中", text(rows.get(0), R.id.status));
        assertEquals("已结束", text(rows.get(1), R.id.status));
        // Each click is followed by next, which takes the detail Intent just started; the first
        // row is the package in service (status 4), the second the ended one (status 5).
        rows.get(0).performClick();
        Intent first = next(MyServiceDetailActivity.class);
        rows.get(1).performClick();
        Intent ended = next(MyServiceDetailActivity.class);

        // Status 4: "去问诊" asks first, then opens the chat with the doctor of the consultation.
        View consult = item(first, "高血压随访包");
        assertEquals("去问诊", text(consult, R.id.btn));
        consult.findViewById(R.id.btn).performClick();
        // confirm answers the question the button asks; without it no chat is started and the peek
        // wait below is never met.
        confirm();
        // The chat starts asynchronously after the confirmation, so this polls with peek instead
        // of calling next at once, and only then takes the Intent.
        waitFor(() -> peek() != null);
        Intent chat = next(ChattingActivity.class);
        // Both extras must match the consultation the portal server holds for this package.
        assertEquals("EHOS_DOCTOR_d301", chat.getStringExtra("peer"));
        assertEquals("A7001", chat.getStringExtra("admId"));

        // Status 5: the item button stays disabled.
        assertFalse(item(ended, "控糖管理包").findViewById(R.id.btn).performClick());
    }

    @Test
    public void detailShowsThePlanAndEducationAgainAfterAPackageWithout() throws Exception {
        // Opens the ended package 5002 directly by its id extra rather than through the list.
        Intent ended = new Intent(RuntimeEnvironment.getApplication(), MyServiceDetailActivity.class).putExtra("id", 5002);
        MyServiceDetailActivity page = Robolectric.buildActivity(MyServiceDetailActivity.class, ended).setup().get();
        waitFor(() -> "控糖管理包".equals(text(page, R.id.service_title)));
        // For this package the plan and the hospital info sections start hidden.
        assertEquals(View.GONE, page.findViewById(R.id.current_plan).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.title_info_hospital).getVisibility());
        // Fetches package 5001 synchronously with blockingFirst and posts its data through the
        // page's own requester, as a reply would arrive, so the same page rebinds and the sections
        // hidden for 5002 must turn visible again.
        page.getApiRequester().post(ApiService.holder.getService().queryServiceDetails(new QuerySDReq(5001)).blockingFirst().getData());
        assertEquals("高血压随访包", text(page, R.id.service_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.current_plan).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.node_root).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.title_info_hospital).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.func_info_hospital).getVisibility());
    }

    /** Opens the detail page and binds its first service item row. */
    private static View item(Intent detail, String title) throws Exception {
        MyServiceDetailActivity page = Robolectric.buildActivity(MyServiceDetailActivity.class, detail).setup().get();
        // The page loads asynchronously; the title wait makes sure the list below is bound to the
        // package asked for.
        waitFor(() -> title.equals(text(page, R.id.service_title)));
        ListView items = page.findViewById(R.id.func_service);
        // A null convertView makes the adapter inflate and bind a fresh row for position 0,
        // detached from any window, which is enough to read its button and click it.
        return items.getAdapter().getView(0, null, items);
    }

    /**
     * Looks at the next started activity without taking it off Robolectric's queue, so next() can
     * still take it afterwards.
     */
    private static Intent peek() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }
}

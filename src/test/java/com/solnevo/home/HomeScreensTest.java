/*
 * Checks the home and hospital screens under Robolectric against a portal server started new for
 * each test, with the user signed out. Each test builds a screen from an intent. It then uses
 * Screens.waitFor to pump the main looper until the asynchronous replies are rendered. Finally it
 * checks adapter counts, row text, toasts, dialogs and the intents the screen starts. Tests that
 * need a user call Screens.signIn first. Failure-path tests shut the server down before or during
 * a load and check that spinners stop and toasts appear.
 */
package com.solnevo.home;

import static com.solnevo.home.Screens.nextStarted;
import static com.solnevo.home.Screens.row;
import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnevo.R;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.ArticResInfo;
import com.solnevo.data.model.CommentListRes;
import com.solnevo.data.model.ServiceDedailRes;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.home.adapter.CommentAdapter;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import portalstub.PortalServer;

/** J7-J11 and the price-text and QR host rules, each through its screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Replaced in every setUp and stopped in tearDown, where Screens.stop also clears the host
     * property, so no server or host carries over between tests.
     */
    private PortalServer portal;

    @Before
    public void setUp() throws Exception {
        portal = Screens.portal();
    }

    @After
    public void tearDown() throws Exception {
        Screens.stop(portal);
    }

    /**
     * Sets the intent's component to the requested class, so a test can pass a bare Intent or one
     * taken from nextStarted. setup() then takes the activity through resume.
     */
    private static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Throws a ClassCastException if the id is not a TextView and a NullPointerException if no
     * such view is under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void articleListsPageAndOpenArticles() throws Exception {
        ArticleActivity health = open(ArticleActivity.class, new Intent().putExtra("start_type", 1));
        RecyclerView info = ((PullRecyclerView) health.findViewById(R.id.list_info)).getRecyclerView();
        RecyclerView edu = ((PullRecyclerView) health.findViewById(R.id.list_helath)).getRecyclerView();
        // Waits for both first pages because the two lists load in separate requests that may
        // answer in either order.
        waitFor(() -> info.getAdapter().getItemCount() == 5 && edu.getAdapter().getItemCount() == 2);
        TabLayout tabs = health.findViewById(R.id.health_info_tab);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals(View.VISIBLE, health.findViewById(R.id.list_helath).getVisibility());

        // With start_type 2 only list_info is loaded. The wait also needs row 0, so the list has
        // been laid out before it is scrolled.
        ArticleActivity hospital = open(ArticleActivity.class, new Intent().putExtra("start_type", 2));
        PullRecyclerView pull = hospital.findViewById(R.id.list_info);
        RecyclerView list = pull.getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 5 && row(list, 0) != null);
        list.scrollToPosition(4);
        // Row 4 has to be laid out so the list really sits at its end when dragPastEnd reports the
        // extra scroll.
        waitFor(() -> row(list, 4) != null);
        Screens.dragPastEnd(pull);
        // The drag starts loading at once. The count is still 5 after loading ends, so the further
        // page added no rows here.
        assertTrue(pull.isLoadingMore());
        waitFor(() -> !pull.isLoadingMore());
        assertEquals(5, list.getAdapter().getItemCount());
        // Row 1 is the second article, and its click starts a web screen whose url carries that
        // article's id.
        row(list, 1).performClick();
        assertEquals("https://health.example/aux/article/detail?articleId=10005", nextStarted().getStringExtra("url"));
    }

    @Test
    public void closingHeaderOrFooterReportsOnlyTheScrollItUsed() {
        // Built from a plain Activity with a null AttributeSet, so only the nested-scroll logic
        // runs, with no server, adapter or layout file involved.
        PullRecyclerView pull = new PullRecyclerView(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        RecyclerView list = pull.getRecyclerView();
        int[] consumed = new int[2];
        // An unconsumed -30 means the list was already at its top, so the 30 px go into pulling
        // the header open.
        pull.onNestedScroll(list, 0, 0, 0, -30);
        pull.onNestedPreScroll(list, 0, 50, consumed);
        // An upward 50 closes the 30 px header. Only 30 may be reported as consumed, so the
        // remaining 20 still scroll the list.
        assertEquals(30, consumed[1]);
        pull.onNestedScroll(list, 0, 0, 0, 30);
        pull.onNestedPreScroll(list, 0, -50, consumed);
        // The same rule applies to the footer: the 30 px it opened is all of the -50 it may take.
        assertEquals(-30, consumed[1]);
    }

    @Test
    public void articleRefreshReloadsPageOneAndEachListEndsOnlyItsSpinner() throws Exception {
        ArticleActivity health = open(ArticleActivity.class, new Intent().putExtra("start_type", 1));
        PullRecyclerView info = health.findViewById(R.id.list_info);
        PullRecyclerView edu = health.findViewById(R.id.list_helath);
        waitFor(() -> health.infoArticles.size() == 5 && health.healthArticles.size() == 2);
        ArticResInfo shown = health.infoArticles.get(0);
        info.autoRefresh();
        waitFor(() -> !info.isRefreshing());
        assertEquals(5, health.infoArticles.size());
        // assertNotSame shows the refresh fetched page one again and replaced the list's objects,
        // rather than keeping or appending to the old ones.
        assertNotSame(shown, health.infoArticles.get(0));

        // the info refresh stays unanswered while the health refresh is answered
        try (ServerSocket silent = new ServerSocket(0)) {
            // The bare ServerSocket accepts a connection but never answers, so the info refresh
            // sent to it stays pending.
            System.setProperty("solnevo.api.host", "http://127.0.0.1:" + silent.getLocalPort());
            info.autoRefresh();
            // accept waits up to ten seconds for the info request; if none comes,
            // SocketTimeoutException fails the test.
            silent.setSoTimeout(10000);
            try (Socket waiting = silent.accept()) {
                // The host goes back to the portal only after the info request has connected, so
                // that request is held by the silent socket while the health refresh reaches the
                // portal.
                System.setProperty("solnevo.api.host", portal.host());
                edu.autoRefresh();
                waitFor(() -> !edu.isRefreshing());
                // info still refreshing while edu has stopped shows that each reply ends only its
                // own list's spinner.
                assertTrue(info.isRefreshing());
            }
        }
        // With the server down, the next health refresh fails. Its spinner must still stop, and
        // the failure toast must be the latest one.
        portal.shutdown();
        edu.autoRefresh();
        waitFor(() -> !edu.isRefreshing());
        assertEquals("文章加载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoryRefreshReloadsPageOneOfTheChoice() throws Exception {
        // id 1 picks the category whose three subcategories fill list_second, while list_first
        // shows its services.
        CategorySelectActivity select = open(CategorySelectActivity.class, new Intent().putExtra("id", 1));
        ListView second = select.findViewById(R.id.list_second);
        ListView third = select.findViewById(R.id.list_third);
        PullRecyclerView pull = select.findViewById(R.id.list_first);
        RecyclerView services = pull.getRecyclerView();
        waitFor(() -> second.getCount() == 3);
        pull.autoRefresh(); // nothing chosen yet: the category of the intent
        waitFor(() -> !pull.isRefreshing() && services.getAdapter().getItemCount() == 2);
        // performItemClick with a null view passes position and id 1. This picks the second
        // subcategory and then its second third-level item, which narrows the services to one.
        second.performItemClick(null, 1, 1);
        third.performItemClick(null, 1, 1);
        waitFor(() -> services.getAdapter().getItemCount() == 1);
        // Going back to the first subcategory and refreshing must reload page one of that choice,
        // which lists two services again.
        second.performItemClick(null, 0, 0);
        pull.autoRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(2, services.getAdapter().getItemCount());
    }

    @Test
    public void categoriesListPackagesWithPrices() throws Exception {
        HealthMoreActivity more = open(HealthMoreActivity.class, new Intent());
        ListView categories = more.findViewById(R.id.category_list);
        waitFor(() -> categories.getCount() == 2);
        categories.performItemClick(null, 0, 0);
        // The category click started CategorySelectActivity, and it is built here from that
        // started intent so its extras are the ones the click set.
        CategorySelectActivity select = open(CategorySelectActivity.class, nextStarted());
        ListView second = select.findViewById(R.id.list_second);
        ListView third = select.findViewById(R.id.list_third);
        waitFor(() -> second.getCount() == 3);
        second.performItemClick(null, 1, 1);
        third.performItemClick(null, 0, 0);
        RecyclerView services = ((PullRecyclerView) select.findViewById(R.id.list_first)).getRecyclerView();
        waitFor(() -> services.getAdapter().getItemCount() == 1 && row(services, 0) != null);
        assertEquals("高血压随访包", text(row(services, 0), R.id.title));
        assertEquals("￥99.00/3月", text(row(services, 0), R.id.price));
        row(services, 0).performClick();
        Intent detail = nextStarted();
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the whole clicked package as a Serializable extra; 301 is its
        // id.
        assertEquals(301, ((ServiceDedailRes) detail.getSerializableExtra("detail")).getId());

        // start_type 2 with id 21 opens the disease variant. In it the panel is visible and
        // list_third holds two items straight away, with no subcategory click needed.
        CategorySelectActivity disease = open(CategorySelectActivity.class, new Intent().putExtra("start_type", 2).putExtra("id", 21));
        ListView diseaseThird = disease.findViewById(R.id.list_third);
        waitFor(() -> diseaseThird.getCount() == 2);
        assertEquals(View.VISIBLE, disease.findViewById(R.id.panel).getVisibility());
        diseaseThird.performItemClick(null, 1, 1);
        RecyclerView packages = ((PullRecyclerView) disease.findViewById(R.id.list_first)).getRecyclerView();
        waitFor(() -> packages.getAdapter().getItemCount() == 1 && row(packages, 0) != null);
        assertEquals("￥299.00/3月", text(row(packages, 0), R.id.price));
    }

    @Test
    public void priceTextFollowsItsComment() {
        CategorySelectActivity select = open(CategorySelectActivity.class, new Intent().putExtra("id", 11));
        // Traced through the price text: 12.5 is shown as 12.50, duration 2 follows the slash, and
        // durationUnit 1 adds the unit 小时.
        ServiceDedailRes res = new Gson().fromJson("{totalPrice:12.5,duration:2,durationUnit:1}", ServiceDedailRes.class);
        // select.new is needed because ServiceAdapter is an inner class tied to an activity
        // instance.
        CategorySelectActivity.ServiceAdapter adapter = select.new ServiceAdapter(select, R.layout.category_first_item, Collections.singletonList(res));
        // A FrameLayout parent and view type 0 inflate category_first_item, and bindViewHolder
        // runs the same formatting a real list row gets.
        com.zhy.adapter.recyclerview.base.ViewHolder holder = adapter.createViewHolder(new FrameLayout(select), 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("￥12.50/2小时", text(holder.itemView, R.id.price));
    }

    @Test
    public void packageDetailShowsItemsCommentsAndLinks() throws Exception {
        // Signs in first because the apply link built by iv_scan includes the user's id, phone and
        // token.
        Screens.signIn();
        ServiceDedailRes idOnly = new ServiceDedailRes();
        idOnly.setId(301);
        // Only the id is set, so the screen has to load the package and its comments itself.
        ServiceDetailActivity detail = open(ServiceDetailActivity.class, new Intent().putExtra("detail", idOnly));
        ListView comments = detail.findViewById(R.id.commnent_list);
        // Waits on both the title and the comment count because the package and its comments
        // arrive in separate replies.
        waitFor(() -> "高血压随访包".equals(text(detail.getWindow().getDecorView(), R.id.title_health)) && comments.getCount() == 2);
        View root = detail.getWindow().getDecorView();
        assertEquals(3, ((ListView) detail.findViewById(R.id.items)).getCount());
        assertEquals("服务包评论 (2)", text(root, R.id.comment_number));
        assertEquals("有效期3月", text(root, R.id.duration));

        // Read after sign-in, so the expected links use the same token the screen appends.
        String token = UserSession.INSTANCE.getToken();
        detail.findViewById(R.id.iv_scan).performClick();
        // The service name is expected URI-encoded; the other parameters come from the package
        // reply and the signed-in session.
        assertEquals("https://app.example/mobile/pack/apply?fillMedical=1&serviceName=" + android.net.Uri.encode("高血压随访包") + "&serviceId=301&userId=u1001"
                + "&userPhone=13800000001&servicerId=d301&token=" + token, nextStarted().getStringExtra("url"));
        detail.findViewById(R.id.all_comment_tv).performClick();
        assertEquals("https://app.example/mobile/pack/allcomment?serviceId=301", nextStarted().getStringExtra("url"));
        detail.findViewById(R.id.info).performClick();
        assertTrue(nextStarted().getStringExtra("url").startsWith("https://app.example/mobile/online/doctordetail?token=" + token));
        detail.findViewById(R.id.search_tv).performClick();
        // search_tv opens a dialog whose message carries the phone number to call.
        assertEquals("拨打 010-00000001", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void packageDetailTellsOfFailedLoads() throws Exception {
        // Stopping the server before the screen opens makes both loads fail. showedToast checks
        // each text among all toasts shown, not only the latest one.
        portal.shutdown();
        ServiceDedailRes idOnly = new ServiceDedailRes();
        idOnly.setId(301);
        open(ServiceDetailActivity.class, new Intent().putExtra("detail", idOnly));
        waitFor(() -> ShadowToast.showedToast("服务包加载失败") && ShadowToast.showedToast("评论加载失败"));
    }

    @Test
    public void reusedCommentRowShowsEveryStarOfItsRating() {
        SearchActivity screen = open(SearchActivity.class, new Intent());
        Gson gson = new Gson();
        CommentAdapter adapter = new CommentAdapter(screen, Arrays.asList(gson.fromJson("{userName:'A',commentStar:1}", CommentListRes.Comment.class),
                gson.fromJson("{userName:'B',commentStar:5}", CommentListRes.Comment.class)), R.layout.service_comment_item);
        // Row 0 with one star is built first, and its view is reused as convertView for row 1 with
        // five stars. Stars 2 and 5 must be visible, so whatever the one-star bind hid has to be
        // shown again.
        View row = adapter.getView(1, adapter.getView(0, null, new FrameLayout(screen)), new FrameLayout(screen));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_start_2).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_start_5).getVisibility());
    }

    /**
     * Copies the encoded 200 by 200 matrix into a bitmap, black for set modules and white
     * otherwise, so the scanner decodes a real image.
     */
    private static Bitmap qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        }
        return b;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void scanOpensExampleLinksWithTokenAndRejectsTheRest() throws Exception {
        Screens.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HomeScanActivity scan = open(HomeScanActivity.class, new Intent());
        QRCodeView view = scan.findViewById(R.id.zxingview);
        String link = "https://m.example.com/page?a=1";
        // decodeFrame returns the decoded text and also passes it to the screen, which here opens
        // GeneralWebActivity with the token appended as one more query parameter.
        assertEquals(link, view.decodeFrame(qr(link)));
        Intent web = nextStarted();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(link + "&token=" + UserSession.INSTANCE.getToken(), web.getStringExtra("url"));

        // Runs 1.5 s of looper time between scans so the pause that follows a handled result ends
        // before the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.decodeFrame(qr("https://m.example.com/page"));
        // A link with no query gets ?token= instead of &token=.
        assertEquals("https://m.example.com/page?token=" + UserSession.INSTANCE.getToken(), nextStarted().getStringExtra("url"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.decodeFrame(qr("hello"));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Text that is not an accepted link shows a one-button dialog: the negative button is
        // hidden and the positive one dismisses it.
        assertEquals("您的二维码未被识别", text(dialog, R.id.content));
        assertEquals(View.GONE, dialog.findViewById(R.id.negative).getVisibility());
        dialog.findViewById(R.id.positive).performClick();
        // Right after the dismissal, scanning is still paused and decodeFrame returns null; 1.5 s
        // later the same code decodes again.
        assertNull(view.decodeFrame(qr("hello")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("hello", view.decodeFrame(qr("hello")));

        // the host rule: http(s) and a host of at least three labels ending in "example.com"
        String[][] cases = {{"http://shop.example.com/p?id=2", "web"}, {"https://shop.example.org/p", null}, {"https://example.com/a", null},
                {"ftp://m.example.com/a", null}, {"https://m.sample.com/a", null}, {"https://example.m.com/a", null}};
        for (String[] c : cases) {
            // Spotting is restarted before each case, so the previous case's result does not block
            // this frame.
            view.startSpot();
            view.decodeFrame(qr(c[0]));
            Intent started = nextStarted();
            // Only the first case opens a web screen. The others fail on the scheme, on the
            // example.com ending or on having only two labels, and start nothing.
            assertEquals(c[0], c[1] != null, started != null);
        }
    }

    @Test
    public void searchOpensAndBackCloses() {
        SearchActivity search = open(SearchActivity.class, new Intent());
        // The back row finishes the screen, and isFinishing is true as soon as finish() has been
        // called.
        search.findViewById(R.id.ll_back).performClick();
        assertTrue(search.isFinishing());
    }
}

/*
 * Checks the home tab against the portal, and PullLayout on its own. The first test opens
 * MainActivity, waits until the services, articles, banner and bulletin lines have loaded, then
 * drives taps and a load-more pull through the Screens helpers. The other three build a bare
 * 400x600 PullLayout inside an offset parent with pullLayout, then feed it synthetic touches
 * through drag to check layout, footer growth and touch cancelling.
 */
package com.solnevo.main.home;

import static com.solnevo.home.Screens.nextStarted;
import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.customview.AutoPagerView;
import com.solnevo.customview.PullLayout;
import com.solnevo.home.ArticleActivity;
import com.solnevo.home.HomeScanActivity;
import com.solnevo.home.Screens;
import com.solnevo.home.SearchActivity;
import com.solnevo.main.MainActivity;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.reactnative.ReactNativeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portalstub.PortalServer;

/** J6: the home tab fills its grids, banner, headlines and article lists from the portal. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Null in the PullLayout-only tests, which is why tearDown checks it before stopping.
     */
    private PortalServer portal;

    @After
    public void tearDown() throws Exception {
        if (portal != null) Screens.stop(portal);
    }

    @Test
    public void homeLoadsPagesAndGatesTaps() throws Exception {
        portal = Screens.portal();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView services = main.findViewById(R.id.func_grid);
        ListView info = main.findViewById(R.id.list_info);
        AutoPagerView banner = main.findViewById(R.id.banner);
        // The loads finish asynchronously and in any order, so all four conditions are awaited
        // together.
        waitFor(() -> services.getCount() == 4 && info.getCount() == 4
                && banner.getViewPager().getAdapter() != null
                && ((android.view.ViewGroup) main.findViewById(R.id.bulletin_view)).getChildCount() == 3);
        assertEquals(2, ((AbsListView) main.findViewById(R.id.func_health)).getCount());
        assertEquals(2, ((AbsListView) main.findViewById(R.id.func_special_disease)).getCount());
        assertEquals(3, banner.getViewPager().getAdapter().getCount());
        ((View) banner.getViewPager().getAdapter().instantiateItem(banner.getViewPager(), 0)).performClick();
        assertEquals(portal.url() + "aux/article/detail?articleId=10001", nextStarted().getStringExtra("url"));

        PullLayout pull = main.findViewById(R.id.pull);
        Screens.pullUp(pull, main.findViewById(R.id.scroll_view));
        // Pulling up loads the next page, taking the list from 4 items to 5.
        waitFor(() -> info.getCount() == 5);

        services.performItemClick(null, 0, 0);
        assertEquals(ReactNativeActivity.class.getName(), nextStarted().getComponent().getClassName());
        info.performItemClick(null, 0, 0);
        Intent web = nextStarted();
        assertEquals(GeneralWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/aux/article/detail?articleId=10001", web.getStringExtra("url"));
        main.findViewById(R.id.all_health_info).performClick();
        Intent all = nextStarted();
        assertEquals(ArticleActivity.class.getName(), all.getComponent().getClassName());
        // "All health info" opens the article list with start_type 1; the hospital tab uses 2.
        assertEquals(1, all.getIntExtra("start_type", 0));

        // Camera permission is granted first, so the scan tap opens the scanner directly.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(HomeScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.search_tv).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        Screens.failedLoadMoreEndsPull(pull, main.findViewById(R.id.scroll_view), portal);
    }

    @Test
    public void pullLayoutPlacedAtAnOffsetLaysItsContentOutInItsOwnBounds() {
        PullLayout pull = pullLayout(new ArrayList<>());
        View content = pull.getChildAt(0);
        // Although the layout sits 30px in from its parent's corner, its content is placed at 0,0
        // in the layout's own coordinates and fills all 400x600, since the footer starts at height
        // 0.
        assertEquals(0, content.getLeft());
        assertEquals(0, content.getTop());
        assertEquals(400, content.getWidth());
        assertEquals(600, content.getHeight());
    }

    @Test
    public void pullLayoutFollowsASlowDrag() {
        PullLayout pull = pullLayout(new ArrayList<>());
        // Twenty moves of 1px pull the finger 20px up, and the footer grows to 10px, half the
        // distance dragged.
        drag(pull, 1, 20);
        assertEquals(10, pull.getChildAt(1).getLayoutParams().height);
    }

    @Test
    public void pullLayoutCancelsTheContentTouchOnceTheFooterIsOut() {
        List<Integer> touches = new ArrayList<>();
        PullLayout pull = pullLayout(touches);
        // Ten moves of 10px pull the footer out. After that, the content receives a CANCEL, and
        // neither the later moves nor the UP reach it.
        drag(pull, 10, 10);
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(Arrays.asList(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL), touches);
    }

    /** A 400x600 pull layout 30px in from its parent's corner; its content records the touches it gets. */
    private static PullLayout pullLayout(List<Integer> touches) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullLayout pull = new PullLayout(activity);
        // The content records each masked action and returns true, so it becomes the touch target
        // from ACTION_DOWN onward.
        pull.addView(new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                touches.add(ev.getActionMasked());
                return true;
            }
        });
        LinearLayout footer = new LinearLayout(activity);
        ImageView loading = new ImageView(activity);
        // The footer's image and text carry the ids used by the app's own pull footer.
        loading.setId(R.id.iv_normal_refresh_footer_chrysanthemum);
        loading.setImageResource(R.drawable.pull_footer_loading);
        footer.addView(loading);
        TextView status = new TextView(activity);
        status.setId(R.id.tv_normal_refresh_footer_status);
        footer.addView(status);
        // A full-width footer of height 0 at the bottom: hidden at first, and its height is what a
        // drag changes.
        pull.addView(footer, new FrameLayout.LayoutParams(-1, 0, Gravity.BOTTOM));
        pull.setPullHdr(() -> true);
        pull.setEnabled(true);
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout.LayoutParams at = new FrameLayout.LayoutParams(400, 600);
        at.leftMargin = at.topMargin = 30;
        parent.addView(pull, at);
        activity.setContentView(parent);
        // Idling runs the layout pass before the layout is returned and measured.
        shadowOf(Looper.getMainLooper()).idle();
        return pull;
    }

    /** A touch down at y 400, then moves up by step px each. */
    private static void drag(PullLayout pull, int step, int moves) {
        // Every event shares one timestamp, so only the distances differ between moves.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int i = 1; i <= moves; i++) {
            // y drops by step on each move; with a step of 10, ten moves end at y 300, where the
            // cancel test sends its UP.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 - i * step, 0));
        }
    }
}

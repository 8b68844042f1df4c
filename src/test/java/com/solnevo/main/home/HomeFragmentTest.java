package com.solnevo.main.home;

import static com.solnevo.home.Screens.nextStarted;
import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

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

import java.time.Duration;

import portalstub.PortalServer;

/** J6: the home tab fills its grids, banner, headlines and article lists from the portal. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private PortalServer portal;

    @After
    public void tearDown() throws Exception {
        Screens.stop(portal);
    }

    @Test
    public void homeLoadsPagesAndGatesTaps() throws Exception {
        portal = Screens.portal();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AbsListView services = main.findViewById(R.id.func_grid);
        ListView info = main.findViewById(R.id.list_info);
        AutoPagerView banner = main.findViewById(R.id.banner);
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
        assertEquals(1, all.getIntExtra("start_type", 0));

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.iv_scan).performClick();
        assertEquals(HomeScanActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.search_tv).performClick();
        assertEquals(SearchActivity.class.getName(), nextStarted().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull.computeScroll(); // the frame that ends the footer's collapse
        portal.shutdown(); // a failed load-more ends the pull too
        Screens.pullUp(pull, main.findViewById(R.id.scroll_view));
        assertTrue(pull.isLoading());
        waitFor(() -> !pull.isLoading());
    }
}

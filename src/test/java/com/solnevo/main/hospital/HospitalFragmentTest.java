/*
 * Signs in, opens MainActivity on its third tab, and checks that the hospital page fills from the
 * portal with name, level, nature, guide list and banner. It then taps a guide menu item, two
 * banner pages, a load-more pull and the "all" header. tearDown closes the WebSocket client and
 * stops the portal.
 */
package com.solnevo.main.hospital;

import static com.solnevo.home.Screens.nextStarted;
import static com.solnevo.home.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevo.R;
import com.solnevo.customview.AutoPagerView;
import com.solnevo.customview.PullLayout;
import com.solnevo.home.ArticleActivity;
import com.solnevo.home.HealthMoreActivity;
import com.solnevo.home.Screens;
import com.solnevo.main.MainActivity;
import com.solnevo.utils.WebSocketClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import portalstub.PortalServer;

/** J12: the hospital tab shows the organ, its guide menu, service banners and article003. */
@RunWith(RobolectricTestRunner.class)
public class HospitalFragmentTest {
    private PortalServer portal;

    @After
    public void tearDown() throws Exception {
        WebSocketClient.getInstance().close();
        Screens.stop(portal);
    }

    @Test
    public void hospitalTabLoadsAndOpensPages() throws Exception {
        portal = Screens.portal();
        Screens.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(2).select();
        // The fragment is added asynchronously after the tab switch, so its view is read only once
        // it exists.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("Patient") != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("Patient").getView();
        TextView name = root.findViewById(R.id.organ_name);
        ListView list = root.findViewById(R.id.lv_info_hospital);
        ViewPager pager = ((AutoPagerView) root.findViewById(R.id.banner)).getViewPager();
        // The name, the four list items and the banner adapter arrive from separate loads, so they
        // are awaited together.
        waitFor(() -> "青禾示例医院".equals(name.getText().toString()) && list.getCount() == 4 && pager.getAdapter() != null);
        assertEquals("三级甲等", ((TextView) root.findViewById(R.id.organLevelDesc)).getText().toString());
        assertEquals("(公立)", ((TextView) root.findViewById(R.id.organNatureDesc)).getText().toString());

        root.findViewById(R.id.menu_5).performClick();
        assertEquals("https://portal.example/aux/article/detail?articleId=10008", nextStarted().getStringExtra("url"));
        assertEquals(3, pager.getAdapter().getCount());
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        // Page 0 carries a menu code that opens HealthMoreActivity.
        assertEquals(HealthMoreActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((View) pager.getAdapter().instantiateItem(pager, 2)).performClick(); // no menuCode: nothing opens
        assertNull(nextStarted());

        PullLayout pull = root.findViewById(R.id.pull);
        Screens.pullUp(pull, root.findViewById(R.id.scroll_view));
        // The pull loads one more article, taking the list from 4 to 5.
        waitFor(() -> list.getCount() == 5);
        Screens.failedLoadMoreEndsPull(pull, root.findViewById(R.id.scroll_view), portal);
        root.findViewById(R.id.all_info_hospital).performClick();
        android.content.Intent all = nextStarted();
        assertEquals(ArticleActivity.class.getName(), all.getComponent().getClassName());
        // From the hospital tab the article list opens with start_type 2, where the home tab uses
        // 1.
        assertEquals(2, all.getIntExtra("start_type", 0));
    }
}

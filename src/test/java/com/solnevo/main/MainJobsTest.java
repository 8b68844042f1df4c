/*
 * Exercises the main-screen flows against one PortalServer that the whole class shares, started
 * once and reached through the "solnevo.api.host" property. Every test starts signed out, because
 * @Before saves an empty token. The first test walks the splash, tab gating, the sign-in form, the
 * update dialog, reuse of the singleTask main screen and logout. The second walks the web
 * container's URL handling, scheme routing and the Alipay and WeChat payment answers. Started
 * activities are taken with Screens.next, the most recent first, as the logout check shows.
 */
package com.solnevo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.solnevo.R;
import com.solnevo.customview.UpdateDialog;
import com.solnevo.data.model.PayReq;
import com.solnevo.data.model.ServiceDedailRes;
import com.solnevo.home.CategorySelectActivity;
import com.solnevo.home.HealthMoreActivity;
import com.solnevo.home.ServiceDetailActivity;
import com.solnevo.main.common.GeneralWebActivity;
import com.solnevo.main.common.PayWebActivity;
import com.solnevo.main.common.UserSession;
import com.solnevo.main.home.HomeFragment;
import com.solnevo.main.msg.ChattingActivity;
import com.solnevo.main.personal.patient.AddPatientActivity;
import com.solnevo.main.personal.patient.PatientActivity;
import com.solnevo.reactnative.ReactNativeActivity;
import com.solnevo.utils.SchemeRouter;
import com.solnevo.utils.http.ApiService;
import com.solnevo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import static com.solnevo.home.Screens.next;
import static com.solnevo.home.Screens.waitFor;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import portalstub.PortalServer;

/** Splash, tabs and sign-in, update check, logout, the web container's links and the cashier. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private static PortalServer portal;

    @BeforeClass
    public static void startPortal() throws Exception {
        portal = PortalServer.start(0);
        System.setProperty("solnevo.api.host", portal.host());
    }

    @AfterClass
    public static void stopPortal() throws Exception {
        portal.shutdown();
        System.clearProperty("solnevo.api.host");
    }

    @Before
    public void signedOut() {
        // The tests treat an empty token as signed out; the first pay link relies on this when it
        // leads to sign-in.
        UserSession.INSTANCE.saveToken("");
    }

    @Test
    public void splashThenTabsAreGatedBySignIn() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // One simulated second runs the splash's delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent start = next(MainActivity.class);
        // The -1 default shows a missing extra; the splash asks for tab 0.
        assertEquals(0, start.getIntExtra("index", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Home") instanceof HomeFragment);

        // Signed out, selecting the second tab starts sign-in instead, and the selection stays on
        // tab 0 with no Message fragment created.
        tabs.getTabAt(1).select();
        Intent login = next(ReactNativeActivity.class);
        assertEquals("/auth/login", login.getStringExtra("route"));
        // The sign-in bundle must carry a non-empty device token.
        assertFalse(login.getBundleExtra("bundle").getString("deviceToken").isEmpty());  // kept by push registration
        assertEquals(0, tabs.getSelectedTabPosition());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Message"));

        // Sign in through the form: the portal's token is kept and the main screen comes back.
        ReactNativeActivity form = Robolectric.buildActivity(ReactNativeActivity.class, login).setup().get();
        ((TextView) form.findViewById(R.id.phone)).setText("13800000001");
        ((TextView) form.findViewById(R.id.password)).setText("test1234");
        form.findViewById(R.id.sign_in).performClick();
        // Sign-in completes over the network, so the test waits for the session before reading the
        // user's name from it.
        waitFor(() -> UserSession.INSTANCE.isLogin());
        assertEquals("林小舟", UserSession.INSTANCE.getUserInfo().getName());
        assertTrue(ApiService.holder.currentInstance() != null);
        // A successful sign-in starts MainActivity again; it is built from that intent and kept
        // running for the newIntent check.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class, next(MainActivity.class)).setup();
        main = running.get();
        // The update dialog appears asynchronously after the main screen starts; its content is
        // the portal's lines joined by newlines.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("新增服务包评价\n优化就诊人管理\n修复已知问题",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_content)).getText().toString());
        tabs = main.findViewById(R.id.tablayout);
        // startMain(1) (as /action/online/list sends it) reaches the running screen: it is singleTask.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().getActivityInfo(main.getComponentName(), 0).launchMode);
        UserSession.INSTANCE.startMain(1);
        // The start that startMain made is delivered to the running screen as a new intent, and
        // idle lets the tab switch happen.
        running.newIntent(next(MainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("Message").isVisible());
        // Nothing else is queued, so startMain made exactly one start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Logout both clears the session and starts two activities, which are checked below in
        // reverse order.
        UserSession.INSTANCE.appLogout();
        assertFalse(UserSession.INSTANCE.isLogin());
        next(ReactNativeActivity.class);  // the latest start comes first: sign-in after the main screen at 0
        assertEquals(0, next(MainActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void webLinksAndAlipayStayUnpaid() throws Exception {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), GeneralWebActivity.class).putExtra("url", "https://app.example/p");
        GeneralWebActivity web = Robolectric.buildActivity(GeneralWebActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.web);
        // The web container never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // Setup ends by calling the page's appOnResume.
        assertEquals("javascript:appOnResume()", shadowOf(view).getLastEvaluatedJavascript());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "套餐");
        // Once a title arrives, the page receives the app_client marker, which replaces the resume
        // call as the last evaluated script.
        assertEquals("javascript:window.app_client='SYT_DZ'", shadowOf(view).getLastEvaluatedJavascript());
        WebViewClient client = shadowOf(view).getWebViewClient();
        client.shouldOverrideUrlLoading(view, "tel:4008001234");
        // A tel: link opens a confirmation dialog showing the number rather than dialling it.
        assertEquals("拨打 4008001234", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The same pay link is used twice: once signed out here, and again after sign-in, when it
        // reaches the cashier.
        String pay = "hxgyappscheme://links.example/action/pay?dealSeq=D1&bizSysSeq=B1&merchantSeq=M1&deviceType=APP";
        client.shouldOverrideUrlLoading(view, pay);
        next(ReactNativeActivity.class);  // signed out: sign-in first

        // Any non-empty token is enough for the links below to take the signed-in path.
        UserSession.INSTANCE.saveToken("t");
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/packDetail?packageid=3");
        // The packageid query value becomes the id of the ServiceDedailRes passed to the detail
        // screen.
        assertEquals(3, ((ServiceDedailRes) next(ServiceDetailActivity.class).getSerializableExtra("detail")).getId());
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/bind");
        next(AddPatientActivity.class);
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/online/chat?account=doc7&admId=A9");
        Intent chat = next(ChattingActivity.class);
        // account and admId become the peer and admId extras, the same pair a message notification
        // carries.
        assertEquals("doc7", chat.getStringExtra("peer"));
        assertEquals("A9", chat.getStringExtra("admId"));
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/online/list");
        // The online list link opens the main screen on tab 1.
        assertEquals(1, next(MainActivity.class).getIntExtra("index", -1));
        // Banner scheme links (SchemeRouter).
        SchemeRouter.route(web, SchemeRouter.SCHEME_URL + "?menuCode=myPatient");
        next(PatientActivity.class);
        SchemeRouter.route(web, SchemeRouter.SCHEME_URL + "?menuCode=package");
        // The package menu code opens category selection with start_type 2.
        assertEquals(2, next(CategorySelectActivity.class).getIntExtra("start_type", 0));
        client.shouldOverrideUrlLoading(view, pay);
        Intent cashier = next(PayWebActivity.class);
        // The cashier receives the link's query as a PayReq parcel.
        assertEquals("D1", ((PayReq) cashier.getParcelableExtra("req")).getDealSeq());

        PayWebActivity payPage = Robolectric.buildActivity(PayWebActivity.class, cashier).setup().get();
        WebView payView = payPage.findViewById(R.id.web);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, payView.getSettings().getMixedContentMode());
        WebViewClient payClient = shadowOf(payView).getWebViewClient();
        // With no answer prepared, the Alipay call fails: a 支付失败 toast appears and the page stays
        // on the cashier URL.
        payClient.shouldOverrideUrlLoading(payView, "hxgyappscheme://alipay.do");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shadowOf(payView).getLastLoadedUrl().contains("getCashier"));
        // WeChat's answer other than ERR_OK grants nothing either.
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        // A fresh WXPayEntryActivity receives the cancelled answer, and the cashier page does not
        // move.
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(cancelled);
        assertTrue(shadowOf(payView).getLastLoadedUrl().contains("getCashier"));

        // The next Alipay call answers "9000", after which the page loads the paid-result query
        // for deal D1.
        PayTask.answerNextPayForTest("9000");
        payClient.shouldOverrideUrlLoading(payView, "hxgyappscheme://alipay.do");
        waitFor(() -> shadowOf(payView).getLastLoadedUrl().contains("queryPaidResult?dealSeq=D1"));
        // WeChat's ERR_OK reloads the paid result as well.
        payView.loadUrl("about:blank");
        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(paid);
        assertTrue(shadowOf(payView).getLastLoadedUrl().contains("queryPaidResult?dealSeq=D1"));

        // Last, as they finish the page or sign out: the package list, then loginAgain.
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/packList");
        next(HealthMoreActivity.class);
        // loginAgain clears the session and then starts sign-in and the main screen, taken here in
        // that order.
        client.shouldOverrideUrlLoading(view, "hxgyappscheme://links.example/action/loginAgain");
        assertFalse(UserSession.INSTANCE.isLogin());
        next(ReactNativeActivity.class);
        next(MainActivity.class);
    }


}

/*
 * Robolectric tests of the request path, built as BaseActivity builds it: an ApiRequester on a
 * DataObserverImpl for a plain activity, talking to a local PortalServer whose host goes in
 * through the solnevo.api.host system property. Replies reach the test by type: it subscribes with
 * observeType, calls requestByName, then waits for the value. Failures go to DataObserverImpl
 * instead, so the token and offline tests check what it leaves behind: the session token, a dialog
 * or a toast.
 */
package com.solnevo.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.solnevo.data.model.AddPatientReq;
import com.solnevo.home.Screens;
import com.solnevo.data.model.BaseRequest;
import com.solnevo.data.model.LoginReq;
import com.solnevo.data.model.PatientEntity;
import com.solnevo.main.common.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import portalstub.PortalServer;

/** ApiService.holder + ApiRequester + DataObserverImpl, joined as BaseActivity joins them, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private PortalServer server;
    private AppCompatActivity activity;
    private ApiRequester requester;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; host() gives the address that the property
        // then passes on.
        server = PortalServer.start(0);
        System.setProperty("solnevo.api.host", server.host());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        requester = new ApiRequester(new DataObserverImpl(activity));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void listsThePatientAddedBeforeWithTheSignInToken() throws Exception {
        // login goes through the instance without a token; the token it returns is saved for the
        // session and given to init so later calls carry it.
        String token = ApiService.holder.getNontokenInstance().login(new LoginReq("13800000001", "test1234"))
                .blockingFirst().getData().getToken();
        UserSession.INSTANCE.saveToken(token);
        ApiService.holder.init(token);
        // No log line may contain the token, so request logging must leave it out.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg.contains(token));

        AtomicReference<Map> added = new AtomicReference<>();
        // The addPatient reply is taken by its type, a Map that carries the new patientId.
        requester.observeType(Map.class).subscribe(added::set);
        requester.requestByName("addPatient", new AddPatientReq("1990-03-07", "110101", "110100", "13900000000",
                "110101199003071234", "01", "", 1, "张测试", "1", "", "110000"));
        Screens.waitFor(() -> added.get() != null);

        AtomicReference<List> listed = new AtomicReference<>();
        requester.observeType(List.class).subscribe(listed::set);
        requester.requestByName("getPatientList", new BaseRequest());
        Screens.waitFor(() -> listed.get() != null);
        PatientEntity found = null;
        // Looks up the id that the add returned; if it is not listed, found stays null and the
        // next line fails with a NullPointerException.
        for (Object p : listed.get()) {
            if (((PatientEntity) p).getPatientId().equals(added.get().get("patientId"))) found = (PatientEntity) p;
        }
        assertEquals("张测试", found.getName());
        assertEquals("110101199003071234", found.getCredNo());
    }

    @Test
    public void expiredTokenReachesTokenErrorWhichClearsTheTokenAndAsksToSignIn() throws Exception {
        // The client sends a token the server never issued, while the session holds another; the
        // request then fails on the token, and the session token shows whether the error handler
        // cleared it.
        UserSession.INSTANCE.saveToken("stale");
        ApiService.holder.init("not-issued-by-the-server");
        AtomicReference<Object> posted = new AtomicReference<>();
        requester.observeType(Object.class).subscribe(posted::set);

        requester.requestByName("getPatientList", new BaseRequest());
        // The emptied session token is the sign that the token error has been handled.
        Screens.waitFor(() -> UserSession.INSTANCE.getToken().isEmpty());

        // The failed call must post nothing, not even to a subscriber of Object.
        assertNull(posted.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("登录过期，请重新登录", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void failureWhileOfflineShowsTheNetworkToast() throws Exception {
        // With the server down and no active network, the failure must be reported as being
        // offline, through the toast checked below.
        server.shutdown();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        requester.requestByName("getPatientList", new BaseRequest());
        Screens.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("网络不给力请稍后重试", ShadowToast.getTextOfLatestToast());
    }

}

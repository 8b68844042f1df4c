package com.solnevo.main.msg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solnevo.MainApplication;
import com.solnevo.data.model.UserInfo;
import com.solnevo.im.ImLoginManager;
import com.solnevo.im.MessageSync;
import com.solnevo.im.db.HytDatabase;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.http.ApiService;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import portalstub.PortalServer;

/** Portal stand-in per test, a signed-in user u1001 and the main-looper wait the screens need. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public abstract class PortalCase {
    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start(0);
        System.setProperty("solnevo.api.host", portal.host());
        JsonObject body = new JsonObject();
        body.addProperty("phone", "13800000001");
        body.addProperty("password", "test1234");
        Request request = new Request.Builder().url(portal.url() + "portal/ehospitalcustomer/auth/login")
                .post(RequestBody.create(MediaType.get("application/json"), body.toString())).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject data = new Gson().fromJson(response.body().string(), JsonObject.class).getAsJsonObject("data");
            UserSession.INSTANCE.saveToken(data.get("token").getAsString());
            UserSession.INSTANCE.saveUserInfo(new Gson().fromJson(data.get("userInfo"), UserInfo.class));
            ApiService.holder.init(data.get("token").getAsString());
        }
    }

    @After
    public void stopPortal() throws Exception {
        TIMManager.getInstance().loggedOut();
        MessageSync.INSTANCE.getListeners().clear();
        HytDatabase.getInstance().close();
        HytDatabase.setInstance(null);
        portal.shutdown();
        System.clearProperty("solnevo.api.host");
    }

    /** IM login as the main screen starts it: im/querysdklogin hands out the account and sig. */
    void imLogin() throws Exception {
        ImLoginManager.INSTANCE.loginIfNeeded();
        waitFor(() -> "EHOS_PATIENT_u1001".equals(TIMManager.getInstance().getLoginUser()));
    }

    /** Runs the main looper until the condition holds; background threads post their results to it. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }
}

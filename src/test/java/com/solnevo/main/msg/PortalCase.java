/*
 * Base for the message tests. It runs each test under Robolectric with MainApplication, starts the
 * portal server and signs in user u1001 before the test. Afterwards it undoes the IM login, the
 * MessageSync listeners and the HytDatabase singleton, so the next test starts fresh. Tests that
 * need an IM session call imLogin first.
 */
package com.solnevo.main.msg;



import com.solnevo.MainApplication;
import com.solnevo.home.Screens;
import com.solnevo.im.ImLoginManager;
import com.solnevo.im.MessageSync;
import com.solnevo.im.db.HytDatabase;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import portalstub.PortalServer;

/** Portal stand-in per test, a signed-in user u1001 and the main-looper wait the screens need. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public abstract class PortalCase {
    PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        portal = Screens.portal();
        // Signs in after the portal is up, since signing in talks to it.
        Screens.signIn();
        TIMManager.getInstance().loggedOut(); // another test class may have left an IM login
    }

    @After
    public void stopPortal() throws Exception {
        // @After runs even when the test fails, so a failed test cannot leave the IM login behind.
        TIMManager.getInstance().loggedOut();
        // Listeners registered on the MessageSync singleton by this test's screens would otherwise
        // stay registered into the next test.
        MessageSync.INSTANCE.getListeners().clear();
        HytDatabase.getInstance().close();
        // Cleared after closing, so no later test reuses the closed database instance.
        HytDatabase.setInstance(null);
        Screens.stop(portal);
    }

    /** IM login as the main screen starts it: im/querysdklogin hands out the account and sig. */
    void imLogin() throws Exception {
        // The wait below is what makes the login synchronous for callers.
        ImLoginManager.INSTANCE.loginIfNeeded();
        // Done once the IM login user is the patient account built from u1001.
        Screens.waitFor(() -> "EHOS_PATIENT_u1001".equals(TIMManager.getInstance().getLoginUser()));
    }

}

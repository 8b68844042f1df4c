/*
 * Collects steps the screen tests share. These cover starting and stopping the portal server along
 * with the host system property the app reads, and signing in through the app's own API client.
 * They also pump the main looper until asynchronous replies land, read started intents and
 * laid-out rows, and drive the pull views by nested-scroll calls or raw touch events. portal()
 * must be paired with stop() so the property does not leak into later tests.
 */
package com.solnevo.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ScrollView;

import com.solnevo.customview.PullLayout;
import com.solnevo.customview.PullRecyclerView;
import com.solnevo.data.model.LoginReq;
import com.solnevo.data.model.LoginRes;
import com.solnevo.main.common.UserSession;
import com.solnevo.utils.http.ApiService;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import portalstub.PortalServer;

/** Shared steps of the home and hospital screen tests, run against the portal stand-in. */
public final class Screens {

    /** Starts the portal, points the app at it and starts signed out. */
    public static PortalServer portal() throws Exception {
        PortalServer server = PortalServer.start(0);
        System.setProperty("solnevo.api.host", server.host());
        // The empty token makes each test start signed out, whatever session an earlier test left
        // behind.
        UserSession.INSTANCE.saveToken("");
        return server;
    }

    public static void stop(PortalServer server) throws Exception {
        server.shutdown();
        System.clearProperty("solnevo.api.host");
    }

    /** Signs in as the login page does and keeps the session. */
    public static void signIn() {
        // blockingFirst waits on the calling thread for the login reply, so the session is set
        // before the test goes on; a failed request throws here.
        LoginRes res = ApiService.holder.getService().login(new LoginReq("13800000001", "test1234")).blockingFirst().getData();
        UserSession.INSTANCE.saveToken(res.getToken());
        UserSession.INSTANCE.saveUserInfo(res.getUserInfo());
        // Re-initialising the API holder with the token makes requests sent after sign-in carry
        // it.
        ApiService.holder.init(res.getToken());
    }

    /** Runs the main looper until the condition holds; replies arrive on it from the io threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds of wall-clock time. Each pass runs 20 ms of looper time and then
        // sleeps 10 ms so the io threads can post their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The assertion inside the loop fails with "timed out" instead of hanging when a reply
            // never comes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The next started activity, which must be of the expected class. */
    public static Intent next(Class<?> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static Intent nextStarted() {
        // Removes and returns the oldest unread started intent, or null when none is left, so each
        // call uses one up.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The laid-out row view at the position. */
    public static View row(RecyclerView list, int position) {
        // Null while the row is off screen or not yet laid out, which is why tests wait on it
        // before reading row views.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Drags the laid-out list past its last row, as a finger does to load more. */
    public static void dragPastEnd(PullRecyclerView pull) {
        RecyclerView list = pull.getRecyclerView();
        // Repeats the nested-scroll calls a RecyclerView makes: accept, then 1000 px of downward
        // scroll reported as unconsumed, as if the list were already at its end, then stop.
        pull.onNestedScrollAccepted(list, list, View.SCROLL_AXIS_VERTICAL);
        pull.onNestedScroll(list, 0, 0, 0, 1000);
        pull.onStopNestedScroll(list);
    }

    /** Scrolls to the bottom and drags the pull layout up far enough to load more. */
    public static void pullUp(View pull, ScrollView scroll) {
        // Scrolling by the child's measured height is clamped to the bottom, which leaves the pull
        // layout to take over the upward drag.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        long t = SystemClock.uptimeMillis();
        // One down at y 400, moves 10 px apart up to y 0, then an up: a 400 px upward drag, with
        // every event sharing the time t.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 390; y >= 0; y -= 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
    }

    /** Lets the last load-more settle, stops the portal and checks that a failed load-more ends the pull too. */
    public static void failedLoadMoreEndsPull(PullLayout pull, ScrollView scroll, PortalServer portal) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pull.computeScroll(); // the frame that ends the footer's collapse
        // With the server down, the next load-more fails. isLoading must become true and then
        // false again once the failure arrives.
        portal.shutdown();
        pullUp(pull, scroll);
        assertTrue(pull.isLoading());
        waitFor(() -> !pull.isLoading());
    }
}

/*
 * Runs one full app launch as a JUnit test. It starts the portal server, points the app at it and
 * builds the welcome screen, then lets the main looper run. It then builds whichever screen the
 * welcome screen started and prints that screen's visible text, any further starts and the path of
 * a PNG of its window.
 */
package com.solnevo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnevo.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import portalstub.PortalServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app under Robolectric against the portal stand-in, prints what the
 * main screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        // Port 0 makes the system choose a free port, and host() then gives the base address the
        // app should call.
        PortalServer server = PortalServer.start(0);
        // The property is set before any screen is built, so the very first request already goes
        // to the local server.
        System.setProperty("solnevo.api.host", server.host());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Runs two seconds of main-looper time so the welcome screen's posted and delayed work,
        // including starting the next screen, happens before that intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("started: " + main.getComponent().getClassName());
        // The started class is loaded by name from the intent, so the run works whichever screen
        // the welcome screen chose, and the same intent is passed on so its extras arrive.
        Activity activity = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View root = activity.getWindow().getDecorView();
        print(root);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
        }
        // In native graphics mode draw fills real pixels into a bitmap the size of the laid-out
        // decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new java.io.File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
        server.shutdown();
    }

    private static void print(View view) {
        // isShown is false for a view under a hidden parent, so a hidden branch is skipped as a
        // whole.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}

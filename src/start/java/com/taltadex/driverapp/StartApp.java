/*
 * Starts the dispatch API and realtime servers, then sets the driverapp.server system property so
 * the app reaches them. It launches the app's launcher activity and then builds, in turn, every
 * activity that gets started, so the last one built is the screen that is drawn. The main looper
 * is drained before drawing so that posted layout and work have run. The servers close when the
 * try block ends, after the optional hold and after the tracker is stopped.
 */
package com.taltadex.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import dispatch.DispatchStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the dispatch stand-in servers, then the app from its launcher under Robolectric,
 * which plays the device: it hosts the tracker service when the app starts it (TestSupport.openMain),
 * opens each screen the app starts and draws the one shown into
 * target/screen.png. Run by `mvn test -Dtest=StartApp`; -Dstart.hold=SECONDS keeps the servers up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // When -Dapi.port or -Dsocket.port is absent, Integer.getInteger passes 0 for that port.
        try (DispatchStandIn servers = DispatchStandIn.start(Integer.getInteger("api.port", 0),
                Integer.getInteger("socket.port", 0))) {
            // Set before the launch so the app's requests go to these servers and not to another
            // address.
            System.setProperty("driverapp.server", servers.apiUrl());
            System.out.println("Dispatch API: " + servers.apiUrl() + "  (dispatcher: GET " + servers.apiUrl()
                    + "/dispatcher/state)");
            System.out.println("Realtime:     " + servers.socketUrl());

            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity shown = TestSupport.openMain(launch);
            Intent next;
            // Each pass takes one queued start; building that screen may queue more starts, which
            // later passes pick up, and the loop ends once the queue is empty.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                // asSubclass throws ClassCastException if the started component is not an
                // Activity.
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class);
                shown = Robolectric.buildActivity(screen, next).setup().get();
            }
            shadowOf(Looper.getMainLooper()).idle();

            View root = shown.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size; createBitmap throws
            // IllegalArgumentException if the width or height is 0.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File file = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen shown: " + shown.getClass().getSimpleName() + ", drawn to "
                    + file.getAbsolutePath());
            // Seconds become milliseconds, so -Dstart.hold=30 sleeps 30000 ms; the default of 0
            // does not wait at all.
            Thread.sleep(1000L * Integer.getInteger("start.hold", 0));
            // The tracker is stopped while the servers are still open, before the
            // try-with-resources closes them.
            TestSupport.stopTracker();
        }
    }
}

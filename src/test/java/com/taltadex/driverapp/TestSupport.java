package com.taltadex.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.taltadex.driverapp.alerts.SessionStore;

import android.widget.EditText;

import dispatch.DispatchStandIn;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: a session, the next screen started, and waiting on the app's threads. */
final class TestSupport {
    private TestSupport() {
    }

    /** The dispatch stand-in for one test, the app pointed at it by its server setting. */
    static final class Servers extends ExternalResource {
        DispatchStandIn dispatch;

        @Override
        protected void before() throws Throwable {
            dispatch = DispatchStandIn.start(0, 0);
            System.setProperty("driverapp.server", dispatch.apiUrl());
        }

        @Override
        protected void after() {
            System.clearProperty("driverapp.server");
            dispatch.close();
        }
    }

    /** Seeded drivers of stubs/server/resources/dispatch-seed.json. */
    static final String CARLOS = "carlos@radiotaxi.example";
    static final String CARLOS_PASSWORD = "taxi1234";

    /** Logs in on the login screen as a driver does; answers the screen it opens. */
    static Intent logIn(String email, String password) {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(Ids.inputEmail)).setText(email);
        ((EditText) login.findViewById(Ids.inputPassword)).setText(password);
        login.login(null);
        waitFor(login::isFinishing);
        return nextStarted();
    }

    /** A driver session saved through the app's own store, as the login screen saves it. */
    static void saveSession(String userJson, String password) throws Exception {
        new SessionStore(RuntimeEnvironment.getApplication()).saveSession(new b.b.c(userJson), password);
    }

    static final String DRIVER = "{\"_id\":\"d1\",\"name\":\"Ana Perez\",\"email\":\"ana@taxi.test\","
            + "\"enterprise\":\"acme\",\"subdomain\":\"http://127.0.0.1:1\",\"device\":{\"_id\":\"dev1\",\"lateral_id\":\"L-101\"}}";

    /** Runs the main looper until done holds, letting background requests finish (10 s at most). */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity the app started, as an intent. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the screen an intent names, the way the system would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }
}

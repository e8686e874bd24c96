package com.taltadex.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.tracker.AService;

import android.widget.EditText;

import dispatch.DispatchStandIn;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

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

    /** The tracker service openMain hosted for the main screen (null until then). */
    static ServiceController<AService> tracker;

    /**
     * Opens the main screen from intent, doing the host's part that Robolectric leaves out: AService is
     * built and its binder handed to bindService, and once the screen has asked to start it, it is
     * created and given its start command; the alert sound is registered as playable media, and
     * spinners fire their selection listener as a device's do (not again for the same item).
     */
    static MainActivity openMain(Intent intent) {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Application app = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + app.getPackageName() + "/" + Raws.new_service), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent service = new Intent(app, AService.class);
        tracker = Robolectric.buildService(AService.class, service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AService.class),
                tracker.get().onBind(service));
        MainActivity main = open(MainActivity.class, intent);
        Intent asked = shadowOf(app).peekNextStartedService();
        if (asked != null && AService.class.getName().equals(asked.getComponent().getClassName())) {
            tracker.create().startCommand(0, 1);
        }
        return main;
    }

    /** Destroys the hosted tracker (socket, poll timer), clears AService's static flags and the spinner setting. */
    static void stopTracker() throws Exception {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        if (tracker != null && AService.isRunning()) {
            tracker.destroy();
        }
        tracker = null;
        for (String flag : new String[] {"running", "reconnectScheduled", "connectedToService", "socketInitializing"}) {
            java.lang.reflect.Field f = AService.class.getDeclaredField(flag);
            f.setAccessible(true);
            f.setBoolean(null, false);
        }
    }

    /** Logs Carlos in and opens the main screen, once connected and his ride or status loaded. */
    static MainActivity connectedMain() {
        MainActivity main = openMain(logIn(CARLOS, CARLOS_PASSWORD));
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        waitFor(() -> main.connected && !"".equals(store.getSession().get("current_status")));
        return main;
    }

    /** The drawable resource an options-menu item of a screen shows. */
    static int iconOf(Activity screen, int item) {
        return shadowOf(shadowOf(screen).getOptionsMenu().findItem(item).getIcon()).getCreatedFromResId();
    }
}

package com.taltadex.driverapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.tracker.AService;

import android.widget.EditText;

import dispatch.DispatchStandIn;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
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
        new SessionStore(RuntimeEnvironment.getApplication()).saveSession(new JSONObject(userJson), password);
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

    /** The text a screen's TextView (or Button) shows. */
    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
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

    /**
     * Opens the main screen with the intent the app started it with, as a controller (later
     * intents go to controller.newIntent: the manifest keeps one main screen), its tracker not
     * hosted: the host refuses to bind it, for the tests that run over HTTP alone.
     */
    static ActivityController<MainActivity> openMainUntracked(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AService.class));
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Points the app at a server whose every reply is no JSON (a proxy's error page) until
     * closed, which points it back.
     */
    static AutoCloseable unreadableReplies() throws java.io.IOException {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes();
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        String before = System.getProperty("driverapp.server");
        System.setProperty("driverapp.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return () -> {
            System.setProperty("driverapp.server", before);
            server.stop(0);
        };
    }

    /** Changes the saved session's password, as if changed elsewhere: the server answers 401. */
    static void staleSessionPassword() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TaltadexPref", Context.MODE_PRIVATE).edit()
                .putString("password", "changed-elsewhere").commit();
    }

    /** The tracker service openMain hosted for the main screen (null until then). */
    static ServiceController<AService> tracker;

    /**
     * Opens the main screen from intent, doing the host's part that Robolectric leaves out: AService is
     * built and its binder handed to bindService, and once the screen has asked to start it, it is
     * created and given its start command; the alert sound is registered as playable media.
     */
    static MainActivity openMain(Intent intent) {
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

    /** Destroys the hosted tracker (socket, poll timer) and clears AService's static flags. */
    static void stopTracker() throws Exception {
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

/*
 * Tests check that each dashboard button starts its own screen with no option extra and finishes
 * the dashboard. Exit and logout are not carried out on the dashboard: it starts MainActivity with
 * an "option" extra, and the main screen acts on it when the intent is delivered through
 * newIntent. Exit keeps the session; logout first asks for confirmation, then clears the session
 * and starts the login screen.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.taltadex.driverapp.alerts.SessionStore;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dashboard's buttons, and exit / logout carried out by the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void eachButtonOpensItsScreenAndCloses() {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        // LinkedHashMap keeps insertion order, so the buttons are tried in the listed order on
        // every run.
        Map<Class<?>, Consumer<DashboardActivity>> buttons = new LinkedHashMap<>();
        buttons.put(AnalyticsActivity.class, d -> d.showAnalyticsView(null));
        buttons.put(ExchangerActivity.class, d -> d.showExchangeView(null));
        buttons.put(MapActivity.class, d -> d.showMapView(null));
        buttons.put(MessageActivity.class, d -> d.showMessagesView(null));
        buttons.put(ProfileActivity.class, d -> d.showProfileView(null));
        buttons.put(SettingsActivity.class, d -> d.showSettingsView(null));
        buttons.put(MainActivity.class, d -> d.showHomeView(null));
        buttons.forEach((screen, button) -> {
            // A fresh dashboard is opened for each button because every button finishes the
            // dashboard it was pressed on.
            DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
            button.accept(dashboard);
            Intent next = nextStarted();
            assertEquals(screen.getName(), next.getComponent().getClassName());
            // Plain navigation carries no option; only exit and logout set one.
            assertNull(next.getStringExtra("option"));
            assertTrue(dashboard.isFinishing());
        });
    }

    @Test
    public void exitClosesTheMainScreen() {
        // The main screen is opened from the login's intent, and its controller is kept so that a
        // later intent can be delivered to it.
        ActivityController<MainActivity> main = TestSupport.openMainUntracked(TestSupport.logIn(CARLOS, CARLOS_PASSWORD));
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        dashboard.exit(null);
        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("exit", toMain.getStringExtra("option"));

        // Delivers the dashboard's intent the way the running main screen would receive it.
        main.newIntent(toMain);
        assertTrue(main.get().isFinishing());
        // Exit closes main but keeps the driver logged in.
        assertTrue(new SessionStore(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void logoutAfterConfirmingLogsOutOnTheMainScreen() {
        ActivityController<MainActivity> main = TestSupport.openMainUntracked(TestSupport.logIn(CARLOS, CARLOS_PASSWORD));
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        dashboard.logout(null);
        // Before confirmation, nothing has been started; only the confirm dialog is showing.
        assertNull(nextStarted());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(dashboard.getString(Strings.logout_confirm), shadowOf(confirm).getMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dashboard finishes asynchronously after the confirmation, so the test polls for it.
        TestSupport.waitFor(dashboard::isFinishing);
        Intent toMain = nextStarted();
        assertEquals("logout", toMain.getStringExtra("option"));

        main.newIntent(toMain);
        // Logout clears the stored session before the main screen starts the login screen and
        // finishes.
        assertFalse(new SessionStore(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.get().isFinishing());
    }
}

/*
 * Tests log in through the login screen against the dispatch servers. A good login saves a session
 * with the driver id and the realtime URL as subdomain, then starts main. Each refused case
 * returns the toast text and leaves the login screen open, with no progress dialog showing.
 * refusal resets the recorded toasts and dialogs first, so the latest of each belongs to that
 * attempt.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.taltadex.driverapp.alerts.SessionStore;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in against the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        // logIn answers the intent the login started, which the test then checks is MainActivity.
        Intent next = TestSupport.logIn(CARLOS, CARLOS_PASSWORD);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        assertTrue(store.isLoggedIn());
        HashMap session = store.getSession();
        assertEquals("d-1001", session.get("_id"));
        // The session's subdomain holds the realtime server's URL.
        assertEquals(servers.dispatch.socketUrl(), session.get("subdomain"));
    }

    @Test
    public void refusedLoginsToastWhyAndStayOnLogin() {
        // A password of a single space is refused as empty fields.
        assertEquals(text(Strings.login_fields_empty), refusal(CARLOS, " "));
        // The server's own refusal message is shown as the toast, word for word.
        assertEquals("Credenciales inválidas", refusal(CARLOS, "wrong"));
        // Logins the server accepts but whose replies lack what the app needs map to
        // error_not_device or error_not_subdomain.
        assertEquals(text(Strings.error_not_device), refusal("jose@radiotaxi.example", "sinauto1"));
        assertEquals(text(Strings.error_not_device), refusal("luis@radiotaxi.example", "sinid123"));
        assertEquals(text(Strings.error_not_subdomain), refusal("ana@radiotaxi.example", "sinsub12"));
        // The realtime server answers the auth path with an empty body: no JSON to read.
        System.setProperty("driverapp.server", servers.dispatch.socketUrl());
        assertEquals(text(Strings.error_ocurred), refusal(CARLOS, CARLOS_PASSWORD));

        // After all the refusals, no session is stored and no activity was started.
        assertFalse(new SessionStore(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertNull(TestSupport.nextStarted());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Logs in and answers the toast the login screen shows instead of opening main, once the
     * "wait a moment" progress is gone.
     */
    private static String refusal(String email, String password) {
        // Without these resets, a toast or dialog from an earlier attempt would satisfy the wait
        // and the checks below.
        ShadowToast.reset();
        ShadowDialog.reset();
        LoginActivity login = TestSupport.open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(Ids.inputEmail)).setText(email);
        ((EditText) login.findViewById(Ids.inputPassword)).setText(password);
        login.login(null);
        // Login replies arrive asynchronously, so the test polls until a toast appears.
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(login.isFinishing());
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog is either absent or already dismissed by the time the toast shows.
        assertFalse(progress != null && progress.isShowing());
        return ShadowToast.getTextOfLatestToast();
    }
}

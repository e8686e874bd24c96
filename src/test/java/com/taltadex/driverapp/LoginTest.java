package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.taltadex.driverapp.alerts.SessionStore;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: logging in against the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void loginSavesTheSessionAndOpensMain() {
        Intent next = TestSupport.logIn(CARLOS, CARLOS_PASSWORD);

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SessionStore store = new SessionStore(RuntimeEnvironment.getApplication());
        assertTrue(store.isLoggedIn());
        HashMap session = store.getSession();
        assertEquals("d-1001", session.get("_id"));
        assertEquals(servers.dispatch.socketUrl(), session.get("subdomain"));
    }
}

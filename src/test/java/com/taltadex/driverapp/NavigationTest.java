/*
 * Drives the screens that work without a server. A start with no saved session is sent to login,
 * and the password checkbox toggles the field's input type. The pre-registration and messages
 * screens are opened from their parents and left again with Back. Each transition is read from the
 * application's queue of started activities through nextStarted, and the intent found there is fed
 * to open to build the next screen.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The screens that need no server. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void loggedOutStartOpensLogin() {
        MainActivity main = open(MainActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void passwordShowsAndMasks() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        CheckBox show = login.findViewById(Ids.checkBoxShowPass);
        EditText password = login.findViewById(Ids.inputPassword);
        show.performClick();
        // 1 is the plain text class; 129 adds the password variation (128), so the second click
        // masks the field again.
        assertEquals(1, password.getInputType());
        show.performClick();
        assertEquals(129, password.getInputType());
    }

    @Test
    public void preRegistrationOpensFromLoginAndBackReturns() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.preRegister(null);
        Intent toForm = nextStarted();
        assertEquals(PreRegisterActivity.class.getName(), toForm.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The form is built from the very intent that login started, as the system would build it.
        PreRegisterActivity form = open(PreRegisterActivity.class, toForm);
        form.onBackPressed();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void messagesOpenFromDashboardAndBackGoesToMain() {
        DashboardActivity dashboard = open(DashboardActivity.class, new Intent());
        dashboard.showMessagesView(null);
        Intent toMessages = nextStarted();
        assertEquals(MessageActivity.class.getName(), toMessages.getComponent().getClassName());

        MessageActivity messages = open(MessageActivity.class, toMessages);
        // Back from messages goes to the main screen, not to the dashboard it came from.
        messages.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(messages.isFinishing());
    }
}

/*
 * Fills the pre-registration form, sends it to the local dispatch server that the Servers rule
 * starts for each test, and checks both the screen and what that server recorded. A complete form
 * hides the contact layout and shows the thanks text. A form with an empty field only shows a
 * toast and keeps the form visible.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.open;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pre-registration sent to the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PreRegisterTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void sentFormIsThankedAndRecorded() throws Exception {
        PreRegisterActivity form = fill("Pedro Lara", "04141234567", "Caracas");
        waitFor(() -> form.contactLayout.getVisibility() == View.GONE);

        assertEquals(form.getString(Strings.thanks_for_register), form.successText.getText().toString());
        // The server records each pre-registration body; "type" is sent as driver even though the
        // form never asks for it.
        JSONObject sent = servers.dispatch.state().preRegistrations().get(0);
        assertEquals("Pedro Lara", sent.getString("name"));
        assertEquals("04141234567", sent.getString("mobile_phone"));
        assertEquals("Caracas", sent.getString("city"));
        assertEquals("driver", sent.getString("type"));
    }

    @Test
    public void emptyFieldIsToastedAndNothingSent() throws Exception {
        PreRegisterActivity form = fill("Pedro Lara", "", "Caracas");
        Thread.sleep(300); // time for a request to arrive, were one sent

        assertEquals(form.getString(Strings.login_fields_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, form.contactLayout.getVisibility());
        // Checked after the sleep, so a request still in flight would have been counted.
        assertTrue(servers.dispatch.state().preRegistrations().isEmpty());
    }

    private static PreRegisterActivity fill(String name, String phone, String city) {
        PreRegisterActivity form = open(PreRegisterActivity.class, new Intent());
        ((EditText) form.findViewById(Ids.inputName)).setText(name);
        ((EditText) form.findViewById(Ids.inputPhone)).setText(phone);
        ((EditText) form.findViewById(Ids.inputCity)).setText(city);
        // Called directly with a null view, where a button click would pass its own view.
        form.sendInfo(null);
        return form;
    }
}

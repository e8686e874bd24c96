/*
 * Tests drive MainActivity after a real login against the dispatch servers, then read the servers'
 * side through DispatchState to check what the app sent: driver status, ride status, issue reports
 * and arrivals. The tracker service is not bound, so trackerConnected sends message 7 to the
 * screen's reply messenger; that starts the steps that follow the connection, such as loading the
 * preferences and the pending ride. Rides are placed in the server state before the screen checks
 * for them, and every asynchronous effect is awaited with waitFor.
 */
package com.taltadex.driverapp;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static com.taltadex.driverapp.TestSupport.logIn;
import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.open;
import static com.taltadex.driverapp.TestSupport.text;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.taltadex.driverapp.alerts.SessionStore;

import dispatch.DispatchState;
import dispatch.DispatchStandIn;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen against the dispatch stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    /**
     * Reads servers.dispatch at each call, because one test replaces it with newly started
     * servers.
     */
    private DispatchState state() {
        return servers.dispatch.state();
    }

    @Test
    public void preferencesApplyThenThePendingRideLoads() throws Exception {
        // The preferences are stored on the server before login, as strings, so they apply once
        // the connection triggers their load.
        state().updatePreferences("d-1001", Map.of("normal_gps_freq", "20000", "on_service_gps_freq", "10000",
                "time_to_accept_service", "9000", "tts_enable", "true", "theme", "black", "text_size", "40"));
        dispatchRide("04121112233");
        MainActivity main = openMain();

        // After the connection, the screen loads the preferences and then the pending ride, which
        // makes the driver busy.
        trackerConnected(main);
        TextView address = main.findViewById(Ids.textAddress);
        // The busy text is awaited as the visible sign that this whole chain has finished.
        waitFor(() -> main.getString(Strings.busy_text).equals(text(main, Ids.textCurrentOp)));

        assertEquals("busy", state().driverStatus("d-1001"));
        assertEquals(main.getString(Strings.busy), text(main, Ids.statusServer));
        // The two GPS frequencies become the idle and busy poll intervals in ms, and
        // time_to_accept_service becomes the countdown.
        assertEquals(20000, main.idlePollInterval);
        assertEquals(10000, main.busyPollInterval);
        assertEquals(9000, main.countDownMs);
        assertTrue(main.showNewServiceAlert);
        assertTrue(main.canCallCustomer);
        // The black theme gives white address text, and text_size 40 is applied to the address
        // while the comments get 32.
        assertEquals(main.getResources().getColor(Colors.white), address.getCurrentTextColor());
        assertEquals(40f, address.getTextSize(), 0.01);
        assertEquals(32f, ((TextView) main.findViewById(Ids.textComments)).getTextSize(), 0.01);
        assertEquals("Av. Urdaneta 12", address.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(Ids.serviceLayout).getVisibility());
    }

    @Test
    public void failedPreferencesLoadOffersATryAgainThatRetries() throws Exception {
        MainActivity main = openMain();
        // The ports are kept so the servers can come back on the same addresses the app already
        // uses.
        int apiPort = servers.dispatch.api().port(), socketPort = servers.dispatch.realtime().port();
        // With the servers closed, the preference load fails and the try-again button appears.
        servers.dispatch.close();

        trackerConnected(main);
        waitFor(() -> main.tryAgainButton.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(Strings.error_loading), text(main, Ids.textCurrentOp));

        // Restarts on the same ports and stores the new servers so that state() reads them.
        servers.dispatch = DispatchStandIn.start(apiPort, socketPort);
        // The retry succeeds, and with no ride dispatched the driver becomes available.
        main.tryAgainButton.performClick();
        waitFor(() -> main.getString(Strings.available_text).equals(text(main, Ids.textCurrentOp)));
        assertEquals(View.GONE, main.tryAgainButton.getVisibility());
        assertEquals("available", state().driverStatus("d-1001"));
    }

    @Test
    public void statusButtonSwitchesThroughTheServer() {
        MainActivity main = openMain();
        TextView button = main.findViewById(Ids.btnChangeStatus);

        // Each switch goes through the server, so the wait watches the screen text: the first
        // click makes the driver available, the second makes them busy.
        button.performClick();
        waitFor(() -> main.getString(Strings.available_text).equals(text(main, Ids.textCurrentOp)));
        assertEquals("available", state().driverStatus("d-1001"));
        assertEquals(main.getString(Strings.available), button.getText().toString());
        assertEquals(main.getString(Strings.available), text(main, Ids.statusServer));

        button.performClick();
        waitFor(() -> main.getString(Strings.busy_text).equals(text(main, Ids.textCurrentOp)));
        assertEquals("busy", state().driverStatus("d-1001"));
        assertEquals(main.getString(Strings.busy), button.getText().toString());
        assertEquals(main.getString(Strings.busy), text(main, Ids.statusServer));
    }

    @Test
    public void finishingTheRideBringsBackTheDriverCard() throws Exception {
        String ride = dispatchRide(null);
        MainActivity main = openMain();
        checkForRide(main);
        assertTrue(main.findViewById(Ids.serviceOptionsLayout).isShown());
        // Replies are unreadable inside this block, so confirming the finish only ends the waiting
        // dialog and the ride card stays.
        try (AutoCloseable unreadable = TestSupport.unreadableReplies()) { // the wait ends, the ride stays
            main.findViewById(Ids.btnFinishedService).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals(View.VISIBLE, main.findViewById(Ids.serviceLayout).getVisibility());

        // The second attempt gets normal replies and goes through.
        main.findViewById(Ids.btnFinishedService).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(Strings.are_you_sure_to_finish), shadowOf(confirm).getMessage().toString());
        confirm.getButton(BUTTON_POSITIVE).performClick();
        // A successful finish brings back the driver card.
        waitFor(() -> main.findViewById(Ids.minProfileLayout).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, main.findViewById(Ids.serviceLayout).getVisibility());
        assertFalse(main.findViewById(Ids.serviceOptionsLayout).isShown());
        assertEquals(main.getString(Strings.service_finished), ShadowToast.getTextOfLatestToast());
        assertEquals("finished", state().rideStatus(ride));
        assertEquals("available", state().driverStatus("d-1001"));
        // The stored session's current_status is updated to match the server.
        assertEquals("available", new SessionStore(main).getSession().get("current_status"));
    }

    @Test
    public void rideOptionsReportAnIssueCheckTheCodeAndCall() throws Exception {
        String ride = dispatchRide("04121112233");
        MainActivity main = openMain();
        checkForRide(main);

        LinearLayout report = (LinearLayout) shadowOf(option(main, 0)).getView();
        // Confirming an empty report only toasts required_field.
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(Strings.required_field).equals(ShadowToast.getTextOfLatestToast()));
        // The option is picked again to get a new dialog; its view holds the type spinner first
        // and the comment field second.
        report = (LinearLayout) shadowOf(option(main, 0)).getView();
        ((Spinner) report.getChildAt(0)).setSelection(2);
        ((EditText) report.getChildAt(1)).setText("Dirección sin número");
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(Strings.report_send).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject issue = state().issueReports().get(0);
        assertEquals(ride, issue.getString("service_id"));
        // Spinner position 2 is sent as type "2".
        assertEquals("2", issue.getString("type"));
        assertEquals("Dirección sin número", issue.getString("comments"));

        ShadowToast.reset();
        // Option 1 is the code check; an empty code toasts required_field.
        option(main, 1).getButton(BUTTON_POSITIVE).performClick();
        waitFor(() -> main.getString(Strings.required_field).equals(ShadowToast.getTextOfLatestToast()));
        TextView note = main.findViewById(Ids.textAdditionalNote);
        // A wrong code shows invalid_code in parentheses in red under the ride; the server's code
        // for this ride shows valid_code in green.
        enterCode(main, "0000");
        waitFor(() -> ("(" + main.getString(Strings.invalid_code) + ")").equals(note.getText().toString()));
        assertEquals(main.getResources().getColor(Colors.red_light), note.getCurrentTextColor());
        enterCode(main, state().passengerCode(ride));
        waitFor(() -> ("(" + main.getString(Strings.valid_code) + ")").equals(note.getText().toString()));
        assertEquals(main.getResources().getColor(Colors.green_light), note.getCurrentTextColor());

        // Calling waits for the preferences to allow it (Carlos's do).
        assertEquals(main.getString(Strings.call_not_availabe), shadowOf(option(main, 2)).getMessage().toString());
        trackerConnected(main);
        // After the connection, the preferences allow calling and the pending ride makes the
        // driver busy.
        waitFor(() -> main.canCallCustomer && "busy".equals(state().driverStatus("d-1001")));
        // Position 2 now dials the passenger; the selection reaching 3 marks the pick as handled.
        main.serviceOptionsSpinner.setSelection(2);
        waitFor(() -> main.serviceOptionsSpinner.getSelectedItemPosition() == 3);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number comes from the ride's request_by_phone.
        assertEquals("tel:04121112233", dial.getDataString());
    }

    @Test
    public void arrivalIsNotified() throws Exception {
        String ride = dispatchRide(null);
        MainActivity main = openMain();
        checkForRide(main);

        // A null view stands where the button would pass itself to the click handler.
        main.notifyArrive(null);
        waitFor(() -> main.getString(Strings.notify_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ride, state().arrivals().get(0).getString("service_id"));
    }

    @Test
    public void menuChecksGpsConnectionAndRideThenExitsAndLogsOut() {
        MainActivity main = openMain();
        Menu menu = shadowOf(main).getOptionsMenu();
        // Called by hand so the item visibility reflects the screen's current state.
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(Ids.itemExitApp).isVisible() && menu.findItem(Ids.itemLogout).isVisible());

        LocationManager gps = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider enabled, the check leaves the green GPS icon on the item.
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).clickMenuItem(Ids.itemGPSStatus);
        assertEquals(main.getString(Strings.checking_gps), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.gps_green, shadowOf(menu.findItem(Ids.itemGPSStatus).getIcon()).getCreatedFromResId());
        shadowOf(main).clickMenuItem(Ids.itemConnectionStatus);
        assertEquals(main.getString(Strings.checking_connection), ShadowToast.getTextOfLatestToast());

        dispatchRide(null);
        checkForRide(main);
        // While a ride is pending, exit and logout are hidden.
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(Ids.itemExitApp).isVisible() || menu.findItem(Ids.itemLogout).isVisible());

        // Separate main screens are opened because exiting and logging out each finish the screen
        // they act on.
        MainActivity exiting = open(MainActivity.class, new Intent());
        shadowOf(exiting).clickMenuItem(Ids.itemExitApp);
        assertTrue(exiting.isFinishing());

        MainActivity leaving = open(MainActivity.class, new Intent());
        shadowOf(leaving).clickMenuItem(Ids.itemLogout);
        // Logout goes through the server, which records the driver as disconnected before the
        // screen finishes.
        waitFor(leaving::isFinishing);
        assertEquals("disconnected", state().driverStatus("d-1001"));
        assertFalse(new SessionStore(leaving).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Logs Carlos in and opens the main screen the login starts; its tracker is not bound here. */
    private static MainActivity openMain() {
        // Logs in, opens main from the resulting intent without the tracker, and returns the
        // activity.
        return TestSupport.openMainUntracked(logIn(CARLOS, CARLOS_PASSWORD)).get();
    }

    /** What the tracker tells the screen when the server's "userConnected" arrives (message 7). */
    private static void trackerConnected(MainActivity main) throws Exception {
        // The message has no target handler; send delivers it to the handler behind the screen's
        // reply messenger.
        main.replyMessenger.send(Message.obtain(null, 7));
    }

    /** The dispatcher gives Carlos a ride (passenger code 4321); answers its id. */
    private String dispatchRide(String phone) {
        // Map.of is immutable, so it is copied into a HashMap before the optional phone is added.
        Map<String, String> ride = new HashMap<>(Map.of("driver_id", "d-1001", "address", "Av. Urdaneta 12",
                "comments", "Edificio azul", "code", "4321"));
        if (phone != null) {
            ride.put("request_by_phone", phone);
        }
        // Answers the _id of the "ride" object in the dispatch reply.
        return servers.dispatch.dispatchRide(ride).optJSONObject("ride").optString("_id");
    }

    /** The menu's "check for a pending ride", until the ride's card shows. */
    private static void checkForRide(MainActivity main) {
        shadowOf(main).clickMenuItem(Ids.itemCheckService);
        // Polls because the check is answered by the server; the pending_service toast confirms
        // it.
        waitFor(() -> main.findViewById(Ids.serviceLayout).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(Strings.pending_service), ShadowToast.getTextOfLatestToast());
    }

    /** Picks a ride option in the spinner; answers the dialog it opens. */
    private static AlertDialog option(MainActivity main, int position) {
        // Keeps the current latest dialog so the wait can tell when a new one appears.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.serviceOptionsSpinner.setSelection(position);
        // A reference comparison, so only a newly created dialog ends the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void enterCode(MainActivity main, String code) {
        // Option 1 opens the code dialog; the code is typed into its view and confirmed.
        AlertDialog dialog = option(main, 1);
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(BUTTON_POSITIVE).performClick();
    }
}

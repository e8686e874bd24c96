/*
 * Runs the main screen with its tracker service hosted by TestSupport.openMain and a realtime
 * connection to the local dispatch server. It then drives rides from the dispatcher's side and
 * checks the screen, the sounds and the server's record of acknowledgements and statuses. Every
 * MediaPlayer the app creates is collected through a shadow create listener so ringing can be
 * inspected. The tracker is destroyed after each test because its flags are static and would
 * otherwise carry into the next test. Most waits use waitFor; the reconnect test needs
 * advanceUntil because its retries are timed on the main looper's clock.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.connectedMain;
import static com.taltadex.driverapp.TestSupport.iconOf;
import static com.taltadex.driverapp.TestSupport.text;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltadex.driverapp.tracker.AService;

import dispatch.DispatchState;
import dispatch.RealtimeServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The tracker service and the dispatch central's realtime events. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    /**
     * Filled in creation order: index 0 is the new-ride ring, and in the cancel test index 1 is
     * the cancel sound.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void listenForPlayers() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopTracker() throws Exception {
        TestSupport.stopTracker();
    }

    private DispatchState state() {
        return servers.dispatch.state();
    }

    /** A ride for Carlos from the dispatcher, once the main screen shows it; answers its id. */
    private String rideShown(MainActivity main, String address, String comments) {
        // The server creates the ride and pushes it to the driver; the wait ends only when the
        // screen's current service carries that ride's id.
        String ride = servers.dispatch.dispatchRide(Map.of("driver_id", "d-1001", "address", address,
                "comments", comments)).optJSONObject("ride").optString("_id");
        waitFor(() -> main.currentService != null && ride.equals(main.currentService.getId()));
        return ride;
    }

    /**
     * Advances the main looper's clock 5 s (the reconnect delay) at a time, letting the socket's
     * own threads answer, until done holds: an attempt still under way when the delay ends is
     * not doubled, so one step may bring nothing new.
     */
    private static void advanceUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000; // a loaded machine answers late
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Moves the clock so the next reconnect attempt becomes due, sleeps so the socket
            // threads can reply, then runs what they posted back to the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when 20 s of real time pass without the condition holding.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startsTrackerConnectsAndAcceptsADispatchedRide() throws Exception {
        MainActivity main = connectedMain();

        // The tracker started, bound and in the foreground.
        assertEquals("Carlos Pérez", text(main, Ids.textDriverName));
        assertEquals("L-017", text(main, Ids.textLateral));
        assertTrue(AService.isRunning());
        // One bound connection and a non-null messenger show the screen bound to the hosted
        // service, which is in the foreground with notification id 2000.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
        assertNotNull(main.serviceMessenger);
        assertEquals(2000, shadowOf(TestSupport.tracker.get()).getLastForegroundNotificationId());
        // adduser, userConnected (green), preferences, no pending ride: the status restored.
        assertEquals("central-radiotaxi", state().registrations().get(0).getString("room_id"));
        assertEquals(R.drawable.world_green, iconOf(main, Ids.itemConnectionStatus));
        assertEquals(main.getString(Strings.available), text(main, Ids.btnChangeStatus));
        assertEquals("available", state().driverStatus("d-1001"));

        // The dispatcher's call (HTTP) gives a ride; it is acknowledged, rings and shows.
        HttpURLConnection http = (HttpURLConnection) new URL(servers.dispatch.apiUrl() + "/dispatcher/rides").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write("driver_id=d-1001&address=Av.+Libertador+45&comments=Edificio+azul&distance=2.5"
                    .getBytes(StandardCharsets.UTF_8));
        }
        JSONObject given = new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        String ride = given.getJSONObject("ride").getString("_id");
        assertTrue(given.getBoolean("delivered"));
        // The app acknowledges the push, and the server logs it as the driver id plus the event
        // name.
        waitFor(() -> main.currentService != null && state().acks().contains("d-1001 new_service"));
        assertEquals("Av. Libertador 45", text(main, Ids.textAddress));
        assertEquals("Edificio azul", text(main, Ids.textComments));
        assertEquals("2.5", text(main, Ids.textDistance));
        assertEquals(View.VISIBLE, main.countDownText.getVisibility());
        waitFor(() -> !players.isEmpty() && players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        // Accept: the stand-in's ride accepted, the driver busy, the ride on the card.
        main.confirmServiceAction(null);
        // Accepting updates the ride on the server and swaps the card to the finish button; the
        // driver's status becomes busy.
        waitFor(() -> "accepted".equals(state().rideStatus(ride)) && main.findViewById(Ids.btnFinishedService).isShown());
        assertEquals("busy", state().driverStatus("d-1001"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState()); // stopped and released
        assertEquals(View.GONE, main.countDownText.getVisibility());
    }

    @Test
    public void declinedAndTimedOutRidesGoBackWithTheAddressSpoken() {
        // Speech on and a 5000 ms acceptance window are set before the screen opens, so the loaded
        // preferences include them.
        state().updatePreferences("d-1001", Map.of("tts_enable", "true", "time_to_accept_service", "5000"));
        MainActivity main = connectedMain();

        String declined = rideShown(main, "Calle Real 8", "Portón negro");
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The spoken text is the new-service phrase, the address and the comments joined by single
        // spaces.
        assertEquals(main.getString(Strings.new_service) + " Calle Real 8 Portón negro", tts.getLastSpokenText());
        main.declineServiceAction(null);
        // Declining sends the ride back to unassigned, clears the current service and returns to
        // the small profile layout.
        waitFor(() -> "unassigned".equals(state().rideStatus(declined)) && main.currentService == null
                && main.findViewById(Ids.minProfileLayout).isShown());

        // Nobody answers: after 5 s (the preferences' countdown) the ride is declined.
        String timedOut = rideShown(main, "Plaza Venezuela", "");
        // Three seconds into the five-second window the countdown reads 1 and the server still has
        // the ride pending; two more seconds end the window, and the ride is declined without any
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1", main.countDownText.getText().toString());
        assertEquals("pending", state().rideStatus(timedOut));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> "unassigned".equals(state().rideStatus(timedOut)) && main.currentService == null);
        assertEquals("available", state().driverStatus("d-1001"));
        assertTrue(players.isEmpty()); // spoken, not rung
    }

    @Test
    public void passengerCancelShowsTheReasonAndTheAcceptThatFollowsIsRefused() {
        MainActivity main = connectedMain();
        String ride = rideShown(main, "Calle Real 8", "");

        // The server cancels with a reason key; the app acknowledges it as a new_message event and
        // shows an alert with the localized reason and a red note in parentheses.
        servers.dispatch.cancelRide(ride, "slow_service");
        waitFor(() -> state().acks().contains("d-1001 new_message") && main.additionalNoteText.length() > 0);
        String reason = main.getString(Strings.slow_service);
        assertEquals(main.getString(Strings.service_canceled_by_customer) + " " + reason,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("(" + reason + ")", main.additionalNoteText.getText().toString());
        assertEquals(main.getColor(R.color.red_light), main.additionalNoteText.getCurrentTextColor());
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        // The cancel sound is the second player and plays once, unlike the looping new-ride ring.
        assertFalse(players.get(1).isLooping());

        // Accepting it now is refused with AU-140, and the screen resets to busy.
        main.confirmServiceAction(null);
        // The refusal clears the screen back to busy while the server still lists the ride as
        // pending.
        waitFor(() -> main.currentService == null);
        assertEquals(main.getString(Strings.service_was_canceled), ShadowToast.getTextOfLatestToast());
        assertEquals(main.getString(Strings.busy), text(main, Ids.btnChangeStatus));
        assertEquals("pending", state().rideStatus(ride));
    }

    @Test
    public void pingIsAcknowledgedAndAFailedConnectRetriesEveryFiveSeconds() throws Exception {
        int port;
        // Binding to port 0 picks a free port; closing the socket leaves nothing listening there
        // until the realtime server below takes it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The saved session's server address points at that port, so the socket's connect attempts
        // fail.
        TestSupport.saveSession("{\"_id\":\"d-1001\",\"name\":\"Carlos\",\"email\":\"carlos@radiotaxi.example\","
                + "\"enterprise\":\"radiotaxi\",\"subdomain\":\"http://127.0.0.1:" + port + "\","
                + "\"device\":{\"_id\":\"dev-7001\",\"lateral_id\":\"L-017\"}}", "taxi1234");
        MainActivity main = TestSupport.openMain(new Intent());
        TextView op = main.findViewById(Ids.textCurrentOp);
        String reconnecting = main.getString(Strings.reconnecting);
        waitFor(() -> reconnecting.equals(op.getText().toString()));
        // A failed connect shows the reconnecting text and the white world icon.
        assertEquals(R.drawable.world_white, iconOf(main, Ids.itemConnectionStatus));
        for (int i = 0; i < 2; i++) { // every 5 s another attempt, failing while nothing listens
            // Clearing the text lets each later attempt be seen when it writes the reconnecting
            // text again.
            op.setText("");
            advanceUntil(() -> reconnecting.equals(op.getText().toString()));
        }

        try (RealtimeServer realtime = new RealtimeServer(state(), port)) {
            // Once something listens, a scheduled retry connects and the icon turns green.
            advanceUntil(() -> main.connected);
            assertEquals(R.drawable.world_green, iconOf(main, Ids.itemConnectionStatus));
            // send returns true here, and the app's acknowledgement of the ping then reaches the
            // server's log.
            assertTrue(realtime.send("d-1001", "ping", new JSONObject()));
            waitFor(() -> state().acks().contains("d-1001 ping"));
        }
    }
}

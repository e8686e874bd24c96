/*
 * Runs the driver app's location tracker under Robolectric against local dispatch servers,
 * checking what reaches the server and what the main screen shows. Each test seeds the shared
 * DispatchState (rides, preferences) before opening a connected MainActivity, so the app loads
 * that data at start. GPS fixes and provider switches go in through the shadow LocationManager,
 * and waitFor polls until the screen or the server's recorded heartbeats and location reports
 * catch up. The tracker service is stopped after every test.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.connectedMain;
import static com.taltadex.driverapp.TestSupport.iconOf;
import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.taltadex.driverapp.tracker.AService;

import dispatch.DispatchState;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The tracker's positions and GPS state on the main screen, and its ways out. */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * Gives each test its own dispatch servers; state() reads the records those servers keep.
     */
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    /**
     * JUnit runs this after every test, passed or failed, so a tracker started by one test is
     * stopped before the next begins.
     */
    @After
    public void stopTracker() throws Exception {
        TestSupport.stopTracker();
    }

    private DispatchState state() {
        return servers.dispatch.state();
    }

    /**
     * The shadow of the context's LocationManager, through which tests push fixes
     * (simulateLocation) and switch providers on or off.
     */
    private static ShadowLocationManager locations(Context context) {
        return shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
    }

    @Test
    public void fixesUpdateTheDistanceAndEachPollTickReportsThem() {
        // Set before the ride exists and before the app connects, so the app reads a 500 ms GPS
        // frequency for the ride it finds pending.
        state().updatePreferences("d-1001", Map.of("on_service_gps_freq", "500"));
        String ride = state().createRide(Map.of("driver_id", "d-1001", "address", "Av. Urdaneta 12",
                "auto_service", "true", "request_by", "p-77", "request_by_name", "Lucía",
                "longitude", "-66.8791234", "latitude", "10.4961234")).optJSONObject("ride").optString("_id");
        MainActivity main = connectedMain(); // the pending ride: polls every 500 ms
        // Heartbeats come on every poll tick, so one arriving here shows the loop runs before any
        // fix exists.
        waitFor(() -> !state().heartbeats().isEmpty()); // no fix yet
        TextView distance = main.findViewById(Ids.textDistance);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.4805937);
        fix.setLongitude(-66.9036063);
        fix.setTime(System.currentTimeMillis());
        locations(main).simulateLocation(fix);
        // 3.18 Km is the distance from this fix to the ride's latitude and longitude given above.
        waitFor(() -> distance.getText().toString().equals("3.18 Km"));

        // Location reports only count once one carries this ride's id as service_id; the last one
        // must echo the fix and the ride's requester fields.
        waitFor(() -> state().locationReports().stream().anyMatch(r -> ride.equals(r.optString("service_id"))));
        List<JSONObject> reports = state().locationReports();
        JSONObject report = reports.get(reports.size() - 1);
        assertEquals("10.4805937", report.optString("latitude"));
        assertEquals("-66.9036063", report.optString("longitude"));
        assertEquals("p-77", report.optString("request_by"));
        assertEquals("Lucía", report.optString("request_by_name"));
        // assigned_by is not in the ride map above, so this value comes from the server's state,
        // not from the request.
        assertEquals("central-radiotaxi", report.optString("assigned_by"));
        int beats = state().heartbeats().size();
        // Waits for one more tick with no new fix; the report count taken before it must not grow,
        // so ticks resend nothing without a fresh fix.
        waitFor(() -> state().heartbeats().size() > beats); // the next tick: no new fix
        assertEquals(reports.size(), state().locationReports().size());
    }

    @Test
    public void theFirstFixComesFromTheEnabledProviderAndAtTheRideTheDistanceIsZero() {
        state().createRide(Map.of("driver_id", "d-1001", "address", "Plaza Bolívar", "longitude", "-66.9", "latitude", "10.5"));
        ShadowLocationManager gps = locations(RuntimeEnvironment.getApplication());
        // With the network provider off, GPS is the only enabled provider, so the tracker's first
        // fix can only be the GPS's last known one.
        gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.5);
        fix.setLongitude(-66.9);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix); // the GPS's last fix, before the tracker starts

        MainActivity main = connectedMain();
        // A report at latitude 10.5 shows the fix simulated before start was picked up; the fix is
        // then sent again so the screen gets an update.
        waitFor(() -> state().locationReports().stream().anyMatch(r -> "10.5".equals(r.optString("latitude"))));
        gps.simulateLocation(fix);
        // The fix sits exactly on the ride's coordinates, so the distance shown is zero.
        waitFor(() -> "0.0 Km".equals(TestSupport.text(main, Ids.textDistance)));
    }

    @Test
    public void withoutASessionTheTrackerStopsItself() {
        // Created directly, with no login before it, so there is no session and create() stops the
        // service at once.
        AService tracker = Robolectric.buildService(AService.class).create().get();
        assertTrue(shadowOf(tracker).isStoppedBySelf());
        assertFalse(AService.isRunning());
    }

    @Test
    public void gpsOffAsksForLocationSettingsAndOnTurnsTheIconGreen() {
        MainActivity main = connectedMain();
        assertEquals(R.drawable.gps_green, iconOf(main, Ids.itemGPSStatus));

        locations(main).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        waitFor(() -> iconOf(main, Ids.itemGPSStatus) == R.drawable.gps_white);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(Strings.gps_disable), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's work is posted to the main looper; idling it runs that work before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());

        locations(main).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        waitFor(() -> iconOf(main, Ids.itemGPSStatus) == R.drawable.gps_green);
    }

    @Test
    public void mapOpensWithThePendingRideAndDashboardOpens() throws Exception {
        String ride = state().createRide(Map.of("driver_id", "d-1001", "address", "Calle Real 8"))
                .optJSONObject("ride").optString("_id");
        // Loading the pending ride marks the driver busy on the server.
        MainActivity main = connectedMain(); // the pending ride loaded, the driver busy
        assertEquals("busy", state().driverStatus("d-1001"));
        assertEquals("Calle Real 8", ((TextView) main.findViewById(Ids.textAddress)).getText().toString());

        // The onClick-style handlers take a View they don't need here, so null is passed.
        main.showMapView(null);
        Intent map = nextStarted();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen gets the pending ride as JSON in the "service" extra.
        assertEquals(ride, new JSONObject(map.getStringExtra("service")).getString("_id"));
        main.dashboardView(null);
        assertEquals(DashboardActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Opens the map screen with a ride passed as JSON in the "service" extra and checks one sequence:
 * the address label, the passenger marker and camera, the map-type spinner, centring on the
 * device's last known location and the return to the main screen. Spinner selections are handled
 * on the main looper, so each one is followed by waitFor rather than an immediate assertion. The
 * later steps reuse the same screen and map, so their order matters.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.open;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.taltadex.driverapp.alerts.RideData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map with the ride the main screen hands it. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    @Test
    public void mapShowsPassengerAndFollowsTheDriversChoices() throws Exception {
        TestSupport.saveSession(TestSupport.DRIVER, "secret");
        RideData ride = new RideData();
        // The location array is longitude first, latitude second: -66.8791234 becomes the marker's
        // longitude and 10.4961234 its latitude, as the assertions below check.
        ride.setRide(new JSONObject("{\"_id\":\"r1\",\"address\":\"Av. Urdaneta 12\","
                + "\"location\":[-66.8791234,10.4961234]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class);
        intent.putExtra("service", ride.toJson());

        MapActivity screen = open(MapActivity.class, intent);
        GoogleMap map = ((SupportMapFragment) screen.e().a(Ids.map)).getMap();

        assertEquals("Av. Urdaneta 12", ((TextView) screen.findViewById(Ids.textMapAddress)).getText().toString());
        Marker passenger = map.getMarkers().get(0);
        assertEquals(10.4961234, passenger.getPosition().latitude, 1e-9);
        assertEquals(-66.8791234, passenger.getPosition().longitude, 1e-9);
        assertEquals(screen.getString(Strings.passenger), passenger.getTitle());
        // The camera starts on the passenger, so only its latitude is compared here; it moves to
        // 10.5 after centring below.
        assertEquals(10.4961234, map.getCameraPosition().target.latitude, 1e-9);

        Spinner types = screen.findViewById(Ids.spinnerMapType);
        types.setSelection(1);
        waitFor(() -> map.getMapType() == GoogleMap.MAP_TYPE_SATELLITE);
        types.setSelection(3);
        waitFor(() -> map.getMapType() == GoogleMap.MAP_TYPE_TERRAIN);
        // Position 4 turns auto-locate off with a toast and leaves the spinner on position 5
        // rather than 4, as the next two assertions show.
        types.setSelection(4);
        waitFor(() -> !screen.autoLocate);
        assertEquals(screen.getString(Strings.disable_autolocate), ShadowToast.getTextOfLatestToast());
        assertEquals(5, types.getSelectedItemPosition());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(10.5);
        here.setLongitude(-66.9);
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        // The shadow's last known GPS fix is the one centerMap is expected to use, so the camera
        // target moves from 10.4961234 to 10.5.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        screen.centerMap(null);
        assertEquals(10.5, map.getCameraPosition().target.latitude, 1e-9);

        screen.backToMain(null);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Leaving the screen keeps auto-locate off.
        assertFalse(screen.autoLocate);
    }
}

/*
 * Shows a map centered either on a service passed in by the launching intent or on the current
 * position, with a spinner that changes the map type. onCreate checks the session, then binds
 * views, builds the MapHelper and loads the service in that order, because loadService uses the
 * helper. Each way out (back, the home item, the back view) starts MainActivity and finishes this
 * screen.
 */
package com.taltadex.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.RideData;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.tracker.MapHelper;
import com.google.android.gms.maps.SupportMapFragment;

public class MapActivity extends android.support.v7.a.f {

    private TextView addressView;
    private RideData serviceModel;
    Spinner mapTypeSpinner;
    private SessionStore sessionStore;
    MapHelper mapHelper;

    /**
     * Read and toggled by MapTypeSelectedListener, which passes it to the helper's following mode;
     * it starts true to match setupMap.
     */
    boolean autoLocate = true;

    private void updateAddressText() {
        if (this.serviceModel != null) {
            this.addressView.setText(this.serviceModel.getAddress());
        }
    }

    private void moveToServiceLocation() {
        if (this.serviceModel != null) {
            // The location string is split on commas and its second part is passed first, so
            // "-74.1,4.6" becomes showPassenger(4.6, -74.1). A string without a comma throws
            // ArrayIndexOutOfBoundsException.
            String[] locationParts = this.serviceModel.getLocation().split(",");
            mapHelper.showPassenger(Double.parseDouble(locationParts[1]), Double.parseDouble(locationParts[0]));
        }
    }

    private void setupMap() {
        // When the check returns 0, a map-backed helper is created once and set to follow.
        // Otherwise a no-argument helper is used, so mapHelper is non-null after this in both
        // cases.
        if (this.isPlayServicesAvailable()) {
            if (this.mapHelper == null) {
                this.mapHelper = new MapHelper(this.getApplicationContext(),
                        (SupportMapFragment) this.e().a(Ids.map));
                this.mapHelper.initMap();
                this.mapHelper.setFollowing(true);
            }
        } else {
            this.mapHelper = new MapHelper();
        }
    }

    private boolean isPlayServicesAvailable() {
        return com.google.android.gms.common.b_2.a(this.getApplicationContext()) == 0;
    }

    @Override
    public void onBackPressed() {
        // goToMain starts MainActivity and finishes this activity before the default back handling
        // runs.
        this.goToMain();

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_map);

        this.sessionStore = new SessionStore(this.getApplicationContext());
        // The redirect is requested first, but the setup below runs only while logged in, so the
        // views and helper stay null when there is no session.
        this.sessionStore.redirectIfLoggedOut();

        if (this.sessionStore.isLoggedIn()) {
            this.initViews();
            this.setupMap();
            this.loadService();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void backToMain(View v) {
        this.goToMain();
    }

    public void centerMap(View v) {
        mapHelper.moveToCurrent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(Layouts.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.goToMain();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        this.addressView = this.findViewById(Ids.textMapAddress);

        this.setupMapTypeSpinner();

        this.f().b();
    }

    public void setupMapTypeSpinner() {
        this.mapTypeSpinner = findViewById(Ids.spinnerMapType);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, ArrayIds.map_types,
                android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mapTypeSpinner.setAdapter(adapter);
        mapTypeSpinner.setOnItemSelectedListener(new MapTypeSelectedListener(this));
    }

    public void loadService() {
        // The "service" extra is a JSON string; without it the map just moves to the current
        // position.
        String serviceData = this.getIntent().getStringExtra("service");

        if (serviceData != null) {
            this.serviceModel = new RideData();

            try {
                this.serviceModel.setRide(new JSONObject(serviceData));
                this.moveToServiceLocation();
                this.updateAddressText();
            } catch (JSONException
                    e) {
                // Malformed JSON shows the parser message as a short toast and skips both
                // centering and the address text.
                Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            this.mapHelper.moveToCurrent();
        }
    }

    public void goToMain() {
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        this.finish();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void showMapOptions(View v) {
        // Opens the spinner's dropdown as if it had been tapped.
        mapTypeSpinner.performClick();
    }
}

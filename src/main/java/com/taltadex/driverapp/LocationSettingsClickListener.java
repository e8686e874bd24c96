/*
 * Dialog button listener that opens the system location-source settings screen from the given
 * MainActivity.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LocationSettingsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * The which argument is ignored, so every button wired to this listener opens the settings
     * screen.
     */
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.activity.startActivity(intent);
    }
}

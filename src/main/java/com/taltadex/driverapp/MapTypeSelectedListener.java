/*
 * Reacts to choices on MapActivity's map-type spinner by turning the chosen position into either a
 * map-type change or an auto-locate toggle.
 */
package com.taltadex.driverapp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class MapTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    final MapActivity activity;

    MapTypeSelectedListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // The entry at position 4 toggles auto-locating instead of changing the map type
        if (pos == 4) {
            if (this.activity.autoLocate) {
                this.activity.autoLocate = false;
                Toast.makeText(this.activity.getApplicationContext(), Strings.disable_autolocate, Toast.LENGTH_SHORT).show();
            } else {
                this.activity.autoLocate = true;
                Toast.makeText(this.activity.getApplicationContext(), Strings.enable_autolocate, Toast.LENGTH_SHORT).show();
            }

            // Moving the selection off position 4 lets the same entry be chosen again later and
            // fire this listener, since choosing the already selected item does not fire it.
            this.activity.mapTypeSpinner.setSelection(5);
            this.activity.mapHelper.setFollowing(this.activity.autoLocate);
        } else {
            // Positions other than 4 go straight to the helper, so the spinner's order must match
            // the map-type values setMapType expects.
            this.activity.mapHelper.setMapType(pos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

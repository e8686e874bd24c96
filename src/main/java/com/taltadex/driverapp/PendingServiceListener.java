package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;
import com.taltadex.driverapp.alerts.RideData;

/**
 * Loads a pending service. busy tells whether the driver was already busy when the check was made.
 */
class PendingServiceListener implements ResponseListener {
    final MainActivity activity;
    private final boolean busy;

    PendingServiceListener(MainActivity activity, boolean busy) {
        this.activity = activity;
        this.busy = busy;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                JSONObject json = response.getJSONObject("service");
                Toast.makeText(this.activity.getApplicationContext(), Strings.pending_service, Toast.LENGTH_LONG).show();
                this.activity.currentService = new RideData();
                this.activity.currentService.setRide(json);
                this.activity.refreshMainView();
                // Status is set to "busy" only if the driver was not already busy.
                if (!this.busy) {
                    this.activity.updateDriverStatus("busy");
                }
                // A service cancelled by the passenger opens the report dialog with its reason.
                if (this.activity.currentService.isCanceledByPassenger()) {
                    this.activity.showReportDialog(true, this.activity.currentService.getReasonType());
                }
            } else if (!this.busy) {
                // With no pending service, status is restored only if it had not been busy.
                this.activity.restoreStatus();
            }
            this.activity.uiHelper.hideProgress();
        } catch (JSONException e) {
            // The JSONException message is appended to "error" with no space.
            Toast.makeText(this.activity.getApplicationContext(), "error" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        this.activity.uiHelper.hideProgress();
    }
}

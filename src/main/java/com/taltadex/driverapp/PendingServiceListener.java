package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;
import com.taltadex.driverapp.alerts.RideData;

/**
 * Loads a pending service. manually tells whether the driver asked for the check from the menu.
 */
class PendingServiceListener implements ResponseListener {
    final MainActivity activity;
    private final boolean manually;

    PendingServiceListener(MainActivity activity, boolean manually) {
        this.activity = activity;
        this.manually = manually;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                JSONObject service = response.getJSONObject("service");
                Toast.makeText(this.activity.getApplicationContext(), Strings.pending_service, Toast.LENGTH_LONG).show();
                this.activity.currentService = new RideData();
                this.activity.currentService.setRide(service);
                this.activity.refreshMainView();
                // Status is set to "busy" only after a check the driver did not ask for.
                if (!this.manually) {
                    this.activity.updateDriverStatus("busy");
                }
                // A service cancelled by the passenger opens the report dialog with its reason.
                if (this.activity.currentService.isCanceledByPassenger()) {
                    this.activity.showReportDialog(true, this.activity.currentService.getReasonType());
                }
            } else if (!this.manually) {
                // With no pending service, status is restored only after such a check.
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

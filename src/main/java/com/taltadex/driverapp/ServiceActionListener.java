/*
 * Handles the reply to a service action from MainActivity. On success it sets the driver status to
 * match the action; for "finished" it also clears actionInProgress and the current service. It
 * then refreshes the main view. On failure it maps the server error id to a toast and, unless the
 * action was "finished", calls resetToBusy. Progress is hidden on both the normal and the
 * exception path.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class ServiceActionListener implements ResponseListener {
    final MainActivity activity;
    /**
     * Every branch below is chosen by exact comparison with this string. An action other than the
     * three checked ones changes no status, but on success it still refreshes the view.
     */
    private final String action;

    ServiceActionListener(MainActivity activity, String action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                if (this.action.equals("accepted")) {
                    this.activity.setDriverStatus("busy");
                    Toast.makeText(this.activity.getApplicationContext(), Strings.service_confirmed, Toast.LENGTH_LONG).show();
                } else if (this.action.equals("canceled")) {
                    this.activity.setDriverStatus("available");
                    Toast.makeText(this.activity.getApplicationContext(), Strings.service_canceled, Toast.LENGTH_LONG).show();
                } else if (this.action.equals("finished")) {
                    this.activity.setDriverStatus("available");
                    // actionInProgress and the current service are cleared only for a finished
                    // service, not for accept or cancel.
                    this.activity.actionInProgress = false;
                    this.activity.currentService = null;
                    Toast.makeText(this.activity.getApplicationContext(), Strings.service_finished, Toast.LENGTH_LONG).show();
                }
                this.activity.refreshMainView();
            } else {
                if (response.has("error")) {
                    String errorId = response.getString("error");
                    // Only these two ids map to a message. Any other error id shows no toast,
                    // though resetToBusy still runs below.
                    if (errorId.equals("AU-140")) {
                        Toast.makeText(this.activity.getApplicationContext(), Strings.service_was_canceled, Toast.LENGTH_LONG).show();
                    } else if (errorId.equals("AU-141")) {
                        Toast.makeText(this.activity.getApplicationContext(), Strings.service_was_assigned_to_other, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), Strings.service_error, Toast.LENGTH_LONG).show();
                }
                // Every action but "finished" falls back to resetToBusy, here and after a JSONException.
                if (!this.action.equals("finished")) {
                    this.activity.resetToBusy();
                }
            }
            this.activity.uiHelper.hideProgress();
        } catch (JSONException e) {
            e.printStackTrace();
            if (!this.action.equals("finished")) {
                this.activity.resetToBusy();
            }
            this.activity.uiHelper.hideProgress();
        }
    }
}

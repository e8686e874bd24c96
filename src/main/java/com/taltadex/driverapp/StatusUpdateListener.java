/*
 * Applies the reply to a driver status change in MainActivity. On a JSON reply whose "success"
 * text is "true", it shows a toast and records the requested status. It then logs out for
 * "disconnected" and switches the UI for "available" or "busy". Otherwise, or on a parse error, it
 * shows a status-error toast.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the reply to a driver status change for the given status.
 */
class StatusUpdateListener implements ResponseListener {
    final MainActivity activity;
    /**
     * Compared by exact string. A status other than the three checked values is recorded but
     * changes no UI.
     */
    private final String status;

    StatusUpdateListener(MainActivity activity, String status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void onResult(String result) {
        // Hidden before parsing, so it still runs when parsing throws a JSONException.
        this.activity.uiHelper.hideProgress();
        try {
            if (new JSONObject(result).getString("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.status_updated, Toast.LENGTH_SHORT).show();
                this.activity.setDriverStatus(this.status);
                // logout runs after setDriverStatus, so the "disconnected" status is recorded
                // before logging out.
                if (this.status.equals("disconnected")) {
                    this.activity.logout();
                }
                if (this.status.equals("available")) {
                    this.activity.setAvailableUi();
                } else if (this.status.equals("busy")) {
                    this.activity.setBusyUi();
                }
            } else {
                Toast.makeText(this.activity.getApplicationContext(), Strings.status_updated_error, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this.activity.getApplicationContext(), Strings.status_updated_error, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Applies the driver summary to ProfileActivity and, only when success reads "true", starts the
 * gamification request. The progress dialog is hidden once the reply has been handled, whether it
 * succeeded, failed or could not be parsed.
 */
package com.taltadex.driverapp;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.ResponseListener;

class ProfileSummaryListener implements ResponseListener {

    final ProfileActivity activity;

    ProfileSummaryListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            JSONObject result = new JSONObject(response);

            if (result.getString("success").equals("true")) {
                JSONObject driverSummary = result.getJSONObject("result");
                this.activity.applySummary(driverSummary);
                // Runs after applySummary, so the profile text is filled in before the second
                // request starts.
                this.activity.loadGamification();
            }
        } catch (JSONException error) {
            this.activity.loadingDialog.hideProgress();
        }

        this.activity.loadingDialog.hideProgress();
    }
}

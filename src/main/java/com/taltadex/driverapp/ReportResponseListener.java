/*
 * Handles the reply to an issue report sent from MainActivity. Only a JSON reply whose "success"
 * text is "true" produces a feedback toast. The progress helper is hidden after the try block
 * whatever the outcome.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class ReportResponseListener implements ResponseListener {
    final MainActivity activity;

    ReportResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            // Failures and JSONException show nothing.
            if (new JSONObject(result).getString("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.report_send, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
        }
        this.activity.uiHelper.hideProgress();
    }
}

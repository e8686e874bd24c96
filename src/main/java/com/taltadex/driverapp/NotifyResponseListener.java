/*
 * Handles the reply to a notification request from MainActivity. A JSON reply whose "success" text
 * is "true" shows a short notify-sent toast, and anything else shows the generic error toast. The
 * helper's progress is hidden afterwards, whether or not parsing succeeded.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class NotifyResponseListener implements ResponseListener {
    final MainActivity activity;

    NotifyResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (new JSONObject(result).getString("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.notify_sent, Toast.LENGTH_SHORT).show();
            } else {
                // A failed reply and a JSONException show the same toast.
                Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
        }
        this.activity.uiHelper.hideProgress();
    }
}

/*
 * Handles the reply to a code redemption from ExchangerActivity. A JSON reply whose "success" text
 * is "true" shows the valid-code dialog and reloads the history. Any other value shows the
 * invalid-code dialog. The loading indicator is hidden at the end.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class ExchangerCodeListener implements ResponseListener {
    final ExchangerActivity activity;

    ExchangerCodeListener(ExchangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (new JSONObject(result).getString("success").equals("true")) {
                this.activity.loadingIndicator.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.valid_code));
                // History reloads only after a valid redemption, so an invalid code leaves the
                // list as it was.
                this.activity.reloadHistory();
            } else {
                this.activity.loadingIndicator.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.invalid_code));
            }
        } catch (JSONException e) {
            // On a JSONException, only a toast is shown.
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including after a JSONException.
        this.activity.loadingIndicator.hideProgress();
    }
}

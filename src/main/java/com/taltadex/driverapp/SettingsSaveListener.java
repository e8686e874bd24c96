/*
 * Handles the reply to saving settings in SettingsActivity. A JSON reply whose "success" text is
 * "true" shows a saved toast and calls goToMain(true). Anything else shows an error toast. After
 * both outcomes it hides the loading dialog and re-enables the save button.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class SettingsSaveListener implements ResponseListener {
    final SettingsActivity activity;

    SettingsSaveListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            if (new JSONObject(response).getString("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.info_saved, Toast.LENGTH_LONG).show();
                this.activity.goToMain(true);
            } else {
                // A failed save and a JSONException from parsing show the same toast.
                Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
        }
        this.activity.loadingDialog.hideProgress();
        // The button is re-enabled on failure too, so the user can try the save again.
        this.activity.saveButton.setEnabled(true);
    }
}

/*
 * Handles the registration reply. When the body's success field reads "true", it hides the contact
 * form and shows the success text and a toast. Any other value, or a body that cannot be parsed,
 * shows an error toast.
 */
package com.taltadex.driverapp;

import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.ResponseListener;

class PreRegisterResponseListener implements ResponseListener {

    final PreRegisterActivity activity;

    PreRegisterResponseListener(PreRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            JSONObject result = new JSONObject(response);

            // A missing success key throws JSONException and ends in the same error toast as a bad
            // body.
            if (result.getString("success").equals("true")) {
                this.activity.contactLayout.setVisibility(View.GONE);
                this.activity.successText.setText(this.activity.getString(Strings.thanks_for_register));
                Toast.makeText(this.activity.getApplicationContext(), Strings.info_saved, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
            }
        } catch (JSONException error) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
        }

        // Runs after success, failure or a JSON error, so the progress dialog opened by sendInfo
        // is closed in each case.
        this.activity.loadingDialog.hideProgress();
    }
}

/*
 * Parses the gamification reply and, when success reads "true", passes its result object to
 * ProfileActivity.applyGamificationProfile. Any other success value does nothing, while a parse
 * error or a missing key shows a short error toast.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.ResponseListener;

class ProfileGamificationListener implements ResponseListener {

    final ProfileActivity activity;

    ProfileGamificationListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            JSONObject result = new JSONObject(response);

            if (result.getString("success").equals("true")) {
                // A successful reply must carry a result object; if it is absent, the reply is
                // treated like a parse error.
                JSONObject gamificationProfile = result.getJSONObject("result");
                this.activity.applyGamificationProfile(gamificationProfile);
            }
        } catch (JSONException error) {
            Toast.makeText(this.activity.getApplicationContext(),
                    Strings.error_ocurred,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}

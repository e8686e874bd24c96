/*
 * Handles the login reply for LoginActivity. A successful JSON reply is checked for the user's
 * device and subdomain. Only then is the session saved with the entered password and the app moved
 * to the main screen. A failed reply shows the server's error text if present, or else a generic
 * login error. Both the normal path and a JSONException end by hiding the progress indicator.
 */
package com.taltadex.driverapp;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class LoginResponseListener implements ResponseListener {
    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                // getJSONObject throws JSONException if "user" is missing or not an object, and
                // that lands in the catch below.
                JSONObject user = response.getJSONObject("user");
                // Login goes ahead only when user has "device", its "device" object
                // has "_id", and user has "subdomain".
                if (!user.has("device")) {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_device), Toast.LENGTH_LONG).show();
                } else if (user.getJSONObject("device").has("_id")) {
                    if (user.has("subdomain")) {
                        this.activity.sessionManager.saveSession(user, this.activity.password);
                        this.activity.navigateToMain();
                    } else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_subdomain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Same message as the missing-device case, so a device without an "_id" is
                    // treated as no device.
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_device), Toast.LENGTH_LONG).show();
                }
            } else if (response.has("error")) {
                // The error text from the reply is kept in errorText and shown as is.
                this.activity.errorText = response.getString("error");
                Toast.makeText(this.activity.getApplicationContext(), this.activity.errorText, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.login_error), Toast.LENGTH_LONG).show();
            }
            this.activity.hideProgress();
        } catch (JSONException e) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_ocurred), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            this.activity.hideProgress();
        }
    }
}

package com.taltadex.driverapp;

import android.widget.Toast;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the login reply.
 */
class LoginResponseListener implements ResponseListener {
    final LoginActivity activity;

    LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            c response = new c(result);
            if (response.g("success").equals("true")) {
                c user = response.f("user");
                // Login goes ahead only when user passes h for "device", its "device" object
                // passes h for "_id", and user passes h for "subdomain".
                if (!user.h("device")) {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_device), Toast.LENGTH_LONG).show();
                } else if (user.f("device").h("_id")) {
                    if (user.h("subdomain")) {
                        // The session is stored with the password that was typed, before
                        // navigating.
                        this.activity.sessionManager.saveSession(user, this.activity.password);
                        this.activity.navigateToMain();
                    } else {
                        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_subdomain), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_not_device), Toast.LENGTH_LONG).show();
                }
            } else if (response.h("error")) {
                // The error text from the reply is kept in extraText and shown as is.
                this.activity.extraText = response.g("error");
                Toast.makeText(this.activity.getApplicationContext(), this.activity.extraText, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.login_error), Toast.LENGTH_LONG).show();
            }
            this.activity.hideProgress();
        } catch (b_2 e) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.error_ocurred), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            this.activity.hideProgress();
        }
    }
}

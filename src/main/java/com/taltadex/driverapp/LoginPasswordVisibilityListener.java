package com.taltadex.driverapp;

import android.widget.CompoundButton;

/**
 * Shows or masks the password as the checkbox toggles.
 */
class LoginPasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final LoginActivity activity;

    LoginPasswordVisibilityListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Input type 1 is the plain text class with no variation, so characters show.
            this.activity.passwordInput.setInputType(1);
        } else {
            // plain text with the password variation, i.e. masked input
            this.activity.passwordInput.setInputType(129);
        }
    }
}

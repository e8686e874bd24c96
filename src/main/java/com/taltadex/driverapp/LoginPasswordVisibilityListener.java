package com.taltadex.driverapp;

import android.text.InputType;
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
            // The plain text class with no variation, so characters show.
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // plain text with the password variation, i.e. masked input
            this.activity.passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
}

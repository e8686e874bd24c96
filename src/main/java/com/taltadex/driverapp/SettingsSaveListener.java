package com.taltadex.driverapp;

import android.widget.Toast;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the reply to a settings save. Only a "success" value equal to "true" counts as saved.
 */
class SettingsSaveListener implements ResponseListener {
    final SettingsActivity activity;

    SettingsSaveListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String str) {
        try {
            if (new c(str).g("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.info_saved, Toast.LENGTH_LONG).show();
                this.activity.goToMain(true);
            } else {
                // A failed save and a b_2 from parsing show the same toast.
                Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
            }
        } catch (b_2 e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_LONG).show();
        }
        // Runs on every path, so the dialog always closes and saving can be retried.
        this.activity.loadingDialog.hideProgress();
        this.activity.saveButton.setEnabled(true);
    }
}

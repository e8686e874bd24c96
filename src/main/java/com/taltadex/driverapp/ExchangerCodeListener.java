package com.taltadex.driverapp;

import android.widget.Toast;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the reply to a code redemption.
 */
class ExchangerCodeListener implements ResponseListener {
    final ExchangerActivity activity;

    ExchangerCodeListener(ExchangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (new c(result).g("success").equals("true")) {
                this.activity.loadingIndicator.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.valid_code));
                // History is reloaded only for a valid code.
                this.activity.reloadHistory();
            } else {
                this.activity.loadingIndicator.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.invalid_code));
            }
        } catch (b_2 e) {
            // On a b_2, only a toast is shown.
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path, including after a b_2.
        this.activity.loadingIndicator.hideProgress();
    }
}

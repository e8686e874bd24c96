package com.taltadex.driverapp;

import android.widget.Toast;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the reply to a notify request.
 */
class NotifyResponseListener implements ResponseListener {
    final MainActivity activity;

    NotifyResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            if (new c(result).g("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.notify_sent, Toast.LENGTH_SHORT).show();
            } else {
                // A failed reply and a b_2 show the same toast.
                Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            }
        } catch (b_2 e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
        }
        // Runs on every path.
        this.activity.uiHelper.hideProgress();
    }
}

package com.taltadex.driverapp;

import android.widget.Toast;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Handles the reply to an issue report.
 */
class ReportResponseListener implements ResponseListener {
    final MainActivity activity;

    ReportResponseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            // Failures and b_2 show nothing.
            if (new c(result).g("success").equals("true")) {
                Toast.makeText(this.activity.getApplicationContext(), Strings.report_send, Toast.LENGTH_SHORT).show();
            }
        } catch (b_2 e) {
        }
        // Runs on every path.
        this.activity.uiHelper.hideProgress();
    }
}

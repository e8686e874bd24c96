/*
 * Dialog button handler for DashboardActivity that only cancels the dialog it was clicked in. The
 * stored activity is never read here.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;

class DashboardCancelListener implements DialogInterface.OnClickListener {
    final DashboardActivity activity;

    DashboardCancelListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

/*
 * Dialog button handler that, for whichever button it is attached to, asks DashboardActivity to
 * navigate to the main screen with the "logout" argument.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;

class DashboardLogoutListener implements DialogInterface.OnClickListener {
    final DashboardActivity activity;

    DashboardLogoutListener(DashboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.navigateToMain("logout");
    }
}

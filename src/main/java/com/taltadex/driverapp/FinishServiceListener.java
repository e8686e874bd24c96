/*
 * Dialog button handler that asks MainActivity to update the current service status to "finished"
 * when clicked.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;

class FinishServiceListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    FinishServiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.activity.updateServiceStatus("finished");
    }
}

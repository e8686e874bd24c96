/*
 * Dialog button handler for MainActivity that only cancels the clicked dialog. The stored activity
 * is not read.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

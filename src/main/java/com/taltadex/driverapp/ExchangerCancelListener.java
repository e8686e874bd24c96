/*
 * Dialog button handler for ExchangerActivity that only cancels the clicked dialog. The stored
 * activity is not read here.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;

class ExchangerCancelListener implements DialogInterface.OnClickListener {
    final ExchangerActivity activity;

    ExchangerCancelListener(ExchangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

/*
 * Confirm handler for the code-entry dialog in ExchangerActivity. It reads the typed code and
 * rejects an empty one with a toast. Otherwise it passes the code to redeemCode and then dismisses
 * the dialog.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

class ExchangerInputListener implements DialogInterface.OnClickListener {
    final ExchangerActivity activity;
    private final EditText input;

    ExchangerInputListener(ExchangerActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String code = this.input.getText().toString();
        // Only the exact empty string is rejected; a code of spaces is sent on.
        if (code.equals("")) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.required_field), Toast.LENGTH_LONG).show();
            return;
        }
        this.activity.redeemCode(code);
        dialogInterface.dismiss();
    }
}

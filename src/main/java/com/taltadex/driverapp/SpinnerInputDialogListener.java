/*
 * Confirm handler for the report dialog in MainActivity. It reads the typed message and the
 * spinner's selected position. When the message is not empty, it passes both to reportIssue and
 * dismisses the dialog.
 */
package com.taltadex.driverapp;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

class SpinnerInputDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final EditText input;
    private final Spinner spinner;

    SpinnerInputDialogListener(MainActivity activity, EditText input, Spinner spinner) {
        this.activity = activity;
        this.input = input;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String message = this.input.getText().toString();
        // getSelectedItemPosition returns AdapterView.INVALID_POSITION (-1) when nothing is
        // selected, and that value is passed to reportIssue unchanged.
        int position = this.spinner.getSelectedItemPosition();
        // An empty message shows a toast and skips reportIssue. Whitespace-only text is still
        // sent.
        if (message.equals("")) {
            Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(Strings.required_field), Toast.LENGTH_LONG).show();
            return;
        }
        this.activity.reportIssue(message, position);
        dialogInterface.dismiss();
    }
}

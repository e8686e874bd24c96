/*
 * Maps a spinner choice in MainActivity to an action: 0 opens the report dialog with false and an
 * empty reason, 1 opens the code dialog, and 2 calls the customer. Any other position, including
 * 3, matches no branch, yet the selection is still reset afterwards.
 */
package com.taltadex.driverapp;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    ItemSelectedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            this.activity.showReportDialog(false, "");
        } else if (position == 1) {
            this.activity.showCodeDialog();
        } else if (position == 2) {
            this.activity.callCustomer();
        }
        // reset the spinner to its placeholder entry
        this.activity.serviceOptionsSpinner.setSelection(3);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}

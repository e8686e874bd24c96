/*
 * Handles the server reply to a code check started from MainActivity. It parses the JSON result.
 * When its "success" field reads as the text "true", it marks the additional note green with the
 * valid-code text and shows a dialog. Otherwise it shows a dialog and marks the note red as
 * invalid. The progress helper is hidden afterwards.
 */
package com.taltadex.driverapp;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class CodeValidationListener implements ResponseListener {
    final MainActivity activity;

    CodeValidationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            // getString reads the field as text, so only the exact string "true" counts as valid.
            // A missing "success" field throws JSONException, which leaves the note untouched.
            if (new JSONObject(result).getString("success").equals("true")) {
                this.activity.additionalNoteText.setTextColor(this.activity.getResources().getColor(Colors.green_light));
                this.activity.additionalNoteText.setText("(" + this.activity.getString(Strings.valid_code) + ")");
                this.activity.uiHelper.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.valid_code));
            } else {
                this.activity.uiHelper.showDialog(this.activity.getString(Strings.code), this.activity.getString(Strings.invalid_code));
                this.activity.additionalNoteText.setTextColor(this.activity.getResources().getColor(Colors.red_light));
                this.activity.additionalNoteText.setText("(" + this.activity.getString(Strings.invalid_code) + ")");
            }
        } catch (JSONException e) {
        }
        // After a JSONException the note stays as it was. The helper is hidden on every path.
        this.activity.uiHelper.hideProgress();
    }
}

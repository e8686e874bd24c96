package com.taltadex.driverapp;

import com.taltadex.driverapp.alerts.ResponseListener;
import b.b.b_2;
import b.b.c;

/**
 * Fills the settings screen from the server's JSON reply. Keys missing from "result" leave the
 * activity's current values in place.
 */
class SettingsResponseHandler implements ResponseListener {

    final SettingsActivity activity;

    SettingsResponseHandler(SettingsActivity settingsActivity) {
	this.activity = settingsActivity;
    }

    @Override
    public void onResult(String response) {
	try {
	    c json = new c(response);
	    // Only the exact string "true" counts as success.
	    if (json.g("success").equals("true")) {
		activity.showContent();
		c resultJson = json.f("result");

		if (resultJson.h("map_enable"))
		    activity.mapEnabled = resultJson.b("map_enable");
		if (resultJson.h("tts_enable"))
		    activity.ttsEnabled = resultJson.b("tts_enable");
		if (resultJson.h("text_size")) {
		    // Values below 30 are raised to 30, e.g. 24.5 becomes 30f. refreshTextSizeView runs only
		    // when this key is present.
		    activity.textSize = (float) resultJson.c("text_size");
		    // enforce a minimum text size
		    if (activity.textSize < 30)
			activity.textSize = 30f;
		    activity.refreshTextSizeView();
		}
		if (resultJson.h("theme"))
		    activity.theme = resultJson.g("theme");

		if (activity.theme.equals("black"))
		    activity.blackThemeButton.setChecked(true);
		else
		    activity.whiteThemeButton.setChecked(true);
		activity.mapCheckBox.setChecked(activity.mapEnabled);
		activity.ttsCheckBox.setChecked(activity.ttsEnabled);

	    }
	    else {
		activity.showLoading();
	    }
	} catch (b_2 e) {
	    // A b_2 thrown after showContent also lands here, so the load error can follow
	    // shown settings.
	    activity.showLoading();
	}
	// Reached after success, a non-"true" flag or a b_2, so the dialog closes in each of
	// those cases.
	activity.loadingDialog.hideProgress();
    }

}

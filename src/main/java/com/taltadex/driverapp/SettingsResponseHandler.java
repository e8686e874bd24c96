package com.taltadex.driverapp;

import com.taltadex.driverapp.alerts.ResponseListener;
import org.json.JSONException;
import org.json.JSONObject;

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
	    JSONObject json = new JSONObject(response);
	    // Only the exact string "true" counts as success.
	    if (json.getString("success").equals("true")) {
		activity.showContent();
		JSONObject resultJson = json.getJSONObject("result");

		if (resultJson.has("map_enable"))
		    activity.mapEnabled = resultJson.getBoolean("map_enable");
		if (resultJson.has("tts_enable"))
		    activity.ttsEnabled = resultJson.getBoolean("tts_enable");
		if (resultJson.has("text_size")) {
		    // Values below 30 are raised to 30, e.g. 24.5 becomes 30f. refreshTextSizeView runs only
		    // when this key is present.
		    activity.textSize = (float) resultJson.getDouble("text_size");
		    // enforce a minimum text size
		    if (activity.textSize < 30)
			activity.textSize = 30f;
		    activity.refreshTextSizeView();
		}
		if (resultJson.has("theme"))
		    activity.theme = resultJson.getString("theme");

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
	} catch (JSONException e) {
	    // A JSONException thrown after showContent also lands here, so the load error can follow
	    // shown settings.
	    activity.showLoading();
	}
	// Reached after success, a non-"true" flag or a JSONException, so the dialog closes in each of
	// those cases.
	activity.loadingDialog.hideProgress();
    }

}

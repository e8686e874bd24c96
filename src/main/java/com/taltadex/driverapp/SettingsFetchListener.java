/*
 * Applies settings fetched for MainActivity. On a successful JSON reply it copies each field
 * present in "result" into the activity's poll intervals, countdown length, alert and call flags,
 * and card theme. Absent fields keep their current values. It then applies the speech setting,
 * starts the first pending-service load once and hides the retry button. A failed reply or a parse
 * error calls showLoadError, and the progress helper is hidden at the end.
 */
package com.taltadex.driverapp;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

class SettingsFetchListener implements ResponseListener {
    final MainActivity activity;

    SettingsFetchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                JSONObject settings = response.getJSONObject("result");
                if (settings.has("normal_gps_freq")) {
                    // A value that cannot be read as an int throws JSONException. Control then
                    // goes to showLoadError, with the fields read before it already applied.
                    this.activity.idlePollInterval = settings.getInt("normal_gps_freq");
                }
                if (settings.has("on_service_gps_freq")) {
                    this.activity.busyPollInterval = settings.getInt("on_service_gps_freq");
                }
                if (settings.has("time_to_accept_service")) {
                    this.activity.countDownMs = settings.getInt("time_to_accept_service");
                }
                if (settings.has("tts_enable")) {
                    this.activity.showNewServiceAlert = settings.getBoolean("tts_enable");
                }
                if (settings.has("call_enable")) {
                    this.activity.canCallCustomer = settings.getBoolean("call_enable");
                }
                // The theme is applied only when both keys are present; one key alone changes
                // nothing.
                if (settings.has("theme") && settings.has("text_size")) {
                    this.activity.applyCardTheme(settings.getString("theme"), settings.getDouble("text_size"));
                }
                this.activity.applySpeechSetting();
                // load a pending service only once, after the first successful settings fetch
                if (!this.activity.driverLoaded) {
                    this.activity.driverLoaded = true;
                    this.activity.loadPendingService(false);
                }
                // The retry button is hidden only on success. Failure and JSONException both go to
                // showLoadError.
                this.activity.tryAgainButton.setVisibility(View.GONE);
            } else {
                this.activity.showLoadError();
            }
        } catch (JSONException e) {
            this.activity.showLoadError();
        }
        this.activity.uiHelper.hideProgress();
    }
}

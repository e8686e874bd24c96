package com.taltadex.driverapp;

import android.view.View;

import b.b.b_2;
import b.b.c;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Applies server settings to MainActivity.
 */
class SettingsFetchListener implements ResponseListener {
    final MainActivity activity;

    SettingsFetchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            c response = new c(result);
            if (response.g("success").equals("true")) {
                c settings = response.f("result");
                // Each field is set only when settings.h passes for its key. Otherwise it keeps
                // its current value.
                if (settings.h("normal_gps_freq")) {
                    this.activity.idlePollInterval = settings.d("normal_gps_freq");
                }
                if (settings.h("on_service_gps_freq")) {
                    this.activity.busyPollInterval = settings.d("on_service_gps_freq");
                }
                if (settings.h("time_to_accept_service")) {
                    this.activity.countDownMs = settings.d("time_to_accept_service");
                }
                if (settings.h("tts_enable")) {
                    this.activity.showNewServiceAlert = settings.b("tts_enable");
                }
                if (settings.h("call_enable")) {
                    this.activity.canCallCustomer = settings.b("call_enable");
                }
                // The theme is applied only when both "theme" and "text_size" pass h.
                if (settings.h("theme") && settings.h("text_size")) {
                    this.activity.applyCardTheme(settings.g("theme"), settings.c("text_size"));
                }
                // Runs on every successful fetch, unlike the one-time pending load below.
                this.activity.notifyPendingService();
                // load a pending service only once, after the first successful settings fetch
                if (!this.activity.driverLoaded) {
                    this.activity.driverLoaded = true;
                    this.activity.loadPendingService(false);
                }
                // The retry button is hidden only on success. Failure and b_2 both go to
                // showLoadError.
                this.activity.tryAgainButton.setVisibility(View.GONE);
            } else {
                this.activity.showLoadError();
            }
        } catch (b_2 e) {
            this.activity.showLoadError();
        }
        this.activity.uiHelper.hideProgress();
    }
}

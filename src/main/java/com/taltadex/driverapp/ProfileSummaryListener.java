package com.taltadex.driverapp;

import com.taltadex.driverapp.alerts.ResponseListener;

class ProfileSummaryListener implements ResponseListener {

    final ProfileActivity activity;

    ProfileSummaryListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            b.b.c result = new b.b.c(response);

            if (result.g("success").equals("true")) {
                b.b.c preferences = result.f("result");
                this.activity.applySummary(preferences);
                this.activity.loadGamification();
            }
        } catch (b.b.b_2 error) {
            this.activity.loadingDialog.hideProgress();
        }

        this.activity.loadingDialog.hideProgress();
    }
}

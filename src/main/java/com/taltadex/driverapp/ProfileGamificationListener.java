package com.taltadex.driverapp;

import android.widget.Toast;

import com.taltadex.driverapp.alerts.ResponseListener;

class ProfileGamificationListener implements ResponseListener {

    final ProfileActivity activity;

    ProfileGamificationListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            b.b.c result = new b.b.c(response);

            if (result.g("success").equals("true")) {
                b.b.c gamificationProfile = result.f("result");
                this.activity.applyGamificationProfile(gamificationProfile);
            }
        } catch (b.b.b_2 error) {
            Toast.makeText(this.activity.getApplicationContext(),
                    Strings.error_ocurred,
                    Toast.LENGTH_SHORT)
                    .show();
        }
    }
}

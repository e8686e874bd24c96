package com.taltadex.driverapp;

import android.view.View;
import android.widget.Toast;

import com.taltadex.driverapp.alerts.ResponseListener;

class ServicesResponseListener implements ResponseListener {

    final AnalyticsActivity activity;

    ServicesResponseListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            b.b.c result = new b.b.c(response);

            if (result.g("success").equals("true")) {
                b.b.a_2 services = result.e("result");

                if (services.a() > 0)
                    this.activity.loadMoreButton.setVisibility(View.VISIBLE);
                else
                    this.activity.loadMoreButton.setVisibility(View.GONE);

                for (int i = 0; i < services.a(); i++) {
                    b.b.c service = services.c(i);
                    this.activity.addServiceItem(service);
                }
            }
        } catch (b.b.b_2 error) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            this.activity.loadingIndicator.hideProgress();
        }

        this.activity.loadingIndicator.hideProgress();
    }
}

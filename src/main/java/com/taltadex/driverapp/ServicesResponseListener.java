/*
 * Appends each service from a successful reply to AnalyticsActivity's list in array order. The
 * load-more button is shown only when the page had entries. Errors show a short toast, and the
 * loading indicator is hidden after every reply.
 */
package com.taltadex.driverapp;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.ResponseListener;

class ServicesResponseListener implements ResponseListener {

    final AnalyticsActivity activity;

    ServicesResponseListener(AnalyticsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {
        try {
            JSONObject result = new JSONObject(response);

            if (result.getString("success").equals("true")) {
                JSONArray services = result.getJSONArray("result");

                // Any non-empty page keeps load-more visible, while an array of length 0 hides it.
                if (services.length() > 0)
                    this.activity.loadMoreButton.setVisibility(View.VISIBLE);
                else
                    this.activity.loadMoreButton.setVisibility(View.GONE);

                // If one entry fails to parse, the entries before it stay added and the rest are
                // skipped.
                for (int i = 0; i < services.length(); i++) {
                    JSONObject service = services.getJSONObject(i);
                    this.activity.addServiceItem(service);
                }
            }
        } catch (JSONException error) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            this.activity.loadingIndicator.hideProgress();
        }

        this.activity.loadingIndicator.hideProgress();
    }
}

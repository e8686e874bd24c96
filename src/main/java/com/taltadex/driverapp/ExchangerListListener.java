package com.taltadex.driverapp;

import android.view.View;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.taltadex.driverapp.alerts.ResponseListener;

/**
 * Appends one page of prizes from "result" to the list. It does not clear earlier items.
 */
class ExchangerListListener implements ResponseListener {
    final ExchangerActivity activity;

    ExchangerListListener(ExchangerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.getString("success").equals("true")) {
                JSONArray prizes = response.getJSONArray("result");
                // The load-more button shows while prizes.length() is above zero and hides once a page
                // comes back empty.
                if (prizes.length() > 0) {
                    this.activity.loadMoreButton.setVisibility(View.VISIBLE);
                } else {
                    this.activity.loadMoreButton.setVisibility(View.GONE);
                }
                for (int i = 0; i < prizes.length(); i++) {
                    this.activity.addPrizeItem(prizes.getJSONObject(i));
                }
            }
        } catch (JSONException e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            this.activity.loadingIndicator.hideProgress();
        }
        // Also reached after the catch, so a JSONException hides the indicator twice.
        this.activity.loadingIndicator.hideProgress();
    }
}

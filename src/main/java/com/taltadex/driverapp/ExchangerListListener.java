package com.taltadex.driverapp;

import android.view.View;
import android.widget.Toast;

import b.b.a_2;
import b.b.b_2;
import b.b.c;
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
            c response = new c(result);
            if (response.g("success").equals("true")) {
                a_2 prizes = response.e("result");
                // The load-more button shows while prizes.a() is above zero and hides once a page
                // comes back empty.
                if (prizes.a() > 0) {
                    this.activity.loadMoreButton.setVisibility(View.VISIBLE);
                } else {
                    this.activity.loadMoreButton.setVisibility(View.GONE);
                }
                for (int i = 0; i < prizes.a(); i++) {
                    this.activity.addPrizeItem(prizes.c(i));
                }
            }
        } catch (b_2 e) {
            Toast.makeText(this.activity.getApplicationContext(), Strings.error_ocurred, Toast.LENGTH_SHORT).show();
            this.activity.loadingIndicator.hideProgress();
        }
        // Also reached after the catch, so a b_2 hides the indicator twice.
        this.activity.loadingIndicator.hideProgress();
    }
}

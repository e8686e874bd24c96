/*
 * Shows the signed-in driver's services as a paged list of cards. onCreate checks the session and,
 * only when logged in, keeps the session map, finds the card container and requests page 1 through
 * loadServices. loadMore advances currentPage and requests the next page, while the refresh menu
 * item empties the container and starts again at page 1. addServiceItem turns one service JSON
 * object into a card and appends it, so pages pile up below each other until a refresh.
 */
package com.taltadex.driverapp;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.alerts.SoundAlerter;

public class AnalyticsActivity extends android.support.v7.a.f {

    private SessionStore sessionManager;
    /**
     * Page number sent as the "page" parameter: set to 1 in onCreate and on refresh, raised by one
     * in loadMore, with no upper limit checked here.
     */
    private int currentPage;
    private LinearLayout servicesContainer;
    /**
     * Session map from SessionStore; it supplies the request credentials and the "_id" that
     * addServiceItem compares with a service's "current_assigned".
     */
    private HashMap sessionData;
    SoundAlerter loadingIndicator;
    Button loadMoreButton; // Loads next set of services

    /* Builds a horizontal row holding an optional icon and an optional text */
    private LinearLayout createItemRow(ImageView icon, TextView text) {
        LinearLayout itemRowLayout = new LinearLayout(this);
        LinearLayout.LayoutParams itemRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        itemRowLayout.setLayoutParams(itemRowParams);
        itemRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Null arguments are skipped, so the left-half rows built below hold only text.
        if (icon != null) itemRowLayout.addView(icon);
        if (text != null) itemRowLayout.addView(text);
        return itemRowLayout;
    }
    public void addServiceItem(JSONObject serviceData) {

        // Defaults kept if a JSON lookup below throws before assigning: empty status text in
        // green.
        String itemStatus = "";
        int textColor = getResources().getColor(Colors.green_light);

        try {
            // Cases, traced: assigned to this driver with status "accepted" and no
            // "canceled_by_passenger" key gives completed in green; assigned to this driver with
            // that key present gives canceled-by-client in yellow whatever the status; assigned to
            // this driver with any other status gives rejected in red; assigned to someone else
            // gives rejected in red. The key is tested by presence only, not by its value.
            if (serviceData.getString("current_assigned").equals(sessionData.get("_id"))) {
                if (!serviceData.getString("status").equals("accepted") || serviceData.has("canceled_by_passenger")) {
                    if (serviceData.has("canceled_by_passenger")) {
                        itemStatus = getString(Strings.canceled_by_client); // Cancelled by customer
                        textColor = getResources().getColor(Colors.yellow_light);
                    } else {
                        textColor = getResources().getColor(Colors.red_light); // Rejected
                        itemStatus = getString(Strings.rejected);
                    }
                } else {
                    itemStatus = getString(Strings.completed_service);
                }
            } else {
                textColor = getResources().getColor(Colors.red_light); // Rejected service
                itemStatus = getString(Strings.rejected);
            }
        } catch (JSONException e) { }

        // create structure, fill with data
        LinearLayout card;
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Both halves share these params, zero width with equal weight 0.4, so they split the
        // card's width evenly.
        LinearLayout.LayoutParams halfParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.4f
        );
        cardParams.setMargins(0, 0, 0, 20);
        card = new LinearLayout(this);
        card.setLayoutParams(cardParams);
        card.setBackgroundResource(R.drawable.card);

        // is configured as horizontal, children are placed side by side
        card.setOrientation(LinearLayout.HORIZONTAL);

        // create vertical halves
        LinearLayout leftHalf = new LinearLayout(this);
        leftHalf.setLayoutParams(halfParams);
        leftHalf.setOrientation(LinearLayout.VERTICAL);
        LinearLayout rightHalf = new LinearLayout(this);
        rightHalf.setLayoutParams(halfParams);
        rightHalf.setOrientation(LinearLayout.VERTICAL);

        // values for left half
        TextView serviceAddress = new TextView(this);
        serviceAddress.setTextSize(16);
        TextView serviceComments = new TextView(this);
        serviceComments.setTextColor(getResources().getColor(Colors.grey_dark));
        serviceComments.setTextSize(14);

        // values for right half
        TextView status = new TextView(this);
        status.setTextColor(textColor);
        status.setTypeface(Typeface.DEFAULT_BOLD);
        TextView creation = new TextView(this);
        creation.setTextColor(getResources().getColor(Colors.grey_dark));

        // design icons
        ImageView timeIcon = new ImageView(this);
        timeIcon.setImageResource(R.drawable.ic_action_time);
        ImageView errorIcon = new ImageView(this);
        errorIcon.setImageResource(R.drawable.ic_action_error);

        // design params for items
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the address gets this 15-pixel left indent; the other texts keep default params.
        textParams.setMargins(15, 0, 0, 0);
        serviceAddress.setLayoutParams(textParams);

        // fill items with data
        try {
            // All four setText calls share one try, so a missing key blanks that field and every
            // later one: a service without "comments" also shows no status and no creation date.
            serviceAddress.setText(serviceData.getString("address"));
            serviceComments.setText(serviceData.getString("comments"));
            status.setText(itemStatus);
            creation.setText(serviceData.getString("created"));
        } catch (JSONException e) { }
        // Rows are added even when their text stayed empty, so every card has the same four rows.
        leftHalf.addView(createItemRow(null, serviceAddress));
        leftHalf.addView(createItemRow(null, serviceComments));
        rightHalf.addView(createItemRow(timeIcon, creation));
        rightHalf.addView(createItemRow(errorIcon, status));
        card.addView(leftHalf);
        card.addView(rightHalf);

        // add item to parent container
        servicesContainer.addView(card);

    }
    public void navigateToMain() {
        Intent goMain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(goMain);
        finish();
    }
    /**
     * Shows the wait indicator, then builds a GET for the current page with the session
     * credentials; ServicesResponseListener is given this activity for the reply. loadingIndicator
     * and sessionData must already be set by onCreate's logged-in branch.
     */
    public void loadServices() {
        loadingIndicator.showProgress(getString(Strings.wait_a_moment));
        HttpTask authTask = new HttpTask("https://driver-backend.example/v1/analytics/services", "GET", new ServicesResponseListener(this));
        authTask.setCredentials(sessionData);
        authTask.addParam("page", String.valueOf(currentPage));
        authTask.execute();
    }
    public void loadMore(View v) {

        // load next set of services
        currentPage++;
        loadServices();

    }
    @Override public void onBackPressed() {
        // navigateToMain opens MainActivity and finishes this activity before the default back
        // handling runs.
        navigateToMain();
        super.onBackPressed();
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analytics);

        // session
        sessionManager = new SessionStore(getApplicationContext());
        sessionManager.redirectIfLoggedOut();

        // When not logged in nothing below runs, leaving loadingIndicator, sessionData and
        // servicesContainer null.
        if (sessionManager.isLoggedIn()) {

            // get current login data
            sessionData = sessionManager.getSession();

            loadingIndicator = new SoundAlerter(this);
            servicesContainer = findViewById(Ids.servicesDivLayout);
            loadMoreButton = findViewById(Ids.buttonLoadMore);

            currentPage = 1;
            loadServices();

        }

    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Layouts.settings, menu);
        return true;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateToMain();
        } else if (itemId == Ids.itemRefresh) {

            // clear all items
            if (servicesContainer != null ) {
                servicesContainer.removeAllViews();
            }

            // load services
            currentPage = 1;
            loadServices();

        }
        return super.onOptionsItemSelected(item);
    }

}

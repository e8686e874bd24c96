/*
 * Shows the driver's prize redemption history as a paged list of cards and lets the driver submit
 * a code to redeem. onCreate checks the session and, only when logged in, loads page 1 through
 * loadHistory; loadMore requests the next page, and reloadHistory, run from the refresh menu item,
 * clears the cards and restarts at page 1. showRedeemDialog collects a code in an EditText handed
 * to ExchangerInputListener, and redeemCode posts a code with the session credentials.
 * addPrizeItem renders one history entry, adding a code row only for entries not yet refunded.
 */
package com.taltadex.driverapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.alerts.SoundAlerter;

public class ExchangerActivity extends android.support.v7.a.f {

    private SessionStore sessionManager;
    /**
     * Page number sent as "page": 1 after onCreate or reloadHistory, plus one per loadMore.
     */
    private int currentPage;
    private LinearLayout prizesContainer;
    /**
     * Created on the first showRedeemDialog call and reconfigured on every call.
     */
    private AlertDialog.Builder redeemDialogBuilder;
    private HashMap sessionData;
    SoundAlerter loadingIndicator;
    Button loadMoreButton; // Loads next set of redeems

    /* Builds a horizontal row holding an optional icon and an optional text */
    private LinearLayout createItemRow(ImageView icon, TextView text) {
        LinearLayout itemRowLayout = new LinearLayout(this);
        LinearLayout.LayoutParams itemRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        itemRowLayout.setLayoutParams(itemRowParams);
        itemRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        if (icon != null) itemRowLayout.addView(icon);
        if (text != null) itemRowLayout.addView(text);
        return itemRowLayout;
    }
    private void showRedeemDialog() {

        // input element
        EditText userInput = new EditText(this);
        userInput.setHint(getString(Strings.code));

        if (redeemDialogBuilder == null) {
            redeemDialogBuilder = new AlertDialog.Builder(this);
        }

        // dialog configuration
        redeemDialogBuilder.setView(userInput);
        redeemDialogBuilder.setTitle(getString(Strings.insert_code));
        redeemDialogBuilder.setMessage(getString(Strings.note_redeem_code));
        redeemDialogBuilder.setPositiveButton(getString(Strings.validate), new ExchangerInputListener(this, userInput));
        redeemDialogBuilder.setNegativeButton(getString(Strings.close), new ExchangerCancelListener(this));

        // display dialog
        redeemDialogBuilder.show();

    }
    public void addPrizeItem(JSONObject entry) {

        String itemStatus = "";
        int textColor = getResources().getColor(Colors.green_light);

        try {
            // A true "refunded" gives the refunded text in green; false gives the not-refunded
            // text in yellow; a missing or non-boolean value leaves empty text in green.
            if (entry.getBoolean("refunded")) {
                itemStatus = getString(Strings.refunded);
            } else {
                textColor = getResources().getColor(Colors.yellow_light);
                itemStatus = getString(Strings.no_refunded);
            }
        } catch (JSONException e) { }

        // prize data
        JSONObject prizeData = null;
        // prizeData stays null if "prize" is missing or not an object; the fill step below then
        // leaves title and description blank.
        try {
            // Title and description come from this nested object. Status, code and date come from
            // entry.
            prizeData = entry.getJSONObject("prize");
        } catch (JSONException e) { }

        // create structure, fill with data
        LinearLayout card;
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // Both halves share these params with equal weight, so they split the card's width evenly.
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
        TextView prizeTitle = new TextView(this);
        prizeTitle.setTextSize(16);
        TextView prizeDescription = new TextView(this);
        prizeDescription.setTextColor(getResources().getColor(Colors.grey_dark));
        // Description, status, code and date all use smaller sizes than the title's 16.
        prizeDescription.setTextSize(10);

        // values for right half
        TextView status = new TextView(this);
        status.setTextColor(textColor);
        status.setTextSize(12);

        // code
        TextView code = new TextView(this);
        code.setTextSize(12);

        TextView creation = new TextView(this);
        creation.setTextColor(getResources().getColor(Colors.grey_dark));
        creation.setTextSize(12);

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
        textParams.setMargins(15, 0, 0, 0);
        prizeTitle.setLayoutParams(textParams);

        // fill items with data
        try {
            // One try covers the whole fill, so a throw stops it there: a prize without
            // "description" also leaves status, code and date blank, and a missing "refunded"
            // leaves code and date blank.
            if (prizeData != null) {
                prizeTitle.setText(prizeData.getString("title"));
                prizeDescription.setText(prizeData.getString("description"));
            }
            status.setText(itemStatus);

            // if it is not refunded
            if (!entry.getBoolean("refunded")) {
                // The text joins the localized code label, ": " and the entry's "code" value, and
                // is set only for entries not refunded.
                code.setText(getString(Strings.code) + ": " + entry.getString("code"));
            }

            creation.setText(entry.getString("created_at"));

        } catch (JSONException e) { }
        leftHalf.addView(createItemRow(null, prizeTitle));
        leftHalf.addView(createItemRow(null, prizeDescription));
        rightHalf.addView(createItemRow(timeIcon, creation));
        rightHalf.addView(createItemRow(errorIcon, status));

        // Prizes not yet refunded show their code
        try {
            // "refunded" is read again here so the code row is attached only when it is false; if
            // the key is missing the exception skips the row.
            if (!entry.getBoolean("refunded")) {
                rightHalf.addView(createItemRow(null, code));
            }
        } catch (JSONException e) { }
        card.addView(leftHalf);
        card.addView(rightHalf);

        // add item to parent container
        prizesContainer.addView(card);

    }
    /**
     * Shows the wait indicator and POSTs the code with the session credentials;
     * ExchangerCodeListener receives this activity for the reply.
     */
    public void redeemCode(String code) {

        loadingIndicator.showProgress(getString(Strings.wait_a_moment));
        HttpTask codeTask = new HttpTask("https://driver-backend.example/v1/prizes/", "POST", new ExchangerCodeListener(this));
        codeTask.setCredentials(sessionData);

        // request options
        codeTask.addParam("code", code);
        codeTask.execute();

    }
    public void navigateToMain() {
        Intent goMain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(goMain);
        finish();
    }
    public void reloadHistory() {

        // clear old
        if (prizesContainer != null ) {
            prizesContainer.removeAllViews();
        }

        // load new
        currentPage = 1;
        loadHistory();

    }
    /**
     * GET for the current page with fixed "option" and "role" values; ExchangerListListener
     * receives this activity for the reply. Needs loadingIndicator and sessionData from onCreate.
     */
    public void loadHistory() {

        loadingIndicator.showProgress(getString(Strings.wait_a_moment));
        HttpTask authTask = new HttpTask("https://driver-backend.example/v1/prizes/", "GET", new ExchangerListListener(this));
        authTask.setCredentials(sessionData);

        // request options
        authTask.addParam("page", String.valueOf(currentPage));
        authTask.addParam("option", "exchange-history");
        authTask.addParam("role", "exchanger");
        authTask.execute();

    }
    public void loadMore(View v) {

        // load next set of redeems
        currentPage++;
        // currentPage is raised first, so the next page number is the one sent.
        loadHistory();

    }
    @Override public void onBackPressed() {
        navigateToMain();
        super.onBackPressed();
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchanger);

        // session
        sessionManager = new SessionStore(getApplicationContext());
        sessionManager.redirectIfLoggedOut();

        // When not logged in nothing below runs, so the container, indicator and session map stay
        // null.
        if (sessionManager.isLoggedIn()) {

            // get current login data
            sessionData = sessionManager.getSession();

            loadingIndicator = new SoundAlerter(this);
            prizesContainer = findViewById(Ids.itemsDivLayout);
            loadMoreButton = findViewById(Ids.btnLoadMoreHistory);

            currentPage = 1;
            loadHistory();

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
            reloadHistory();
        }
        return super.onOptionsItemSelected(item);
    }

    /* Opens the dialog to redeem a code */
    public void showModalRedeem(View v) {
        showRedeemDialog();
    }

}

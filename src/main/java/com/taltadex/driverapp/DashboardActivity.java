/*
 * Hub screen whose button handlers each open another activity and finish this one, plus a logout
 * confirmation dialog. Home, back, the up item and exit all go through navigateToMain, and only
 * exit passes an "option" extra.
 */
package com.taltadex.driverapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class DashboardActivity extends android.support.v7.a.f {

    /**
     * Built on the first showLogoutDialog call and reused afterwards; its yes and no listeners
     * each receive this activity.
     */
    private AlertDialog.Builder logoutDialogBuilder = null;
    private void showLogoutDialog() {

        // configure dialog
        if (logoutDialogBuilder == null) {
            logoutDialogBuilder = new AlertDialog.Builder(this);
            logoutDialogBuilder.setTitle(getString(Strings.logout));
            logoutDialogBuilder.setMessage(getString(Strings.logout_confirm));
            logoutDialogBuilder.setPositiveButton(getString(Strings.yes), new DashboardLogoutListener(this));
            logoutDialogBuilder.setNegativeButton(getString(Strings.no), new DashboardCancelListener(this));
        }

        // display to user
        logoutDialogBuilder.show();

    }
    /**
     * Opens MainActivity. The "option" extra is added only for a non-null option, so Main sees no
     * extra for plain navigation and "exit" from exit().
     */
    public void navigateToMain(String option) {
        Intent goMain = new Intent(getApplicationContext(), MainActivity.class);

        // send parameters (if apply)
        if (option != null) {
            goMain.putExtra("option", option);
        }

        // start new activity
        startActivity(goMain);
        finish();
    }
    public void exit(View v) {
        navigateToMain("exit");
    }
    public void refresh() {
    }
    public void logout(View v) {
        showLogoutDialog(); // Show dialog for user confirmation
    }
    @Override public void onBackPressed() {
        // Unlike the analytics and exchanger screens, the default back handling runs here before
        // MainActivity is opened.
        super.onBackPressed();
        navigateToMain(null);
    }
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Layouts.settings, menu);
        // Returning false keeps the options menu from being displayed, so the inflated settings
        // items are not shown.
        return false;
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            navigateToMain(null);
        } else if (itemId == Ids.itemRefresh) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /* Redirect to selected view via Button menu */
    public void showAnalyticsView(View v) {
        // Each view switcher starts its target and finishes the dashboard; showHomeView instead
        // uses navigateToMain(null), which does the same for MainActivity without an extra.
        startActivity(new Intent(getApplicationContext(), AnalyticsActivity.class));
        finish();
    }
    public void showExchangeView(View v) {
        startActivity(new Intent(getApplicationContext(), ExchangerActivity.class));
        finish();
    }
    public void showHomeView(View v) {
        navigateToMain(null);
    }
    public void showMapView(View v) {
        startActivity(new Intent(getApplicationContext(), MapActivity.class));
        finish();
    }
    public void showMessagesView(View v) {
        startActivity(new Intent(getApplicationContext(), MessageActivity.class));
        finish();
    }
    public void showProfileView(View v) {
        startActivity(new Intent(getApplicationContext(), ProfileActivity.class));
        finish();
    }
    public void showSettingsView(View v) {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        finish();
    }

}

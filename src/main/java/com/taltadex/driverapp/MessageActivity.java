/*
 * Shows the message layout with the settings menu. Back and the home item both start MainActivity
 * and finish this screen, while the refresh item calls onRefresh.
 */
package com.taltadex.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

@SuppressWarnings("UnusedDeclaration")
public class MessageActivity extends android.support.v7.a.f {

    public void goToMain() {
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        this.finish();
    }

    @Override
    public void onBackPressed() {
        this.goToMain();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_message);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(Layouts.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home and refresh are matched by id; any other item is left to the superclass.
        if (id == android.R.id.home) {
            this.goToMain();
        } else if (id == Ids.itemRefresh) {
            this.onRefresh();
        }

        // The superclass result is returned for every item, including those already handled above.
        return super.onOptionsItemSelected(item);
    }

    public void onRefresh() {
    }
}

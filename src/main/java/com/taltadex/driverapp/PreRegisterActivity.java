/*
 * Collects a prospective driver's name, phone and city and posts them as a registration request.
 * sendInfo validates the three fields and sends the form. PreRegisterResponseListener later reads
 * successText, contactLayout and loadingDialog from this activity to show the outcome and hide the
 * progress dialog.
 */
package com.taltadex.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.SoundAlerter;

public class PreRegisterActivity extends android.support.v7.a.f {

    private EditText nameInput;
    private EditText phoneInput;
    private EditText cityInput;

    /**
     * Package-visible so PreRegisterResponseListener can hide the form and fill the success text
     * after a successful reply.
     */
    LinearLayout contactLayout;
    TextView successText;
    SoundAlerter loadingDialog;

    /**
     * Starts LoginActivity and finishes this screen; back and the home item both lead here.
     */
    public void goToLogin(String message) {
        this.startActivity(new Intent(this.getApplicationContext(), LoginActivity.class));
        this.finish();
    }

    public void bindViews() {
        this.nameInput = this.findViewById(Ids.inputName);
        this.phoneInput = this.findViewById(Ids.inputPhone);
        this.cityInput = this.findViewById(Ids.inputCity);

        this.successText = this.findViewById(Ids.textSuccessInfoSend);
        this.contactLayout = this.findViewById(Ids.layoutContact);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.goToLogin(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pre_register);
        this.loadingDialog = new SoundAlerter(this);
        this.bindViews();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void sendInfo(View v) {
        // Progress is shown before validation, so the empty-field branch must hide it again.
        this.loadingDialog.showProgress(this.getString(Strings.wait_a_moment));

        HttpTask request = new HttpTask(
                "https://dispatch.example/register/new",
                "POST",
                new PreRegisterResponseListener(this)
        );

        String name = this.nameInput.getText().toString();
        String phone = this.phoneInput.getText().toString();
        String city = this.cityInput.getText().toString();

        // Only exactly empty strings fail, so a field holding just a space passes and is sent.
        if (name.equals("") || phone.equals("") || city.equals("")) {
            Toast.makeText(this, Strings.login_fields_empty, Toast.LENGTH_LONG).show();
            this.loadingDialog.hideProgress();
        } else {
            request.addParam("name", name);
            request.addParam("mobile_phone", phone);
            request.addParam("city", city);
            // The type parameter is fixed to "driver" for every submission from this screen.
            request.addParam("type", "driver");
            request.execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            this.goToLogin(null);

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Signs a driver in: login reads the email and password fields and rejects blank ones with a
 * toast, and submitLogin POSTs them with type "driver" to loginUrl while a progress dialog is
 * shown, handing the reply to LoginResponseListener with this activity. The progress dialog and
 * the password-visibility listener are set up in onCreate.
 */
package com.taltadex.driverapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.SessionStore;

public class LoginActivity extends android.support.v7.a.f {

    private String loginUrl = "https://driver-backend.example/auth";
    private String email;
    private EditText emailInput;
    String password;
    EditText passwordInput;
    private CheckBox showPasswordCheckBox;
    private ProgressDialog progressDialog = null;
    SessionStore sessionManager;
    String errorText;
    public void showProgress(String text) {
        // Does nothing before onCreate creates the dialog or while it is already showing, so
        // repeated calls don't stack.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }
    public void hideProgress() {
        // There is no null check here, so this needs onCreate to have created progressDialog.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    public void setupPasswordToggle() {
        showPasswordCheckBox.setOnCheckedChangeListener(new LoginPasswordVisibilityListener(this));
    }
    public void submitLogin(){
        showProgress(getString(Strings.wait_a_moment));
        HttpTask authTask = new HttpTask(loginUrl, "POST", new LoginResponseListener(this));
        authTask.addParam("email", email);
        authTask.addParam("password", password);
        authTask.addParam("type", "driver");
        authTask.execute();
    }
    public void navigateToMain() {
        Intent goMain = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(goMain);
        finish();
    }
    public void login(View v) {

        // field values
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        // submit to auth server
        if (!email.trim().isEmpty() && !password.trim().isEmpty()) { // check length
            submitLogin();
        } else {
            Toast.makeText(getApplicationContext(), Strings.login_fields_empty, Toast.LENGTH_LONG).show();
        }

    }
    @Override public void onBackPressed() {
        // Back only closes this screen; it does not open MainActivity.
        finish();
    }
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Session manager
        sessionManager = new SessionStore(getApplicationContext());

        // input fields
        emailInput = findViewById(Ids.inputEmail);
        passwordInput = findViewById(Ids.inputPassword);
        showPasswordCheckBox = findViewById(Ids.checkBoxShowPass);
        progressDialog = new ProgressDialog(this);
        setupPasswordToggle();

    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Layouts.activity_login, menu);
        // Returning false keeps the options menu from being shown.
        return false;
    }
    public void preRegister(View v) {
        // Opens the pre-registration screen and finishes the login screen.
        startActivity(new Intent(getApplicationContext(), PreRegisterActivity.class));
        finish();
    }

}

/*
 * Edits the driver's display and voice preferences: map, text-to-speech, text size and theme.
 * onCreate loads the session, binds views, requests the stored preferences through
 * SettingsResponseHandler and turns on speech in the shared SoundAlerter. Saving posts the form,
 * and SettingsSaveListener handles the reply. The package-visible views and state fields can be
 * reached from those listener classes in the same package.
 */
package com.taltadex.driverapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.alerts.SoundAlerter;

import java.util.HashMap;

public class SettingsActivity extends android.support.v7.a.f {

    SoundAlerter loadingDialog;
    private HashMap userData;
    private SessionStore sessionStore;

    CheckBox mapCheckBox;
    CheckBox ttsCheckBox;
    private EditText textSizeInput;
    private TextView previewText;
    private LinearLayout noPreferencesLayout;
    Button saveButton;

    RadioButton whiteThemeButton;
    RadioButton blackThemeButton;

    private ScrollView settingsScroll;

    /**
     * Defaults before any preferences arrive: map on, speech off, white theme and text size 30.
     */
    boolean mapEnabled = true;
    boolean ttsEnabled = false;
    String theme = "white";
    /**
     * Kept between 30 and 80 by the buttons below; 30 is both the default and the minimum.
     */
    float textSize = 30;

    private void getPreferences() {
        this.loadingDialog.showProgress(this.getString(Strings.wait_a_moment));

        // Progress is shown before the request. The user id is sent both in the path and as a
        // parameter, alongside option "preferences".
        HttpTask request = new HttpTask("https://dispatch.example/v1/drivers/" + this.userData.get("_id"),
                "GET",
                new SettingsResponseHandler(this)
        );

        request.setCredentials(this.userData);
        request.addParam("user_id", (String) this.userData.get("_id"));
        request.addParam("option", "preferences");
        request.execute();
    }

    private void bindViews() {
        this.mapCheckBox = this.findViewById(Ids.checkBoxMap);
        this.ttsCheckBox = this.findViewById(Ids.checkBoxTTS);
        this.settingsScroll = this.findViewById(Ids.scrollSettingsLayout);
        this.saveButton = this.findViewById(Ids.buttonSave);
        this.noPreferencesLayout = this.findViewById(Ids.noPreferencesLayout);
        this.textSizeInput = this.findViewById(Ids.textTextSize);
        this.whiteThemeButton = this.findViewById(Ids.radioThemeWhite);
        this.blackThemeButton = this.findViewById(Ids.radioThemeBlack);
        this.previewText = this.findViewById(Ids.textPreview);
        // The no-preferences panel starts hidden; showLoading and showContent switch it against
        // the scroll view and the save button.
        this.noPreferencesLayout.setVisibility(View.GONE);
    }

    final void refreshTextSizeView() {
        // String.valueOf on a float adds a decimal, so 31 shows as "31.0". The preview uses the
        // same number as its text size.
        this.textSizeInput.setText(String.valueOf(this.textSize));
        this.previewText.setTextSize(this.textSize);
    }

    final void showLoading() {
        this.noPreferencesLayout.setVisibility(View.VISIBLE);
        this.settingsScroll.setVisibility(View.GONE);
        this.saveButton.setVisibility(View.GONE);
    }

    final void showContent() {
        this.noPreferencesLayout.setVisibility(View.GONE);
        this.settingsScroll.setVisibility(View.VISIBLE);
        this.saveButton.setVisibility(View.VISIBLE);
    }

    private void updatePreferences(String mapPref, String ttsPref) {
        // Save is disabled before sending so that further taps cannot post again; nothing in this
        // class turns it back on.
        this.saveButton.setEnabled(false);
        this.loadingDialog.showProgress(this.getString(Strings.wait_a_moment));

        HttpTask request = new HttpTask(
                "https://dispatch.example/v1/drivers/",
                "POST",
                new SettingsSaveListener(this)
        );

        // The theme follows the black radio button alone: checked gives "black" and anything else
        // gives "white". The field is updated before sending.
        this.theme = this.blackThemeButton.isChecked() ? "black" : "white";

        request.setCredentials(this.userData);
        request.addParam("user_id", (String) this.userData.get("_id"));
        request.addParam("map_enable", mapPref);
        request.addParam("tts_enable", ttsPref);
        // text_size is sent as the raw input text, such as "31.0" after refreshTextSizeView, not
        // as the textSize field itself.
        request.addParam("text_size", this.textSizeInput.getText().toString());
        request.addParam("theme", this.theme);
        request.addParam("option", "update-preferences");
        request.execute();
    }

    public void goToMain(boolean withRefresh) {
        Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);

        // The extra carries option "update-preferences" only when withRefresh is true; back and
        // home pass false.
        if (withRefresh)
            intent.putExtra("option", "update-preferences");

        this.startActivity(intent);
        this.finish();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void checkTTS(View v) {
        // Runs on the checkbox click, so the sample is spoken only when that click left the box
        // checked.
        if (this.ttsCheckBox.isChecked()) {
            this.loadingDialog.speak(this.getString(Strings.tts_sample));
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void decTextSize(View v) {
        // Stops at 30: from 31 one tap gives 30, and a further tap does nothing.
        if (this.textSize > 30) {
            this.textSize--;
            this.refreshTextSizeView();
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void downloadSpeechSynthesis(View v) {
        Intent intent = new Intent();
        // This action string asks the system to install voice data for the speech engine.
        intent.setAction("android.speech.tts.engine.INSTALL_TTS_DATA");
        this.startActivity(intent);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void getPreferences(View v) {
        this.getPreferences();
    }

    @SuppressWarnings("UnusedDeclaration")
    public void incTextSize(View v) {
        // Stops at 80: from 79 one tap gives 80, and later taps change nothing.
        if (this.textSize < 80) {
            this.textSize++;
            this.refreshTextSizeView();
        }
    }

    @Override
    public void onBackPressed() {
        this.goToMain(false);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_settings);

        this.sessionStore = new SessionStore(this.getApplicationContext());
        this.sessionStore.redirectIfLoggedOut();

        if (this.sessionStore.isLoggedIn()) {
            this.userData = this.sessionStore.getSession();
            this.loadingDialog = new SoundAlerter(this);
            this.bindViews();
            this.getPreferences();
            // Speech is enabled after the preferences request starts, so a later checkTTS can
            // speak the sample.
            this.loadingDialog.toggleTts(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(Layouts.settings, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // loadingDialog exists only if onCreate found a session, so this check avoids a null
        // dereference when the screen closes while logged out.
        if (this.loadingDialog != null) {
            this.loadingDialog.releaseWakeLock();
            this.loadingDialog.toggleTts(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.goToMain(false);
        } else if (id == Ids.itemRefresh) {
            this.getPreferences();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void updatePreferences(View v) {
        // The checkboxes become the strings "true" and "false", which updatePreferences sends as
        // map_enable and tts_enable.
        String mapPref = this.mapCheckBox.isChecked() ? "true" : "false";
        String ttsPref = this.ttsCheckBox.isChecked() ? "true" : "false";

        this.updatePreferences(mapPref, ttsPref);
    }
}

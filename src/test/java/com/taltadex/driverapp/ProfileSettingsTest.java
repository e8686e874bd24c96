/*
 * Exercises the profile and settings screens against the local dispatch server, after logging in
 * through the login screen as the seeded driver. The profile test checks the loaded summary and
 * gamification values, then marks a new ride finished on the server and refreshes. The settings
 * tests load preferences, adjust text size and speech, and cover failed loads and saves. The last
 * test saves settings and delivers the resulting intent to an already open main screen through its
 * controller, which is how the new theme and text size reach it.
 */
package com.taltadex.driverapp;

import static com.taltadex.driverapp.TestSupport.CARLOS;
import static com.taltadex.driverapp.TestSupport.CARLOS_PASSWORD;
import static com.taltadex.driverapp.TestSupport.nextStarted;
import static com.taltadex.driverapp.TestSupport.open;
import static com.taltadex.driverapp.TestSupport.text;
import static com.taltadex.driverapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** The profile, the settings and saving them for the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    @Rule
    public final TestSupport.Servers servers = new TestSupport.Servers();

    @Test
    public void profileShowsSummaryGamificationAndPictureAndRefreshes() {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        ProfileActivity screen = open(ProfileActivity.class, new Intent());
        ImageView picture = screen.findViewById(Ids.profile_driverPicture);
        // Points and the picture arrive by separate requests, so both are awaited before any
        // assertion reads the screen.
        waitFor(() -> !text(screen, Ids.textPoints).isEmpty() && picture.getDrawable() instanceof BitmapDrawable);

        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals("1.1.9", text(screen, Ids.txtappVersion));
        assertEquals(4.6f, ((RatingBar) screen.findViewById(Ids.avgServicesRates)).getRating(), 0.01f);
        assertEquals("Carlos Pérez", text(screen, Ids.textName));
        assertEquals("L-017", text(screen, Ids.textDevice));
        assertEquals("6", text(screen, Ids.textServicesCompleted));
        assertEquals("3", text(screen, Ids.textServicesRejected));
        assertEquals("3", text(screen, Ids.textServicesCanceled));
        assertEquals("2024-06-28 07:00", text(screen, Ids.textLastService));
        assertEquals("Plata", text(screen, Ids.textLevel));
        assertEquals("Oro", text(screen, Ids.textNextLevel));
        assertEquals("820/1500 xp", text(screen, Ids.textExperience));
        assertEquals(32, ((ProgressBar) screen.findViewById(Ids.progressBarXp)).getProgress());
        assertEquals("140", text(screen, Ids.textPoints));

        // a ride finished meanwhile: refresh shows it
        JSONObject ride = servers.dispatch.dispatchRide(Map.of("driver_id", "d-1001", "address", "Av. Sucre"));
        // The server now counts one more finished ride for this driver, so the refresh below
        // should raise completed services from 6 to 7 and points from 140 to 150.
        servers.dispatch.state().updateService("d-1001", ride.optJSONObject("ride").optString("_id"), "finished", "services");
        shadowOf(screen).clickMenuItem(Ids.itemRefresh);
        waitFor(() -> text(screen, Ids.textServicesCompleted).equals("7") && text(screen, Ids.textPoints).equals("150"));

        View upgrade = screen.findViewById(Ids.buttonUpgrade);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        // The upgrade button opens the app's store page through an ACTION_VIEW intent.
        upgrade.performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.taltadex.driverapp", store.getDataString());
    }

    @Test
    public void settingsLoadAndTheDriverAdjustsThem() {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        // The stored text size is 24, yet the screen shows 30.0: 30 is the lowest value the field
        // keeps, and decTextSize at 30 leaves it there.
        servers.dispatch.state().updatePreferences("d-1001", Map.of("text_size", "24", "theme", "black", "tts_enable", "true"));
        SettingsActivity screen = open(SettingsActivity.class, new Intent());
        EditText size = screen.findViewById(Ids.textTextSize);
        TextView preview = screen.findViewById(Ids.textPreview);
        waitFor(() -> size.length() > 0);

        assertTrue(screen.mapCheckBox.isChecked());
        assertTrue(screen.ttsCheckBox.isChecked());
        assertTrue(screen.blackThemeButton.isChecked());
        assertFalse(screen.whiteThemeButton.isChecked());
        assertEquals("30.0", size.getText().toString());
        screen.decTextSize(null);
        assertEquals("30.0", size.getText().toString());
        // From 30, fifty-one steps of one would reach 81, but the field stops at 80; one decrement
        // then gives 79, and the preview's pixel size follows each value in sp.
        for (int i = 0; i < 51; i++) {
            screen.incTextSize(null);
        }
        assertEquals("80.0", size.getText().toString());
        assertEquals(sp(screen, 80), preview.getTextSize(), 0.01f);
        screen.decTextSize(null);
        assertEquals("79.0", size.getText().toString());
        assertEquals(sp(screen, 79), preview.getTextSize(), 0.01f);

        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Engine readiness is delivered by hand through the shadow's listener before checkTTS is
        // expected to speak the sample.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        screen.checkTTS(null);
        assertEquals(screen.getString(Strings.tts_sample), shadowOf(tts).getLastSpokenText());
        shadowOf(tts).clearLastSpokenText();
        // Unticking speech makes checkTTS say nothing, so the last spoken text stays cleared.
        screen.ttsCheckBox.performClick();
        screen.checkTTS(null);
        assertNull(shadowOf(tts).getLastSpokenText());

        screen.downloadSpeechSynthesis(null);
        assertEquals("android.speech.tts.engine.INSTALL_TTS_DATA", nextStarted().getAction());
    }

    @Test
    public void badRepliesShowTheRetryPanelOrAnError() throws Exception {
        TestSupport.logIn(CARLOS, CARLOS_PASSWORD);
        SettingsActivity screen;
        // Every request in this block gets a 502 HTML page, so the preferences cannot be parsed
        // and the retry panel shows instead of the settings and the save button; closing brings
        // the real server back.
        try (AutoCloseable unreadable = TestSupport.unreadableReplies()) {
            screen = open(SettingsActivity.class, new Intent());
            waitFor(() -> shows(screen, Ids.noPreferencesLayout));
        }
        assertFalse(shows(screen, Ids.scrollSettingsLayout));
        assertFalse(shows(screen, Ids.buttonSave));
        // Retrying with the real server back loads the preferences, which shows the settings, the
        // save button and the stored size 34.0.
        screen.getPreferences((View) null);
        waitFor(() -> shows(screen, Ids.buttonSave) && text(screen, Ids.textTextSize).equals("34.0"));
        assertFalse(shows(screen, Ids.noPreferencesLayout));
        assertTrue(shows(screen, Ids.scrollSettingsLayout));

        try (AutoCloseable unreadable = TestSupport.unreadableReplies()) {
            // A save whose reply cannot be read re-enables the save button and shows the generic
            // error toast; the screen neither finishes nor starts another.
            screen.updatePreferences((View) null);
            waitFor(() -> screen.saveButton.isEnabled());
        }
        assertEquals(screen.getString(Strings.error_ocurred), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());

        // With the saved password changed, the server answers 401, and the screen ends in the same
        // retry panel with no save button.
        TestSupport.staleSessionPassword();
        SettingsActivity stale = open(SettingsActivity.class, new Intent());
        waitFor(() -> shows(stale, Ids.noPreferencesLayout));
        assertFalse(shows(stale, Ids.buttonSave));
    }

    @Test
    public void savedSettingsReachTheServerAndTheMainScreen() {
        // The main screen is opened first, without its tracker bound, and kept as a controller so
        // the saved settings can be delivered to it later as a new intent.
        ActivityController<MainActivity> main = TestSupport.openMainUntracked(TestSupport.logIn(CARLOS, CARLOS_PASSWORD));
        SettingsActivity screen = open(SettingsActivity.class, new Intent());
        waitFor(() -> text(screen, Ids.textTextSize).equals("34.0"));
        // Clicks flip each loaded value: maps off, speech on, black theme; seven increments take
        // the size from 34 to 41, as the server record below confirms.
        screen.mapCheckBox.performClick();
        screen.ttsCheckBox.performClick();
        screen.blackThemeButton.performClick();
        for (int i = 0; i < 7; i++) {
            screen.incTextSize(null);
        }
        screen.saveButton.performClick();
        waitFor(screen::isFinishing);

        assertEquals(screen.getString(Strings.info_saved), ShadowToast.getTextOfLatestToast());
        JSONObject saved = servers.dispatch.state().preferences("d-1001");
        assertFalse(saved.optBoolean("map_enable"));
        assertTrue(saved.optBoolean("tts_enable"));
        assertEquals(41, saved.optInt("text_size"));
        assertEquals("black", saved.optString("theme"));
        Intent toMain = nextStarted();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertEquals("update-preferences", toMain.getStringExtra("option"));

        // The main screen keeps its old text colour until the intent with option
        // update-preferences reaches it; afterwards the address turns white for the black theme
        // and takes the 41 sp size.
        MainActivity home = main.get();
        TextView address = home.findViewById(R.id.textAddress);
        assertNotEquals(home.getColor(R.color.white), address.getCurrentTextColor());
        main.newIntent(toMain);
        waitFor(() -> address.getCurrentTextColor() == home.getColor(R.color.white));
        assertEquals(sp(home, 41), address.getTextSize(), 0.01f);
        assertTrue(home.showNewServiceAlert);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shows(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Converts an sp size to pixels with the screen's own display metrics, the unit that
     * TextView.getTextSize reports.
     */
    private static float sp(Activity screen, float size) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, screen.getResources().getDisplayMetrics());
    }
}

/*
 * Shows the logged-in driver's profile: counts, rating, last service, level and experience.
 * onCreate loads the session, binds views and starts loadSummary. ProfileSummaryListener passes
 * the result to applySummary and, only on success, starts loadGamification, whose listener calls
 * applyGamificationProfile. The shared loadingDialog covers only the summary request, and the
 * session map userData supplies the "_id" used in both request paths and the credentials.
 */
package com.taltadex.driverapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltadex.driverapp.alerts.HttpTask;
import com.taltadex.driverapp.alerts.ImageLoadTask;
import com.taltadex.driverapp.alerts.SessionStore;
import com.taltadex.driverapp.alerts.SoundAlerter;

import java.util.HashMap;

public class ProfileActivity extends android.support.v7.a.f {

    /**
     * Package-visible so ProfileSummaryListener can hide it when the summary reply arrives.
     */
    SoundAlerter loadingDialog;
    /**
     * Session map from SessionStore; "_id" and "picture" are read from it as strings.
     */
    private HashMap userData;
    private SessionStore sessionStore;

    private TextView nameText;
    private TextView deviceText;
    private TextView completedText;
    private TextView rejectedText;
    private TextView canceledText;
    private TextView lastServiceText;
    private TextView versionText;
    private TextView levelText;
    private TextView pointsText;
    private TextView nextLevelText;
    private TextView experienceText;
    private ProgressBar xpBar;

    private Button upgradeButton;

    private RatingBar ratingBar;

    void applySummary(JSONObject driverSummary) {
        // The version label is fixed text. The upgrade button appears only when the server reports
        // an app_version that differs from that text, for example "1.2.0" against "1.1.9".
        this.versionText.setText("1.1.9");

        // Any JSONException ends the block silently, so fields after the failing one keep their
        // previous text.
        try {
            if (driverSummary.has("app_version") &&
                    !"1.1.9".equals(driverSummary.getString("app_version"))) {
                this.upgradeButton.setVisibility(View.VISIBLE);
            }

            // avg_rating arrives as text and is parsed to a float, so "4.5" gives 4.5 stars. With
            // no rating, the bar is hidden rather than showing zero.
            if (driverSummary.has("avg_rating"))
                this.ratingBar.setRating(Float.parseFloat(driverSummary.getString("avg_rating")));
            else
                this.ratingBar.setVisibility(View.GONE);

            // Each remaining field is set only when its key exists, so an absent key leaves the
            // view's earlier text unchanged.
            if (driverSummary.has("name"))
                this.nameText.setText(driverSummary.getString("name"));

            if (driverSummary.has("device"))
                this.deviceText.setText(driverSummary.getString("device"));

            if (driverSummary.has("completed"))
                this.completedText.setText(driverSummary.getString("completed"));

            // The server's "canceled" count fills rejectedText, while "canceled_by_client" fills
            // canceledText.
            if (driverSummary.has("canceled"))
                this.rejectedText.setText(driverSummary.getString("canceled"));

            if (driverSummary.has("canceled_by_client"))
                this.canceledText.setText(driverSummary.getString("canceled_by_client"));

            if (driverSummary.has("last_service")) {
                this.lastServiceText.setText(driverSummary.getString("last_service"));
            }
        } catch (JSONException e) {}
    }

    void applyGamificationProfile(JSONObject gamificationProfile) {
        this.versionText.setText("1.1.9");

        try {
            if (gamificationProfile.has("next_level"))
                this.nextLevelText.setText(gamificationProfile.getString("next_level"));
            if (gamificationProfile.has("actual_experience_points")) {
                // Experience reads "actual/next xp", so 120 and 200 give "120/200 xp".
                // next_experience_points must be present whenever actual_experience_points is, or
                // the exception skips every field after it.
                this.experienceText.setText(
                        gamificationProfile.getString("actual_experience_points") +
                                "/" +
                                gamificationProfile.getString("next_experience_points") + " xp"
                );
                // progress_percentage is a fraction scaled to 0–100 and truncated by the cast, so
                // 0.657 becomes 65.7 and then 65.
                double progress = gamificationProfile.getDouble("progress_percentage") * 100;
                this.xpBar.setProgress((int) progress);
            }
            if (gamificationProfile.has("redeemable_points"))
                this.pointsText.setText(gamificationProfile.getString("redeemable_points"));
            if (gamificationProfile.has("actual_level"))
                this.levelText.setText(gamificationProfile.getString("actual_level"));
        } catch (JSONException e) {}
    }

    private void loadPicture() {
        // The picture is fetched in the background only when the session holds a "picture" value,
        // which must be a String for the cast.
        if (this.userData.get("picture") != null) {
            ImageView imageView = this.findViewById(Ids.profile_driverPicture);
            new ImageLoadTask(imageView).execute((String) this.userData.get("picture"));
        }
    }

    public void goToMain() {
        this.startActivity(new Intent(this.getApplicationContext(), MainActivity.class));
        this.finish();
    }

    public void bindViews() {
        this.nameText = this.findViewById(Ids.textName);
        this.deviceText = this.findViewById(Ids.textDevice);
        this.completedText = this.findViewById(Ids.textServicesCompleted);
        this.rejectedText = this.findViewById(Ids.textServicesRejected);
        this.canceledText = this.findViewById(Ids.textServicesCanceled);
        this.lastServiceText = this.findViewById(Ids.textLastService);
        this.versionText = this.findViewById(Ids.txtappVersion);
        this.levelText = this.findViewById(Ids.textLevel);
        this.nextLevelText = this.findViewById(Ids.textNextLevel);
        this.experienceText = this.findViewById(Ids.textExperience);
        this.pointsText = this.findViewById(Ids.textPoints);
        this.upgradeButton = this.findViewById(Ids.buttonUpgrade);
        this.ratingBar = this.findViewById(Ids.avgServicesRates);
        this.xpBar = this.findViewById(Ids.progressBarXp);
    }

    public void loadSummary() {
        // Shown here and hidden by ProfileSummaryListener; the gamification request that follows
        // does not show it.
        this.loadingDialog.showProgress(this.getString(Strings.wait_a_moment));

        HttpTask request = new HttpTask(
                "https://dispatch.example/v1/drivers/" + this.userData.get("_id"),
                "GET",
                new ProfileSummaryListener(this)
        );

        // Credentials come from the session map, and the user id is sent both in the path and as a
        // parameter.
        request.setCredentials(this.userData);
        request.addParam("user_id", (String) this.userData.get("_id"));
        request.addParam("option", "summary");
        request.execute();
    }

    public void loadGamification() {
        // Started by ProfileSummaryListener after a successful summary; it shows no progress
        // dialog of its own.
        HttpTask request = new HttpTask(
                "https://dispatch.example/v1/gamification/" + this.userData.get("_id"),
                "GET",
                new ProfileGamificationListener(this)
        );

        request.setCredentials(this.userData);
        request.addParam("option", "get-profile");
        request.execute();
    }

    @Override
    public void onBackPressed() {
        this.goToMain();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_profile);

        this.sessionStore = new SessionStore(this.getApplicationContext());
        // The redirect is requested first, and setup runs only while logged in. loadingDialog must
        // exist before loadSummary, and the views must be bound before any reply is applied.
        this.sessionStore.redirectIfLoggedOut();

        if (this.sessionStore.isLoggedIn()) {
            this.userData = this.sessionStore.getSession();
            this.loadingDialog = new SoundAlerter(this);
            this.bindViews();
            this.loadSummary();
            this.loadPicture();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(Layouts.settings, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.goToMain();
        } else if (id == Ids.itemRefresh) {
            // Refresh reruns the summary, which on success also fetches the gamification data
            // again.
            this.loadSummary();
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("UnusedDeclaration")
    public void openAppStore(View v) {
        String appPackageName = this.getString(Strings.package_app);

        // The store app's market link is tried first; if no activity can handle it, the web store
        // page opens instead.
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            this.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}

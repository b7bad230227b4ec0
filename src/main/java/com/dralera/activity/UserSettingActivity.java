/*
 * Settings screen with a close icon, three tappable rows (rate, share, log out) and a switch whose
 * state is saved as the string "TRUE" or "FALSE" under "receivenotification". onCreate shows the
 * installed version name and sets the switch from the stored value. After that, every toggle
 * writes the value straight back, with no separate save step.
 */
package com.dralera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dralera.R;
import com.dralera.fonts.Textview_Proximanova_Content;
import com.dralera.utils.Utils;

public class UserSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Switch notification_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        RelativeLayout deleteIcon = findViewById(R.id.deleteIcon);
        deleteIcon.setOnClickListener(this);

        LinearLayout rating_layout = findViewById(R.id.rating_layout);
        rating_layout.setOnClickListener(this);

        LinearLayout share_layout = findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);

        LinearLayout logout_layout = findViewById(R.id.logout_layout);
        logout_layout.setOnClickListener(this);

        notification_mode = findViewById(R.id.notification_mode);
        notification_mode.setOnCheckedChangeListener(this);

        // If the package lookup fails, the version text stays empty.
        String pkgName = getPackageName();
        String versionName = "";

        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(pkgName, 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }

        String receive_notification = Utils.getStoredString(UserSettingActivity.this, "receivenotification");

        // Only the exact string "TRUE" checks the switch; null, empty, "FALSE" or any other value
        // leaves it off. Because the listener is already attached, a setChecked call that changes
        // the state runs onCheckedChanged and stores the same value again.
        if (receive_notification != null && receive_notification.length() > 0 && receive_notification.contentEquals("TRUE"))
            notification_mode.setChecked(true);
        else
            notification_mode.setChecked(false);

        Textview_Proximanova_Content txt_vesrion = findViewById(R.id.txt_vesrion);
        txt_vesrion.setText(versionName);

    }

    /**
     * Runs on every switch change, including one caused by onCreate, and persists the new state at
     * once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.notification_mode:
                if (isChecked) {
                    Utils.setStoredString(UserSettingActivity.this, "receivenotification", "TRUE");
                } else {
                    Utils.setStoredString(UserSettingActivity.this, "receivenotification", "FALSE");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deleteIcon:
                finish();
                break;

            case R.id.rating_layout:
                launchMarket();
                break;

            case R.id.share_layout:
                openShareScreen();
                break;

            case R.id.logout_layout:
                removeAllInfo();
                break;

        }
    }

    /**
     * Clears stored preferences through Utils and confirms with a long toast; this screen is not
     * finished here.
     */
    private void removeAllInfo() {
        Utils.clearSharedPreferences(UserSettingActivity.this);
        Toast.makeText(UserSettingActivity.this, "You are successfully logged out!",Toast.LENGTH_LONG).show();
    }

    /**
     * Opens the store page for this app's own package id through a market: URI. When no installed
     * app handles that scheme, startActivity throws ActivityNotFoundException and a short toast is
     * shown instead.
     */
    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(UserSettingActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers the recommendation text through the system chooser as plain text. Any exception is
     * caught and ignored, so a failure shows nothing.
     */
    private void openShareScreen() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "Hindi Khabar");
            String sAux = "\nLet me recommend you this application\n\n";
            // The package name is written out rather than taken from getPackageName, so the link
            // always points to com.dralera.
            sAux = sAux + "https://play.google.com/store/apps/details?id=" + "com.dralera" + "\n\n";
            i.putExtra(Intent.EXTRA_TEXT, sAux);
            startActivity(Intent.createChooser(i, "choose one"));
        } catch (Exception e) {
        }
    }
}

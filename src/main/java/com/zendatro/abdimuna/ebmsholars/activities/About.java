/*
 * Builds the screen in code as one TextView showing the app-name string and the installed
 * package's version name, with no layout resource.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendatro.ebmscholars.R;

/**
 * Shows the app's name and installed version.
 */
public class About extends AppCompatActivity {
    public TextView aboutView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts empty so that, if the package lookup fails, the label still shows with nothing
        // after "Version ".
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Kept in a public field so tests can read the shown text.
        aboutView = new TextView(this);
        aboutView.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(aboutView);
    }
}

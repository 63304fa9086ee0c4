/*
 * Builds a script-enabled WebView in code, reads the stored video id from private preferences, and
 * loads that video's embed page with autoplay requested.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video that SubscriptionStatus stored under "selectedVideoID" in "videoPrefs", through
 * the video's embed address.
 */
public class MunYoutubePlayer extends AppCompatActivity {
    public WebView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playerView = new WebView(this);
        // Set before any page loads, since the embed page is driven by script.
        playerView.getSettings().setJavaScriptEnabled(true);
        setContentView(playerView);
        String videoID = getSharedPreferences("videoPrefs", MODE_PRIVATE).getString("selectedVideoID", "");
        playerView.loadUrl("https://www.youtube.com/embed/" + videoID + "?autoplay=1");
    }
}

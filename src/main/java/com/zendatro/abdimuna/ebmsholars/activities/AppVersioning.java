/*
 * Shows an update message taken from the launching Intent's "update_message" extra and, when
 * asked, opens the app's store listing.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendatro.ebmscholars.R;

public class AppVersioning extends AppCompatActivity {
    public TextView messageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_versioning);
        messageView = findViewById(R.id.messageTextView);
        Bundle extras = getIntent().getExtras();
        String message = extras.getString("update_message");
        messageView.setText(message);
    }

    /**
     * Sends an ACTION_VIEW intent for the fixed store URL, so the system opens it in whichever app
     * handles that link; the view argument is unused.
     */
    public void updateContent(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.learningapp")));
    }
}

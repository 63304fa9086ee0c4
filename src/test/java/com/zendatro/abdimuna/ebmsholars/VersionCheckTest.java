package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.zendatro.abdimuna.ebmsholars.activities.AppVersioning;
import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VersionCheckTest extends AppTestBase {

    @Test
    public void anOutdatedVersionOpensTheUpdateScreenWithTheServersMessage() throws Exception {
        acceptTerms();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent update = awaitStartedActivity();
        assertTrue(main.isFinishing());

        AppVersioning screen = Robolectric.buildActivity(AppVersioning.class, update).setup().get();
        assertEquals("Version 0.9 is no longer supported, please update to 1.0 or newer", screen.messageView.getText().toString());
        ((ViewGroup) screen.messageView.getParent()).getChildAt(1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.learningapp", store.getDataString());
    }
}

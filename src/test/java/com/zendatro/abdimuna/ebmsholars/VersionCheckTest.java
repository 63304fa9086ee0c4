/*
 * Tests the version check from both ends. One test lowers the installed version, lets MainActivity
 * start, and follows the Intent it launches into AppVersioning to read its message and press its
 * button. The other catches the ResponseListener that AppVersionChecker passes to RequestBuilder
 * and answers it by hand.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.zendatro.abdimuna.ebmsholars.activities.AppVersioning;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.data.AppVersionChecker;
import app.network.RequestBuilder;
import app.network.ResponseListener;

public class VersionCheckTest extends AppTestBase {

    @Test
    public void anOutdatedVersionOpensTheUpdateScreenWithTheServersMessage() throws Exception {
        acceptTerms();
        // Robolectric's package info is changed before MainActivity is built, so anything the
        // activity reads during setup sees 0.9.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent update = awaitStartedActivity();
        // Sending the user on to the update screen must also finish MainActivity.
        assertTrue(main.isFinishing());

        AppVersioning screen = Robolectric.buildActivity(AppVersioning.class, update).setup().get();
        // Backend's get_apps_status.json answer builds this text: 0.9 against an oldest version of
        // 1.0 compares 0 with 1 first, gives -1, so status is false and this wording is chosen.
        assertEquals("Version 0.9 is no longer supported, please update to 1.0 or newer", screen.messageView.getText().toString());
        ((ViewGroup) screen.messageView.getParent()).getChildAt(1).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.learningapp", store.getDataString());
    }

    @Test
    public void aSuccessWithAnEmptyResultKeepsTheUserWhereTheyAre() throws Exception {
        ResponseListener[] answer = new ResponseListener[1];
        new AppVersionChecker(app, new RequestBuilder() {
            @Override
            public JsonObjectRequest buildAppVersionRequest(String phone, String version, String url, ResponseListener listener) {
                // Keeping the listener lets the test deliver a reply itself instead of waiting for
                // the network.
                answer[0] = listener;
                return super.buildAppVersionRequest(phone, version, url, listener);
            }
        }).checkAppVersion("", "1.0", "https://app-backend.example/api/v1/get_apps_status.json");
        // The reply has the shape Backend gives, success plus a result array, but with no entry to
        // read a status from.
        answer[0].onResponse(new JSONObject("{\"success\": true, \"result\": []}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Drives MainActivity's menu for a user with accepted terms and a stored phone and code, checking
 * logout, About, re-login and top-up.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zendatro.abdimuna.ebmsholars.activities.About;
import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;
import com.zendatro.ebmscholars.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import app.data.DatabaseManager;
import app.data.SubscriptionPlan;

public class MenuTest extends AppTestBase {
    public MainActivity main;
    public DatabaseManager db;

    @Before
    public void startSignedIn() {
        // Both must be written before buildActivity, as the screen reads them at creation.
        acceptTerms();
        signIn("255712345678", "AC7731");
        db = new DatabaseManager(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void logoutAsksThenClearsTheSession() {
        shadowOf(main).clickMenuItem(R.id.action_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Je unataka kutoka?", shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm click before the checks.
        shadowOf(main.getMainLooper()).idle();

        // The test expects getFirstValue to return "" once the user row is gone.
        assertEquals("", db.getFirstValue("phone", "user_info"));
        // Logout removes the terms key, not just sets it false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("termsAndCondition"));
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() {
        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(main).getNextStartedActivity();

        About screen = Robolectric.buildActivity(About.class, about).setup().get();
        // The expected text is the test build's app name and version.
        assertEquals("EBM Scholars\nVersion 1.0", screen.aboutView.getText().toString());
    }

    @Test
    public void reLoginClearsTheSessionAndOpensRegistration() {
        shadowOf(main).clickMenuItem(R.id.action_change_relogin);

        assertEquals("", db.getFirstValue("phone", "user_info"));
        // startedActivities drains the queue, so any start since setup counts.
        assertTrue(startedActivities().contains(UserRegistration.class.getName()));
    }

    @Test
    public void topUpListsThePlans() {
        SubscriptionPlan plan = new SubscriptionPlan();
        plan.setName("Mwezi mmoja");
        plan.setPrice(5);
        plan.setMetaData("Price: 5 USD");
        // Exactly one plan in the table gives one row in the dialog's list.
        db.insertSubType(plan, "sub_type_tb");
        shadowOf(main).clickMenuItem(R.id.action_top_up_numbers);

        ListView plans = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.subscriptionListView);
        assertEquals(1, plans.getAdapter().getCount());
    }
}

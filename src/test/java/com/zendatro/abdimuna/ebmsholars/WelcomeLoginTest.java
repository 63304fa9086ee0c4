/*
 * Drives the e-mail login dialog through WelcomeActivity's public fields. send fills the two
 * fields and presses the positive button; the test then runs the services that were started and
 * waits for a new dialog, a toast or a broadcast status. Replies come from Backend's
 * register_user_by_email, which gives 200 for the right password, 201 for a wrong one and 404 for
 * an unknown address. The last test applies send to a UserRegistration screen as well.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;
import com.zendatro.abdimuna.ebmsholars.activities.WelcomeActivity;
import com.zendatro.abdimuna.ebmsholars.services.UserLoginService;
import com.zendatro.ebmscholars.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;
import app.data.UserInfo;

/**
 * The welcome screen's e-mail login, and registration, which reuses it.
 */
public class WelcomeLoginTest extends AppTestBase {

    /**
     * The text goes in exactly as given, so any trimming and checking seen in the tests is done by
     * the app, not here.
     */
    public static void send(WelcomeActivity screen, String email, String password) {
        ((EditText) screen.loginDialog.findViewById(R.id.emailView)).setText(email);
        ((EditText) screen.loginDialog.findViewById(R.id.passwordView)).setText(password);
        screen.loginDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Pressing next is what shows loginDialog; send needs it open.
     */
    public WelcomeActivity openLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.nextButton.performClick();
        return welcome;
    }

    @Test
    public void aGoodLoginIsStoredAndLeadsToTheMainScreen() throws Exception {
        WelcomeActivity welcome = openLogin();
        // The spaces around the address must be gone by the time it is stored, as the user_info
        // assertion below shows.
        send(welcome, " amina@mail.example ", "kilimanjaro");
        // The progress bar is already visible before any service has run.
        assertEquals(View.VISIBLE, welcome.progressBar.getVisibility());
        // The login runs in a started service, so nothing reaches the backend until the test runs
        // it.
        runStartedServices();
        // A newer latest dialog than loginDialog means the reply has been handled; that newer
        // dialog is the success dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != welcome.loginDialog);

        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login Success\nJust remember your password!",
                ((TextView) success.findViewById(R.id.titleTextView)).getText().toString());
        // The address is stored in the phone column; Backend.user likewise accepts an e-mail where
        // a phone is expected.
        assertEquals("amina@mail.example", new DatabaseManager(app).getFirstValue("phone", "user_info"));
        assertEquals("kilimanjaro", new DatabaseManager(app).getFirstValue("code", "user_info"));
        // The terms flag and the MainActivity start are checked only after this confirmation
        // click.
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("termsAndCondition", false));
        assertEquals(Arrays.asList(MainActivity.class.getName()), startedActivities());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aLoginAnswerAfterTheScreenIsClosedIsDropped() throws Exception {
        ActivityController<WelcomeActivity> screen = Robolectric.buildActivity(WelcomeActivity.class).setup();
        screen.get().nextButton.performClick();
        send(screen.get(), "amina@mail.example", "kilimanjaro");
        // The screen is destroyed after the request is queued but before its service runs, so the
        // reply arrives with no live screen.
        screen.pause().stop().destroy();
        // Listening starts before the service runs so the status is not missed; it only marks that
        // the reply came back.
        List<String> statuses = listen("mobiieUserRegistrationNotification");
        runStartedServices();
        await(() -> !statuses.isEmpty());
        // No dialog was shown for the late reply: the latest is still the login dialog from before
        // the screen was destroyed.
        assertSame(screen.get().loginDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void emptyOrBadInputIsRefusedWithAMessage() {
        WelcomeActivity welcome = openLogin();
        // An empty address and a malformed address give different toasts, Invalid email address
        // versus Invalid email.
        send(welcome, "", "kilimanjaro");
        assertEquals("Invalid email address", ShadowToast.getTextOfLatestToast());
        send(welcome, "amina@mail.example", "");
        assertEquals("Enter password", ShadowToast.getTextOfLatestToast());
        send(welcome, "amina-at-mail", "kilimanjaro");
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        // None of the three refused attempts started a service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aWrongPasswordOrNoServerKeepsTheDialogWithAMessage() throws Exception {
        WelcomeActivity welcome = openLogin();
        // A known address with the wrong password gets 201 from Backend, shown as Invalid
        // password.
        send(welcome, "amina@mail.example", "arusha");
        runStartedServices();
        await(() -> "Invalid password".equals(ShadowToast.getTextOfLatestToast()));

        // With the backend stopped the request cannot be answered; the exact error toast is
        // expected, and the dialog must stay usable afterwards.
        stopBackend();
        send(welcome, "amina@mail.example", "kilimanjaro");
        runStartedServices();
        await(() -> "Network error, 9091".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(welcome.loginDialog.isShowing());
        // After either failure the progress bar is hidden again.
        assertEquals(View.GONE, welcome.progressBar.getVisibility());
    }

    @Test
    public void theLoginServiceReportsUnknownAddressesAndRepliesWithoutAStatus() throws Exception {
        List<String> statuses = listen("mobiieUserRegistrationNotification");
        UserInfo unknown = new UserInfo();
        unknown.setPhone("nobody@mail.example");
        unknown.setCode("secret");
        // The service is run directly with a UserInfo extra and no screen; Backend answers 404 for
        // an address it does not know, reported as invalidEmailAddress.
        runService(new Intent(app, UserLoginService.class).putExtra("userRegistrationData", unknown));
        await(() -> statuses.size() == 1);
        // An empty UserInfo must be reported as Data Error. If an empty email or password reaches
        // Backend, field throws, and handle replies with only an error field and no status.
        runService(new Intent(app, UserLoginService.class).putExtra("userRegistrationData", new UserInfo()));
        await(() -> statuses.size() == 2);

        // The statuses arrive in the order the two services were run.
        assertEquals(Arrays.asList("invalidEmailAddress", "Data Error"), statuses);
    }

    @Test
    public void thePolicyTextOpensTheLicence() {
        // Only setup runs, without pressing next, so the policy link is clicked on the bare
        // welcome screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.policyTextView.performClick();

        Intent licence = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, licence.getAction());
        assertEquals("https://site.example/simgazeti_lic.txt", licence.getDataString());
    }

    @Test
    public void registrationSendsTheDetailsAndTheMainScreenStoresTheNewUser() throws Exception {
        acceptTerms();
        signIn("255712345678", "AC7731");
        DatabaseManager db = new DatabaseManager(app);
        // MainActivity is built and its services run before registration starts, so the registered
        // address is found in user_info afterwards in place of the signed-in phone.
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedServices();

        UserRegistration registration = Robolectric.buildActivity(UserRegistration.class).setup().get();
        send(registration, "juma@mail.example", "serengeti");
        // Listening starts after send but before the services run, because the status only comes
        // once they run.
        List<String> statuses = listen("mobiieUserRegistrationNotification");
        runStartedServices();
        await(() -> !statuses.isEmpty());

        // A successful registration broadcasts exactly one status, Finished.
        assertEquals(Arrays.asList("Finished"), statuses);
        assertEquals("juma@mail.example", db.getFirstValue("phone", "user_info"));
        assertEquals("serengeti", db.getFirstValue("code", "user_info"));
    }
}

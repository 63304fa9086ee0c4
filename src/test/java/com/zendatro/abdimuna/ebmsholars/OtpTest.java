/*
 * Signs in with code AC0000, opens MainActivity and shows its OTP dialog, then checks each answer
 * against the Backend. The right OTP stores AC7731 and shows success, a wrong one shows the
 * refusal, an empty one is caught before sending, and a stopped server gives the network message.
 * "Get new OTP" resets the session, and an answer after the screen is destroyed opens nothing.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;

/**
 * The OTP dialog that a wrong access code opens, as MainActivity shows it.
 */
public class OtpTest extends AppTestBase {
    public ActivityController<MainActivity> screen;
    public MainActivity main;
    public DatabaseManager db;

    @Before
    public void openTheOtpDialog() {
        acceptTerms();
        signIn("255712345678", "AC0000");
        db = new DatabaseManager(app);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        // Shown directly rather than through a lesson tap.
        main.showOtpDialog("", main);
    }

    /**
     * Sets the dialog's EditText, clicks the button, then idles the looper so the click's posted
     * work runs.
     */
    public void press(int button, String otp) {
        ((EditText) shadowOf(main.otpDialog).getView()).setText(otp);
        main.otpDialog.getButton(button).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /** What a lesson tap with a wrong code sends to open the OTP dialog. */
    public void tapALessonWithAWrongCode() {
        // The local broadcast that a lesson tap with a wrong code sends.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("show_code_token_alert_notification")
                .putExtra("localNotificationStatus", "Finished"));
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void theRightOtpStoresTheAccessCodeAndOpensThePlans() throws Exception {
        AlertDialog otpDialog = main.otpDialog;
        press(DialogInterface.BUTTON_POSITIVE, "4821");
        // A different latest dialog means the reply came and the plans dialog opened.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != otpDialog);

        // The server's code replaces AC0000 while the phone stays.
        assertEquals("AC7731", db.getFirstValue("code", "user_info"));
        assertEquals("255712345678", db.getFirstValue("phone", "user_info"));
        assertFalse(otpDialog.isShowing());
        assertEquals("Imefanikiwa, Sasa unaweza kujiunga, kununua au kupakua, USIWEKE CODE kwani imeshakubali automatically",
                ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After a success, a later lesson tap must show no toast at all.
        tapALessonWithAWrongCode();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void aWrongOtpIsRefusedWithAMessage() throws Exception {
        press(DialogInterface.BUTTON_POSITIVE, "1111");
        await(() -> "Kodi namba si sahihi, tafadhali cheki!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AC0000", db.getFirstValue("code", "user_info"));
    }

    @Test
    public void aSecondWrongOtpIsAnsweredOnceAndALaterLessonTapShowsNoSuccess() throws Exception {
        press(DialogInterface.BUTTON_POSITIVE, "1111");
        await(() -> "Kodi namba si sahihi, tafadhali cheki!".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        main.showOtpDialog("", main);
        press(DialogInterface.BUTTON_POSITIVE, "2222");
        await(() -> ShadowToast.shownToastCount() > 0);
        tapALessonWithAWrongCode();
        // The second answer gave one toast and the tap added none, so the count stays at 1.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Kodi namba si sahihi, tafadhali cheki!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOtpAnswerAfterTheScreenIsGoneOpensNoDialog() throws Exception {
        AlertDialog otpDialog = main.otpDialog;
        // Listening on the answer's action tells the test when the reply has arrived.
        List<String> answers = listen("authCodeUserVerificationNotification");
        ((EditText) shadowOf(otpDialog).getView()).setText("4821");
        // Lets the text change settle before the click.
        shadowOf(main.getMainLooper()).idle();
        otpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the click runs: the screen goes before the answer can arrive.
        shadowOf(main.getMainLooper()).runOneTask();
        // Destroyed between the click and the reply.
        screen.destroy();
        await(() -> !answers.isEmpty());
        // The OTP dialog is still the latest, so the reply opened no plans dialog.
        assertSame(otpDialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void anEmptyOtpIsNotSent() {
        press(DialogInterface.BUTTON_POSITIVE, "");
        // No await is needed, as the empty input is refused before any request.
        assertEquals("Hakuna kodi namba iliyoingizwa", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerDownTheOtpShowsANetworkError() throws Exception {
        // Stopped before the press, so the request finds no server.
        stopBackend();
        press(DialogInterface.BUTTON_POSITIVE, "4821");
        await(() -> "Kuna tatizo la internet, au jaribu ku-refresh BRIGHTPATH App".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getNewOtpResetsTheSessionAndOpensRegistration() {
        // The neutral button is "Get new OTP"; its text is not read.
        press(DialogInterface.BUTTON_NEUTRAL, "");
        assertEquals("", db.getFirstValue("phone", "user_info"));
        assertTrue(startedActivities().contains(UserRegistration.class.getName()));
    }
}

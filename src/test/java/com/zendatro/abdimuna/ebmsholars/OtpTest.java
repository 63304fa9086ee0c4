package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;

/**
 * The OTP dialog that a wrong access code opens, as MainActivity shows it.
 */
public class OtpTest extends AppTestBase {
    public MainActivity main;
    public DatabaseManager db;

    @Before
    public void openTheOtpDialog() {
        acceptTerms();
        signIn("255712345678", "AC0000");
        db = new DatabaseManager(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showOtpDialog("", main);
    }

    public void press(int button, String otp) {
        ((EditText) shadowOf(main.otpDialog).getView()).setText(otp);
        main.otpDialog.getButton(button).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    @Test
    public void theRightOtpStoresTheAccessCodeAndOpensThePlans() throws Exception {
        AlertDialog otpDialog = main.otpDialog;
        press(DialogInterface.BUTTON_POSITIVE, "4821");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != otpDialog);

        assertEquals("AC7731", db.getFirstValue("code", "user_info"));
        assertEquals("255712345678", db.getFirstValue("phone", "user_info"));
        assertFalse(otpDialog.isShowing());
        assertEquals("Imefanikiwa, Sasa unaweza kujiunga, kununua au kupakua, USIWEKE CODE kwani imeshakubali automatically",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongOtpIsRefusedWithAMessage() throws Exception {
        press(DialogInterface.BUTTON_POSITIVE, "1111");
        await(() -> "Kodi namba si sahihi, tafadhali cheki!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("AC0000", db.getFirstValue("code", "user_info"));
    }

    @Test
    public void anEmptyOtpIsNotSent() {
        press(DialogInterface.BUTTON_POSITIVE, "");
        assertEquals("Hakuna kodi namba iliyoingizwa", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withTheServerDownTheOtpShowsANetworkError() throws Exception {
        stopBackend();
        press(DialogInterface.BUTTON_POSITIVE, "4821");
        await(() -> "Kuna tatizo la internet, au jaribu ku-refresh BRIGHTPATH App".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void getNewOtpResetsTheSessionAndOpensRegistration() {
        press(DialogInterface.BUTTON_NEUTRAL, "");
        assertEquals("", db.getFirstValue("phone", "user_info"));
        assertTrue(startedActivities().contains(UserRegistration.class.getName()));
    }
}

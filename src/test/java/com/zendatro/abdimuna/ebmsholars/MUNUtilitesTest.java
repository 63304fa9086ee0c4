/*
 * Checks the e-mail and phone rules in MUNUtilites against accepted and rejected samples.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MUNUtilitesTest {

    @Test
    public void emailRule() {
        assertTrue(MUNUtilites.isValidEmail("amina@mail.example"));
        assertFalse(MUNUtilites.isValidEmail("amina@"));
        assertFalse(MUNUtilites.isValidEmail("amina mail.example"));
        assertFalse(MUNUtilites.isValidEmail(null));
    }

    @Test
    public void phoneRuleTakesTanzanianMobilesInOneForm() {
        // Three input forms of one number all normalise to the same result.
        for (String phone : new String[]{"0712345678", "+255 712 345 678", "255712-345-678"}) {
            assertEquals("255712345678", MUNUtilites.validatePhoneNumber(RuntimeEnvironment.getApplication(), phone));
        }
        // A 6 after the prefix is accepted as well as 7.
        assertEquals("255612345678", MUNUtilites.validatePhoneNumber(RuntimeEnvironment.getApplication(), "0612345678"));
        // Rejected: eight digits after "07" instead of nine, ten digits, an 8 after the prefix,
        // the 254 prefix, an empty string, and a letter.
        for (String phone : new String[]{"071234567", "07123456789", "0812345678", "254712345678", "", "07x2345678"}) {
            assertEquals(phone, "Invalid", MUNUtilites.validatePhoneNumber(RuntimeEnvironment.getApplication(), phone));
        }
    }
}

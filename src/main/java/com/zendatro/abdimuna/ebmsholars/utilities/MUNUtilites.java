/*
 * Stateless static helpers: a named-animation runner, e-mail and phone checks, and an amount kept
 * in the private "paymentPrefs" file between the payment steps.
 */
package com.zendatro.abdimuna.ebmsholars.utilities;

import android.content.Context;
import android.util.Patterns;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers shared by the login and payment screens.
 */
public class MUNUtilites {

    /**
     * Plays the named animation ("shake", "fadeIn", ...) on the view the given number of times.
     */
    public static void animate(View view, int times, String animation) {
        // Only the first letter is upper-cased, so "fadeIn" becomes FadeIn; a name with no
        // matching constant makes valueOf throw IllegalArgumentException.
        Techniques technique = Techniques.valueOf(animation.substring(0, 1).toUpperCase() + animation.substring(1));
        // repeat counts extra plays, hence times − 1: times = 3 gives one play and two repeats of
        // 500 ms each.
        YoYo.with(technique).duration(500).repeat(times - 1).playOn(view);
    }

    public static boolean isValidEmail(String email) {
        // The null check comes first, since the matcher cannot take null.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Takes a Tanzanian mobile number as +255…, 255… or 0… (spaces and dashes allowed) and returns
     * it as 255 followed by its nine digits, the form the payment server takes, or "Invalid".
     */
    public static String validatePhoneNumber(Context context, String phone) {
        // Spaces and dashes go first and the whole string must match: "+255 712 345 678" becomes
        // "+255712345678", group 1 is "712345678", and the result is "255712345678". After the
        // prefix, 6 or 7 must be followed by exactly eight digits.
        Matcher matcher = Pattern.compile("(?:\\+?255|0)([67]\\d{8})").matcher(phone.replaceAll("[\\s-]", ""));
        return matcher.matches() ? "255" + matcher.group(1) : "Invalid";
    }

    /**
     * Keeps the amount of the card payment in progress, which is reported to the server once the
     * payment sheet completes.
     */
    public static void setConvertedAmount(Context context, String amount) {
        context.getSharedPreferences("paymentPrefs", Context.MODE_PRIVATE).edit().putString("convertedAmount", amount).apply();
    }

    public static String getPaymentInfo(Context context) {
        // Returns "" when no amount has been stored.
        return context.getSharedPreferences("paymentPrefs", Context.MODE_PRIVATE).getString("convertedAmount", "");
    }
}

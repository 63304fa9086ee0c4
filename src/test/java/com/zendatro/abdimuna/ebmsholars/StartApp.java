/*
 * Prints a text snapshot of the app's first screens. It shows MainActivity's toolbar title and tab
 * titles, then the result of the lesson sync MainActivity started. Listening starts and the
 * services run before the row count is read, so the count reflects a finished sync. If
 * MainActivity started another activity, that screen is built by reflection from the recorded
 * intent and every visible non-empty text in it is printed.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.data.DatabaseManager;

/**
 * The README's start command: the app as Robolectric hosts it, from EbmScholarsApp and the launcher
 * MainActivity, with the backend stand-in up, printing what the screens show. -Dterms=accepted
 * starts it as after the welcome screen's terms were accepted. Not a test: surefire runs it only
 * when named.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        if ("accepted".equals(System.getProperty("terms"))) {
            acceptTerms();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            tabs.add(main.tabLayout.getTabAt(i).getText().toString());
        }
        System.out.println("\n" + app.getClass().getSimpleName() + " started " + main.getClass().getSimpleName());
        System.out.println("Toolbar: " + main.getSupportActionBar().getTitle());
        System.out.println("Tabs: " + String.join(" | ", tabs));

        // Read before the services run; it is null once terms are accepted, which skips the
        // first-run block below.
        Intent welcome = shadowOf(app).getNextStartedActivity();
        List<String> lessons = listen("immigrationLocalNotification");
        runStartedServices();
        await(() -> !lessons.isEmpty());
        DatabaseManager db = new DatabaseManager(app);
        System.out.println("Lesson sync: " + lessons.get(0) + ", tab 1 holds "
                + db.getItems("general_categories_tb", "1").size() + " lesson(s)");
        if (welcome != null) {
            // Built from the recorded class name, so whichever screen was started can be shown,
            // not only the welcome screen.
            Activity screen = Robolectric.buildActivity(Class.forName(welcome.getComponent().getClassName())
                    .asSubclass(Activity.class), welcome).setup().get();
            System.out.println("First run, so on top: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
        }
        System.out.println();
    }

    /**
     * Depth-first walk of the view tree. Buttons and edit fields are TextViews, so their labels
     * print too; a TextView with empty text is skipped, since it is not a ViewGroup either.
     */
    public static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

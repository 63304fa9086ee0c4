/*
 * Checks what a first start sets up without any user action. Notification channels exist before
 * any activity is built; MainActivity then shows its toolbar and the eight tab titles, with one
 * fragment class per tab in the same order. It starts the sync services and opens WelcomeActivity.
 * Once the terms have been accepted, no activity is started at all.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.WelcomeActivity;
import com.zendatro.abdimuna.ebmsholars.services.AuthKyService;
import com.zendatro.abdimuna.ebmsholars.services.GeneralEbmContentService;
import com.zendatro.abdimuna.ebmsholars.services.SubscriptionTypeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.tabs.books.BooksFragment;
import app.tabs.entrepreneurship.EntrepreneurshipFragment;
import app.tabs.greencard.GreenCardFragment;
import app.tabs.immigration.ImmigrationTipsFragment;
import app.tabs.jobs.JobsFragment;
import app.tabs.scholarships.ScholarshipsFragment;
import app.tabs.swahili.SwahiliFragment;
import app.tabs.volunteering.VolunteeringFragment;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheEightTabsAndOpensTheWelcomeScreen() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Checked before MainActivity is built, so the five channels come from application
        // start-up, not from the activity.
        assertEquals(5, notifications.getNotificationChannels().size());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Same instance, not merely an equal view: the field holds the toolbar inflated into the
        // layout.
        assertSame(main.toolbar, main.findViewById(com.zendatro.ebmscholars.R.id.toolbar));
        assertEquals("EBM Scholars", main.getSupportActionBar().getTitle());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            titles.add(main.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("Immigration tips", "Swahili", "Scholarships", "Volunteering & Internships",
                "Green Card", "Jobs", "Books", "Entrepreneurship"), titles);
        List<Class<?>> pages = new ArrayList<>();
        // Read straight from the adapter, so the list order must match the tab titles one to one.
        for (Object fragment : ((MainActivity.TabPagerAdapter) main.viewPager.getAdapter()).fragments) {
            pages.add(fragment.getClass());
        }
        assertEquals(Arrays.asList(ImmigrationTipsFragment.class, SwahiliFragment.class, ScholarshipsFragment.class,
                VolunteeringFragment.class, GreenCardFragment.class, JobsFragment.class, BooksFragment.class,
                EntrepreneurshipFragment.class), pages);

        List<String> services = new ArrayList<>();
        // Drains every recorded service start; only the first three are compared, so later starts
        // do not fail the check.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(service.getComponent().getClassName());
        }
        // Order matters: key sync first, then plans, then lessons.
        assertEquals(Arrays.asList(AuthKyService.class.getName(), SubscriptionTypeService.class.getName(),
                GeneralEbmContentService.class.getName()), services.subList(0, 3));
        // With no terms accepted, the first activity MainActivity starts is the welcome screen.
        assertEquals(WelcomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceTermsAreAcceptedTheWelcomeScreenStaysClosed() {
        acceptTerms();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // No activity of any kind is started, not just no WelcomeActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

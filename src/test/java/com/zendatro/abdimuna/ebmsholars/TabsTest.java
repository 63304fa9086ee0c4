/*
 * Checks the lesson tabs over data synced once per test. The @Before hook accepts the terms, runs
 * the lesson sync, waits for its status and only then builds MainActivity, so every tab's list is
 * filled from stored rows. tab switches the ViewPager and idles the looper so the fragment view
 * exists before its list is looked up. tapFirstLessonAs optionally signs in, then clicks the first
 * card's title on the first tab to start the subscription check. The tap tests read the outcome
 * from the next started activity, the OTP dialog, the plan dialog or a toast.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;
import com.zendatro.abdimuna.ebmsholars.activities.MunYoutubePlayer;
import com.zendatro.abdimuna.ebmsholars.activities.UserRegistration;
import com.zendatro.abdimuna.ebmsholars.services.GeneralEbmContentService;
import com.zendatro.ebmscholars.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseManager;
import app.network.BitmapCache;
import app.network.RequestQueueManager;

/**
 * The eight tabs over the synced lessons, and a lesson's tap through the subscription check. The
 * screen is tall enough to show every card of a tab.
 */
@Config(qualifiers = "h1000dp")
public class TabsTest extends AppTestBase {
    /**
     * Reassigned by the recycling test, which builds a new MainActivity after changing the data.
     */
    public MainActivity main;

    @Before
    public void syncLessonsThenStart() throws Exception {
        // Terms are accepted first so MainActivity does not open the welcome screen over the tabs.
        acceptTerms();
        List<String> statuses = listen("immigrationLocalNotification");
        runService(new Intent(app, GeneralEbmContentService.class));
        await(() -> !statuses.isEmpty());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public RecyclerView tab(int position) {
        main.viewPager.setCurrentItem(position);
        // Idling lets the ViewPager attach and lay out the selected fragment before getView is
        // read.
        shadowOf(main.getMainLooper()).idle();
        MainActivity.TabPagerAdapter adapter = (MainActivity.TabPagerAdapter) main.viewPager.getAdapter();
        // Every tab's fragment uses the same list id, so the lookup is done inside the selected
        // fragment rather than in the activity.
        return adapter.fragments.get(position).getView().findViewById(R.id.recipeRecycleView);
    }

    public void tapFirstLessonAs(String phone, String code) throws Exception {
        if (phone != null) {
            signIn(phone, code);
        }
        // Always the first card of the first tab, the visa lesson stored under category 1.
        tab(0).getChildAt(0).findViewById(R.id.recipe_title).performClick();
    }

    @Test
    public void eachTabListsItsCategoryWithTitlesAndThumbnails() throws Exception {
        List<List<String>> tabs = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            RecyclerView list = tab(i);
            List<String> titles = new ArrayList<>();
            // Counting laid-out children only works because the tall screen qualifier keeps every
            // card on screen; the assert below catches a card left off screen.
            for (int row = 0; row < list.getChildCount(); row++) {
                titles.add(((TextView) list.getChildAt(row).findViewById(R.id.recipe_title)).getText().toString());
            }
            assertEquals(list.getAdapter().getItemCount(), titles.size());
            tabs.add(titles);
        }
        // A lesson in several categories, such as the visa lesson, appears on each of its tabs,
        // here the first and the third.
        assertEquals(Arrays.asList(
                Arrays.asList("Visa interview questions"),
                Arrays.asList("Salamu na maamkizi"),
                Arrays.asList("Writing a scholarship essay", "Visa interview questions"),
                Arrays.asList("Finding an internship abroad"),
                Arrays.asList("The diversity visa lottery"),
                Arrays.asList("A CV that gets read", "Finding an internship abroad"),
                Arrays.asList("Starting a small business", "Books for IELTS"),
                Arrays.asList("Starting a small business")), tabs);

        ImageView thumbnail = tab(7).getChildAt(0).findViewById(R.id.recipe_thumbnail);
        // Thumbnails load asynchronously, so the check waits for a bitmap; the loaded picture is
        // 64 pixels wide.
        await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    public static ImageView thumbnail(View card) {
        return card.findViewById(R.id.recipe_thumbnail);
    }

    /** Waits for the pictures, letting the clock pass the image loader's batching delay. */
    public static void awaitPictures(ImageView... thumbnails) throws InterruptedException {
        await(() -> {
            // Each poll moves the paused main looper forward 100 ms before checking, so delayed
            // deliveries run even though nothing else advances the clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return Arrays.stream(thumbnails).allMatch(view -> view.getDrawable() instanceof BitmapDrawable);
        });
    }

    @Test
    public void aRecycledCardShowsOnlyItsNewLessonsThumbnail() throws Exception {
        for (int category = 1; category <= 8; category++) {
            // One newer lesson per category, so on every tab card 0 is the newer lesson and card 1
            // an older one.
            new DatabaseManager(app).dbHelper.getWritableDatabase().execSQL("INSERT INTO general_categories_tb (item_category, title, image_url) VALUES (?, 'Newer', ?)",
                    new Object[]{String.valueOf(category), "https://api.example/photos/newer" + category + ".png"});
        }
        BitmapCache cache = new BitmapCache();
        RequestQueueManager queue = RequestQueueManager.getInstance(app);
        // A fresh loader with its own cache lets the check inspect and remove entries; the
        // activity is rebuilt afterwards so its adapters use this loader.
        queue.imageLoader = new ImageLoader(queue.getRequestQueue(), cache);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 8; i++) {
            RecyclerView list = tab(i);
            ImageView older = thumbnail(list.getChildAt(1));
            awaitPictures(thumbnail(list.getChildAt(0)), older);
            String newerPhoto = "https://api.example/photos/newer" + (i + 1) + ".png";
            // Dropping the newer picture from the cache makes the next bind of card 0 fetch it
            // again, leaving a request in flight.
            cache.snapshot().keySet().stream().filter(key -> key.endsWith(newerPhoto)).forEach(cache::remove);

            // A card still loading the newer lesson's picture is rebound to the older lesson.
            RecyclerView.Adapter adapter = list.getAdapter();
            RecyclerView.ViewHolder recycled = adapter.createViewHolder(list, 0), waiting = adapter.createViewHolder(list, 0);
            // Both holders start loading lesson 0's picture; recycled is then rebound to lesson 1
            // before that load ends, which is the case under check.
            adapter.bindViewHolder(recycled, 0);
            adapter.bindViewHolder(waiting, 0);
            adapter.bindViewHolder(recycled, 1);
            // Once waiting has its picture, the newer request has finished, so any late delivery
            // to recycled has already happened.
            awaitPictures(thumbnail(waiting.itemView));
            // recycled must show the very bitmap the older card shows, not the newer picture that
            // arrived after the rebind.
            assertSame(((BitmapDrawable) older.getDrawable()).getBitmap(), ((BitmapDrawable) thumbnail(recycled.itemView).getDrawable()).getBitmap());
        }
    }

    @Test
    public void anUnregisteredTapOpensRegistration() throws Exception {
        tapFirstLessonAs(null, null);
        assertEquals(UserRegistration.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapWithAWrongCodeOpensTheOtpDialog() throws Exception {
        // This code does not match the one the backend holds for this phone, unlike the code used
        // in the subscribed tests.
        tapFirstLessonAs("255712345678", "AC0000");
        await(() -> main.otpDialog != null);
        // The field is set before the dialog is shown, so the looper is idled before isShowing is
        // read.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.otpDialog.isShowing());
        assertEquals("Enter OTP, from SMS", shadowOf(main.otpDialog).getTitle());
    }

    @Test
    public void anExpiredTapOpensThePlanDialog() throws Exception {
        // One plan is inserted directly, so the dialog's list should hold exactly that entry.
        new DatabaseManager(app).dbHelper.getWritableDatabase()
                .execSQL("INSERT INTO sub_type_tb (name, sub_type_id, price, meta_data) VALUES ('Mwezi mmoja', 1, 5, 'Price: 5 USD')");
        tapFirstLessonAs("255765432109", "AC1204");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog plans = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, ((ListView) plans.findViewById(R.id.subscriptionListView)).getAdapter().getCount());
    }

    @Test
    public void aSubscribedTapStoresTheVideoAndPlaysIt() throws Exception {
        // A far-future end date on the backend's user record makes the subscription check pass.
        backend.user("255712345678").addProperty("subscription_end", "2099-12-31");
        tapFirstLessonAs("255712345678", "AC7731");
        Intent player = awaitStartedActivity();

        // The video id is saved to shared preferences before the player opens; the player's URL is
        // built from it, with autoplay on.
        assertEquals("vIsA1nTrv01", app.getSharedPreferences("videoPrefs", 0).getString("selectedVideoID", null));
        MunYoutubePlayer screen = Robolectric.buildActivity(MunYoutubePlayer.class, player).setup().get();
        assertEquals("https://www.youtube.com/embed/vIsA1nTrv01?autoplay=1", shadowOf(screen.playerView).getLastLoadedUrl());
    }

    @Test
    public void aTapWithTheServerDownShowsANetworkError() throws Exception {
        // With the backend stopped, the subscription check fails at the network.
        stopBackend();
        tapFirstLessonAs("255712345678", "AC7731");
        await(() -> "Network error, please retry!".equals(ShadowToast.getTextOfLatestToast()));
    }
}

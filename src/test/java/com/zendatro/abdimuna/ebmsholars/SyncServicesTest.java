/*
 * Runs each sync service once and checks the rows it leaves and the status it broadcasts. Each
 * test registers a listener for that service's status action before runService, then waits for a
 * status, so the database reads that follow see a finished sync. Lessons go to
 * general_categories_tb, plans to sub_type_tb and keys to auth_ky_tb. With the backend stopped,
 * each service must report a network error and keep the rows it already had.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import com.zendatro.abdimuna.ebmsholars.services.AuthKyService;
import com.zendatro.abdimuna.ebmsholars.services.GeneralEbmContentService;
import com.zendatro.abdimuna.ebmsholars.services.SubscriptionTypeService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import app.data.ContentItem;
import app.data.DatabaseManager;

public class SyncServicesTest extends AppTestBase {

    @Test
    public void lessonSyncStoresEachLessonOncePerCategory() throws Exception {
        List<String> statuses = listen("immigrationLocalNotification");
        runService(new Intent(app, GeneralEbmContentService.class));
        await(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList("Finished"), statuses);
        DatabaseManager db = new DatabaseManager(app);
        List<String> rows = new ArrayList<>();
        // Only three categories are read, in this order; within a category the higher item id
        // comes first, as 13 before 11 and 18 before 17 show.
        for (String category : new String[]{"1", "3", "7"}) {
            for (ContentItem item : db.getItems("general_categories_tb", category)) {
                rows.add(category + ":" + item.getItemId() + ":" + item.getVideoUrl() + ":" + item.getImageUrl());
            }
        }
        // Lesson 11 is listed under both 1 and 3 as separate rows, so storage is one row per
        // lesson per category.
        assertEquals(Arrays.asList("1:11:vIsA1nTrv01:https://api.example/photos/11.png",
                "3:13:sChOlEss003:https://api.example/photos/13.png", "3:11:vIsA1nTrv01:https://api.example/photos/11.png",
                "7:18:bIzStArT008:https://api.example/photos/18.png", "7:17:bOoKsIe0007:https://api.example/photos/17.png"), rows);
        Cursor all = db.dbHelper.getReadableDatabase().rawQuery("SELECT count(*) FROM general_categories_tb", null);
        all.moveToFirst();
        // Eleven rows in all, more than the five listed, because other categories hold the rest.
        assertEquals(11, all.getInt(0));
        all.close();
        // A row with no category; getItems accepts a null category and returns this row, with the
        // highest id, first.
        db.dbHelper.getWritableDatabase().execSQL("INSERT INTO general_categories_tb (item_id, title) VALUES (20, 'No category')");
        assertEquals(20, db.getItems("general_categories_tb", null).get(0).getItemId());
    }

    @Test
    public void planSyncStoresEveryPlanWithItsPrice() throws Exception {
        List<String> statuses = listen("subscriptionTypeRequestLocalNotification");
        runService(new Intent(app, SubscriptionTypeService.class));
        await(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList("Finished"), statuses);
        Cursor plans = new DatabaseManager(app).querySubTypes("sub_type_tb");
        List<String> rows = new ArrayList<>();
        while (plans.moveToNext()) {
            // Column 1 holds the plan name, 2 its id and 4 its price text; the last column reads
            // the same for every synced plan.
            rows.add(plans.getString(1) + "/" + plans.getInt(2) + "/" + plans.getString(4) + "/" + plans.getString(5));
        }
        plans.close();
        assertEquals(Arrays.asList("Mwezi mmoja/1/Price: 5 USD/local item", "Miezi mitatu/2/Price: 12 USD/local item",
                "Mwaka mmoja/3/Price: 40 USD/local item"), rows);
    }

    @Test
    public void keySyncKeepsOnlyTheActiveKey() throws Exception {
        DatabaseManager db = new DatabaseManager(app);
        // A stale key is inserted first to show that the sync replaces the old key rather than
        // appending to it.
        db.dbHelper.getWritableDatabase().execSQL("INSERT INTO auth_ky_tb (auth_key) VALUES ('old-key')");
        List<String> statuses = listen("authKeyRequestLocalNotification");
        runService(new Intent(app, AuthKyService.class));
        await(() -> !statuses.isEmpty());

        assertEquals(Arrays.asList("Finished"), statuses);
        // The fetched key is the first row and is present, and the stale key is gone.
        assertEquals("ky-2026-12-a81f", db.getFirstValue("auth_key", "auth_ky_tb"));
        assertTrue(db.exists("auth_key", "ky-2026-12-a81f", "auth_ky_tb"));
        assertTrue(!db.exists("auth_key", "old-key", "auth_ky_tb"));
    }

    @Test
    public void withTheServerDownEachSyncReportsANetworkErrorAndKeepsItsRows() throws Exception {
        DatabaseManager db = new DatabaseManager(app);
        db.dbHelper.getWritableDatabase().execSQL("INSERT INTO auth_ky_tb (auth_key) VALUES ('old-key')");
        // Stopped before the services start, so all three requests fail.
        stopBackend();
        List<String> lessons = listen("immigrationLocalNotification");
        List<String> plans = listen("subscriptionTypeRequestLocalNotification");
        List<String> keys = listen("authKeyRequestLocalNotification");
        runService(new Intent(app, GeneralEbmContentService.class));
        runService(new Intent(app, SubscriptionTypeService.class));
        runService(new Intent(app, AuthKyService.class));
        // Three statuses in total, one from each service, whatever order they arrive in.
        await(() -> lessons.size() + plans.size() + keys.size() == 3);

        assertEquals(Arrays.asList("Network Error", "Network Error", "Network Error"),
                Arrays.asList(lessons.get(0), plans.get(0), keys.get(0)));
        // The key row inserted before the failed sync survives it.
        assertEquals("old-key", db.getFirstValue("auth_key", "auth_ky_tb"));
    }
}

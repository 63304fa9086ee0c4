/*
 * Base for the app tests: each test gets the Robolectric application and a started Backend.
 * Afterwards the backend stops and the static singletons are cleared: the request queue, the
 * database helper, MainActivity.instance and the LocalBroadcastManager instance. Helpers write the
 * preferences and user row a screen reads at creation, run the services the app started, drain the
 * started activities, and idle the main looper until a condition holds.
 */
package com.zendatro.abdimuna.ebmsholars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendatro.abdimuna.ebmsholars.activities.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.DatabaseManager;
import app.data.UserInfo;
import app.network.RequestQueueManager;
import backend.Backend;

/**
 * Runs each test with the app as Robolectric starts it and the backend stand-in up, and forgets the
 * app's process-wide singletons afterwards, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public Application app;
    public Backend backend;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A new backend for every test; the @After method stops it.
        backend = Backend.start();
    }

    @After
    public void stopBackendAndSingletons() throws Exception {
        // Null when the test already called stopBackend.
        if (backend != null) {
            backend.stop();
        }
        // The queue is stopped before its reference is dropped, so its dispatchers do not keep
        // running into the next test.
        if (RequestQueueManager.requestQueue != null) {
            RequestQueueManager.requestQueue.stop();
        }
        RequestQueueManager.requestQueue = null;
        RequestQueueManager.instance = null;
        // Closed before being forgotten, so the database connection is released.
        if (DatabaseManager.DatabaseHelper.instance != null) {
            DatabaseManager.DatabaseHelper.instance.close();
        }
        DatabaseManager.DatabaseHelper.instance = null;
        MainActivity.instance = null;
        // LocalBroadcastManager keeps its singleton in the private static mInstance; clearing it
        // by reflection stops receivers registered in one test from getting the next test's
        // broadcasts.
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
    }

    /** Starts as after the welcome screen's terms were accepted. */
    public void acceptTerms() {
        // apply writes to disk later, but the in-memory values change at once, so a screen built
        // right after reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("firstTime", false).putBoolean("termsAndCondition", true).apply();
    }

    /** Stores the user that a login leaves in user_info. */
    public void signIn(String phone, String code) {
        UserInfo user = new UserInfo();
        user.setPhone(phone);
        user.setCode(code);
        // Written straight to the database, with no server round trip.
        new DatabaseManager(app).insertUser(user);
    }

    /** Takes the backend down, so requests fail as with no server. */
    public void stopBackend() {
        backend.stop();
        // Nulling it makes the @After method skip a second stop.
        backend = null;
    }

    /** Idles the main looper until done, as the app's Volley replies arrive there. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Twenty seconds of wall-clock time, checked before each idle.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idle runs the tasks posted to the paused main looper, and the sleep gives network
            // threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs a service the app started, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) throws ClassNotFoundException {
        // The intent must be explicit, as its component name gives the service class.
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        // create then one startCommand with flags 0 and startId 1, as a first start.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /** Runs every service started so far, returning the last one's intent. */
    public Intent runStartedServices() throws ClassNotFoundException {
        Intent intent, last = null;
        // getNextStartedService removes each intent it returns, so each runs once, and services
        // started while the loop runs are picked up too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            runService(intent);
            last = intent;
        }
        return last;
    }

    /** Waits for the next activity the app starts, as replies start some. */
    public Intent awaitStartedActivity() throws InterruptedException {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand back the intent it took from the queue.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The class names of the activities started since the last call, in order. */
    public List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        // Draining the queue means a later call sees only activities started after this one.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    /** Records the "localNotificationStatus" of each local broadcast on the action. */
    public List<String> listen(String action) {
        // The receiver is never unregistered; the manager reset in @After drops it.
        List<String> statuses = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent.getStringExtra("localNotificationStatus"));
            }
        }, new IntentFilter(action));
        return statuses;
    }
}

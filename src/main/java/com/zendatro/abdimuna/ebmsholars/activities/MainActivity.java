/*
 * Runs the main screen: an eight-tab ViewPager of content fragments, an options menu for logout,
 * about, re-login and top-up, and a phone-login flow driven by local broadcasts. onCreate builds
 * the tabs, starts background services, creates the user store and subscription helper, checks
 * first-run state and the app version, and registers three receivers; an OTP submit registers a
 * fourth. A "Finished" on the token action opens the OTP dialog, its submit sends a login request,
 * and the answer comes back as a broadcast on the verification or the alert action. Each receiver
 * unregisters itself after one status, and the static instance, otpDialog and userStore are shared
 * across them.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.data.AppVersionChecker;
import app.data.DatabaseManager;
import app.data.UserInfo;
import app.network.RequestBuilder;
import app.network.RequestQueueManager;
import app.network.ResponseListener;
import app.subscription.SubscriptionDialogHelper;
import app.tabs.books.BooksFragment;
import app.tabs.entrepreneurship.EntrepreneurshipFragment;
import app.tabs.greencard.GreenCardFragment;
import app.tabs.immigration.ImmigrationTipsFragment;
import app.tabs.jobs.JobsFragment;
import app.tabs.scholarships.ScholarshipsFragment;
import app.tabs.swahili.SwahiliFragment;
import app.tabs.volunteering.VolunteeringFragment;
import app.ui.LoadingDialog;

import com.zendatro.abdimuna.ebmsholars.services.AuthKyService;
import com.zendatro.abdimuna.ebmsholars.services.GeneralEbmContentService;
import com.zendatro.abdimuna.ebmsholars.services.SubscriptionTypeService;
import com.zendatro.ebmscholars.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentPagerAdapter;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public SwahiliFragment swahiliFragment;
    public ScholarshipsFragment scholarshipsFragment;
    public ImmigrationTipsFragment immigrationFragment;
    public VolunteeringFragment volunteeringFragment;
    public GreenCardFragment greenCardFragment;
    public JobsFragment jobsFragment;
    public BooksFragment booksFragment;
    public EntrepreneurshipFragment entrepreneurshipFragment;
    /**
     * Static reference to the screen most recently started, set in onStart or by setInstance;
     * getInstance and getActiveInstance both read it, and it is null until the first onStart.
     */
    public static MainActivity instance;
    public DatabaseManager userStore;
    public SubscriptionDialogHelper topUpHelper;
    public RequestBuilder apiClient;
    /**
     * Holds the last OTP dialog built by showOtpDialog so authVerificationReceiver and
     * tokenAlertReceiver can dismiss it; it is null until a dialog has been shown, which both
     * receivers check first.
     */
    public AlertDialog otpDialog;

    public static MainActivity getInstance(){
        return instance;
    }
    public BroadcastReceiver tokenRequestReceiver;
    public BroadcastReceiver authVerificationReceiver;

    public MainActivity() {
        // On the verification action's "Finished" status, closes the OTP dialog if one exists and
        // opens the subscription dialog, so topUpHelper must already be set when onCreate
        // registers it. It is registered only in onCreate and removes itself after any status, so
        // a second verification broadcast goes unheard until the screen is created again, for
        // example after recreate.
        authVerificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("localNotificationStatus");
            switch (status) {
                case "Finished":
                    if(otpDialog != null) otpDialog.dismiss();
                    topUpHelper.showSubscriptionDialog();
                    break;
                case "Network Error":
                    instance = MainActivity.getInstance();
                    break;
            }
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getAuthVerificationReceiver(MainActivity.this));
        }
    };
        // Listens on the same action as tokenAlertReceiver, which only an OTP submit registers, so
        // the "Finished" that opens the OTP dialog reaches this receiver alone.
        tokenRequestReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("localNotificationStatus");
                switch (status) {
                    case "Finished":
                        instance = MainActivity.getInstance();
                        // Opens the OTP dialog with an empty message, keeping state on this screen
                        // while using the static instance as the dialog's context.
                        MainActivity.showOtpDialogFor(MainActivity.this, "", MainActivity.getActiveInstance());
                        break;
                    case "Network Error":
                       Toast.makeText(getBaseContext(), "Kuna tatizo la mtandao, Jaribu tena!", Toast.LENGTH_SHORT).show();
                        break;
                    case "Data Error":
                        Toast.makeText(getBaseContext(), "Data error!", Toast.LENGTH_SHORT).show();
                }
                // Registered only in onCreate, so after this one status a broadcast no longer
                // opens the OTP dialog until the screen is created again.
                LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getTokenRequestReceiver(MainActivity.this));
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(com.stripe.android.link.R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        // The pager needs its adapter before this call, because setupWithViewPager builds the tabs
        // from the adapter's page titles; the tab layout also switches pages through that link.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

        startBackgroundServices();

        // userStore must exist before checkAppStatus, which reads the stored phone, and
        // topUpHelper must exist before authVerificationReceiver is registered, since that
        // receiver calls it.
        userStore = new DatabaseManager(this);
        topUpHelper = new SubscriptionDialogHelper(this, this, userStore);
         apiClient = new RequestBuilder();
        showWelcomeIfFirstTime();

        // Shows a wait message, starts the content and subscription services on a worker thread,
        // then shows a loading message.
        LoadServicesTask loadServicesTask = new LoadServicesTask(this);
        loadServicesTask.execute("load services");

            LocalBroadcastManager.getInstance(this).registerReceiver(tokenRequestReceiver, new IntentFilter("show_code_token_alert_notification"));
            checkAppStatus();

        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(registrationReceiver, new IntentFilter("mobiieUserRegistrationNotification"));
        LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(authVerificationReceiver, new IntentFilter("authCodeUserVerificationNotification"));
    }

    /**
     * hasFocus is ignored, so the keyboard is requested on every focus change, gained or lost;
     * posting to the view's queue runs the request after the UI work already queued on that view.
     */
    private void onEditTextFocusChanged(EditText input, View v, boolean hasFocus) {
        input.post(() -> showKeyboard(input));
    }

    /**
     * The listener is installed before requestFocus, so the focus gained by that call triggers the
     * posted keyboard request.
     */
    public final void setupFocusListener(EditText input) {
        input.setOnFocusChangeListener((v, hasFocus) -> onEditTextFocusChanged(input, v, hasFocus));
        input.requestFocus();
    }

    /**
     * Creates a fresh fragment for each of the eight tabs and keeps it in a field; the order of
     * addFragment calls is the tab order, so index 0 is Immigration tips and index 7 is
     * Entrepreneurship.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
           immigrationFragment = new ImmigrationTipsFragment();
           swahiliFragment = new SwahiliFragment();
           scholarshipsFragment = new ScholarshipsFragment();
           volunteeringFragment = new VolunteeringFragment();
           greenCardFragment = new GreenCardFragment();
           jobsFragment = new JobsFragment();
           booksFragment = new BooksFragment();
           entrepreneurshipFragment = new EntrepreneurshipFragment();

        adapter.addFragment(immigrationFragment, "Immigration tips");
        adapter.addFragment(swahiliFragment, "Swahili");
        adapter.addFragment(scholarshipsFragment, "Scholarships");
        adapter.addFragment(volunteeringFragment, "Volunteering & Internships");
        adapter.addFragment(greenCardFragment, "Green Card");
        adapter.addFragment(jobsFragment, "Jobs");
        adapter.addFragment(booksFragment, "Books");
        adapter.addFragment(entrepreneurshipFragment, "Entrepreneurship");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists; addFragment appends to both, so position i
     * in getItem and getPageTitle is the same tab and getCount equals both sizes. A position
     * outside 0 to count minus one throws from List.get.
     */
    public class TabPagerAdapter extends  FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fragmentManager) {

            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    public final void startBackgroundServices() {
        // Below API 26 this starts nothing; on API 26 and up all three services are started, and
        // LoadServicesTask starts two of them again on any API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startService(new Intent(getApplicationContext(), AuthKyService.class));
            startService(new Intent(getApplicationContext(), SubscriptionTypeService.class));
             startService(new Intent(getApplicationContext(), GeneralEbmContentService.class));
        }
    }

    /**
     * Launches WelcomeActivity when firstTime is true or termsAndCondition is false, and clears
     * only firstTime. On a fresh install (true, false) the welcome shows; on later creates (false,
     * false) it still shows until something saves termsAndCondition as true.
     */
    public final void showWelcomeIfFirstTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean firstTime = prefs.getBoolean("firstTime", true);
        boolean termsAndCondition = prefs.getBoolean("termsAndCondition", false);
        if (firstTime || !termsAndCondition) {
            startActivity(new Intent(this, WelcomeActivity.class));
            prefs.edit().putBoolean("firstTime", false).apply();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String logoutTitleText, logoutPositiveButtonText, logoutNegativeButtonText, logOutAlertMessage;
                boolean checkSwahili;
                SharedPreferences pref = getSharedPreferences("language_switch_prefs", MODE_PRIVATE);
                // The flag defaults to true, so the Swahili texts are used until the preference
                // has been saved as false.
                checkSwahili = pref.getBoolean("selected_language", true);
                if (checkSwahili) {
                    logoutTitleText = "Je unataka kutoka?";
                    logoutPositiveButtonText = "Toka";
                    logoutNegativeButtonText = "Acha";
                    logOutAlertMessage = "Ukitoka, utahitajika kuingiza namba ya simu tena kuendelea na huduma!";
                } else {
                    logoutTitleText = "Logout ?";
                    logoutPositiveButtonText = "Logout";
                    logoutNegativeButtonText = "Cancel";
                    logOutAlertMessage = "Phone number is needed after logout";
                }
                builder.setTitle(logoutTitleText);
                // Not cancelable, so back or a touch outside does not close it; only the positive
                // button, which wipes the store and recreates the screen, or the negative button
                // ends it.
                builder.setMessage(logOutAlertMessage)
                        .setCancelable(false)
                        .setPositiveButton(logoutPositiveButtonText , (dialog, id) -> onLogoutConfirmed(dialog, id))
                        .setNegativeButton(logoutNegativeButtonText, (dialog, id) -> dialog.cancel());
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            case R.id.action_about:
                startActivity(new Intent(this, About.class));
                return true;
            case R.id.action_change_relogin:
                // Wipes stored user data and recreates this screen, then opens registration so the
                // user can sign in again.
                clearSessionAndRecreate();
                startActivity(new Intent(this, UserRegistration.class));
                return true;

        case R.id.action_top_up_numbers:
            topUpHelper.showSubscriptionDialog();
            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shows the outcome of an OTP check. Like the other receivers, it unregisters itself after the
     * first status, so a later "Finished" that opens the OTP dialog does not reach it.
     */
    public BroadcastReceiver tokenAlertReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean checkSwahili;
            SharedPreferences pref = getSharedPreferences("language_switch_prefs", MODE_PRIVATE);
            checkSwahili = pref.getBoolean("selected_language", true);

            String status = intent.getStringExtra("localNotificationStatus");
            // Only "Finished", "Auth code error" and "Network Error" have an English form; "Data
            // Error" is shown in Swahili whatever the flag says.
            switch (status) {
                case "Finished":
                    // Dismissing the dialog here also drops authVerificationReceiver, so a
                    // verification broadcast after this point is not handled; when no dialog
                    // exists, that receiver stays registered.
                    if(otpDialog != null) {
                        otpDialog.dismiss();
                        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getAuthVerificationReceiver(MainActivity.this));
                    }
                    if (checkSwahili) {
                        LoadingDialog.show(MainActivity.this, "Imefanikiwa, Sasa unaweza kujiunga, kununua au kupakua, USIWEKE CODE kwani imeshakubali automatically");

                    }else{

                        LoadingDialog.show(MainActivity.this, "Success, Now you can purchase or download");
                    }
                    break;

                case "Auth code error":
                    if (checkSwahili) {
                        LoadingDialog.show(MainActivity.this, "Kodi namba si sahihi, tafadhali cheki!");
                        break;
                    }
                    LoadingDialog.show(MainActivity.this, "Invalid code, verify");

                    break;

                case "Data Error":
                    LoadingDialog.show(MainActivity.this, "Kuna tatizo, tafadhali tujulishe Northwind, tukusaidie");

                    break;

                case "Network Error":
                    if (checkSwahili) {
                        LoadingDialog.show(MainActivity.this, "Kuna tatizo la internet, au jaribu ku-refresh BRIGHTPATH App");
                        break;
                    }
                    else{
                        LoadingDialog.show(MainActivity.this, "Internet problem, please try to Refresh BRIGHTPATH App");

                    }

            }
            // Runs for every status, including one not listed, so each registration handles
            // exactly one broadcast; onOtpSubmitted registers it again for the next attempt.
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(tokenAlertReceiver);
        }
    };

    /**
     * Replaces apiClient with a new RequestBuilder on each call and passes the stored phone, the
     * installed version name and the status URL to AppVersionChecker; because it reads userStore,
     * it can only run after onCreate has created it.
     */
    public final void checkAppStatus() {
        apiClient = new RequestBuilder();
        AppVersionChecker appVersionChecker = new AppVersionChecker(this, apiClient);
        String phone = userStore.getFirstValue("phone", "user_info");

        appVersionChecker.checkAppVersion(phone, getAppVersionName(), "https://app-backend.example/api/v1/get_apps_status.json");
    }
    /**
     * Returns the package's versionName, or an empty string if the lookup throws, so the version
     * check still runs.
     */
    public String getAppVersionName() {
        String appVersionName = "";
        try {
            appVersionName = MainActivity.this.getPackageManager().getPackageInfo(MainActivity.this.getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        return appVersionName;
    }


    /**
     * Sends a login request with the typed code, the stored phone and the stored notification
     * uuid, queued under the "check_token" tag. Outcomes reach the UI only as local broadcasts:
     * "Success" saves the login and posts "Finished" on the verification action, while "Failure",
     * a JSON parse error, a Volley error or no network posts "Auth code error", "Data Error" or
     * "Network Error" on the alert action. Any other status value posts nothing, so no receiver
     * hears of it.
     */
    public String requestAuthToken(String code, String urlPath) {
        RequestBuilder loginRequestBuilder = new RequestBuilder();
        String[] token = new String[1];
        if(loginRequestBuilder.isNetworkAvailable(this)) {
            String phone = userStore.getFirstValue("phone", "user_info");
            String uuid = userStore.getFirstValue("uuid", "notification_tracker");
            JsonObjectRequest request = loginRequestBuilder.buildLoginRequest(phone, code, uuid, urlPath, new ResponseListener() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        String status = obj.getString("status");
                        switch (status) {
                            case "Success":
                                // This local shadows the method's code parameter, so what gets
                                // saved is the code from the response, not the one the user typed.
                                String code = obj.getString("code");
                                MainActivity.saveLoginUser(MainActivity.this, phone, code);
                                // This answer goes out on the verification action, so the alert
                                // receiver that waits for the other answers stops listening here.
                                LocalBroadcastManager.getInstance(MainActivity.this.getBaseContext()).unregisterReceiver(tokenAlertReceiver);
                                LoadingDialog.show(MainActivity.this.getBaseContext(), "Imefanikiwa, Sasa unaweza kujiunga, kununua au kupakua, USIWEKE CODE kwani imeshakubali automatically");
                                Intent intent = new Intent("authCodeUserVerificationNotification");
                                intent.putExtra("localNotificationStatus", "Finished");
                                LocalBroadcastManager.getInstance(MainActivity.this.getBaseContext()).sendBroadcast(intent);
                                break;
                            case "Failure":
                                Intent codeIntent = new Intent("show_code_token_alert_notification");
                                codeIntent.putExtra("localNotificationStatus", "Auth code error");
                                LocalBroadcastManager.getInstance(MainActivity.this.getBaseContext()).sendBroadcast(codeIntent);

                                break;
                        }

                    } catch (JSONException error) {
                        Intent currentIntent = new Intent("show_code_token_alert_notification");
                        currentIntent.putExtra("localNotificationStatus", "Data Error");
                        LocalBroadcastManager.getInstance(MainActivity.this.getBaseContext()).sendBroadcast(currentIntent);
                    }
                }
                @Override
                public void onError(VolleyError error) {
                    Intent intent = new Intent("show_code_token_alert_notification");
                    intent.putExtra("localNotificationStatus", "Network Error");
                    LocalBroadcastManager.getInstance(MainActivity.this.getBaseContext()).sendBroadcast(intent);
                }
            });

            RequestQueueManager.getInstance(this).addToRequestQueue(request, "check_token");
        } else {
            // Without a network no request is built, and the failure is posted on the alert action
            // just as a Volley error would be.
            Intent intent = new Intent("show_code_token_alert_notification");
            intent.putExtra("localNotificationStatus", "Network Error");
            LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
        }
        return token[0];
    }

    /**
     * Reads the same static field as getInstance.
     */
    public static MainActivity getActiveInstance(){
        return instance;
    }

    /**
     * Assigns the given screen as the static instance and returns it.
     */
    public static MainActivity setInstance(MainActivity setInstance){
        return instance = setInstance;
    }

    /**
     * These static helpers reach fields and methods of a given screen; the receivers and the
     * response listener call them with MainActivity.this.
     */
    public static BroadcastReceiver getAuthVerificationReceiver(MainActivity main){
        return main.authVerificationReceiver;
    }

    public static DatabaseManager getUserStore(MainActivity main){
        return main.userStore;
    }

    public static BroadcastReceiver getRegistrationReceiver(MainActivity main){
        return main.registrationReceiver;
    }

    public static void saveLoginUser(MainActivity main, String phone, String code){
        main.saveLoginUserPhone(phone, code );
    }

    public static void showOtpDialogFor(MainActivity main, String message, MainActivity dialogContext){
        main.showOtpDialog(message, dialogContext);
    }

    public static BroadcastReceiver getTokenRequestReceiver(MainActivity main){
        return main.tokenRequestReceiver;
    }

    /**
     * The dialog's context is dialogContext, not this object, but otpDialog is stored on this
     * object so that the receivers can dismiss it.
     */
    public final void showOtpDialog (String message, MainActivity dialogContext) {
        EditText input = new EditText(this);
        // A one-slot array lets the submit lambda store the typed code.
        String[] otpHolder = new String[1];
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(dialogContext, R.style.EbmScholarAlerDialogTheme);
        builder.setTitle("Enter OTP, from SMS");
//        setting up EditText
        setupFocusListener(input);

        builder.setView(input);
//        setting up buttons
        builder.setPositiveButton("Send", (dialog, id) -> onOtpSubmitted(otpHolder, input, dialog, id));
        // "Get new OTP" does not request a code here; it wipes stored data, recreates the screen
        // and opens registration.
        builder.setNeutralButton("Get new OTP", (dialog, id) -> onNewOtpRequested(dialog, id));
        // Cancel adds nothing to the default dismiss, and setCancelable(true) below also lets back
        // or a touch outside close the dialog.
        builder.setNegativeButton("Cancel", (dialog, id) -> {});
        // Stored before show so the receivers dismiss this exact dialog; a later call replaces the
        // reference.
        otpDialog = builder.create();
        otpDialog.setCancelable(true);
        otpDialog.show();
    }

    private void showKeyboard(EditText editText){
        InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks this as an implicit request, which the input method may decline.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Wipes all stored user data. recreate then runs onDestroy, which unregisters the receivers,
     * and a fresh onCreate, which registers three of them again and repeats the welcome and
     * version checks.
     */
    public final void clearSessionAndRecreate() {
        userStore.clearAll();
        this.recreate();
    }

    private void onLogoutConfirmed(DialogInterface dialog, int id) { clearSessionAndRecreate(); }

    private void onOtpSubmitted(String[] otpHolder, EditText input, DialogInterface dialog, int id) {
        otpHolder[0] = input.getText().toString();
        // Only an empty string is refused, so input made of spaces is sent as typed. The dialog
        // closes either way, because pressing an AlertDialog button dismisses it.
        if(otpHolder[0].equals("")){
            LoadingDialog.show(this, "Hakuna kodi namba iliyoingizwa");
        }
        else{
            // Registered before the request is sent so the result broadcast finds a receiver. Any
            // earlier registration is removed first, so each result is shown once.
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(tokenAlertReceiver);
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(tokenAlertReceiver, new IntentFilter("show_code_token_alert_notification"));
            requestAuthToken(otpHolder[0], "https://app-backend.example/api/v2/check_token.json");
        }

    }

    /**
     * Takes the same steps as the re-login menu item: wipe stored data, recreate, open
     * registration.
     */
    private void onNewOtpRequested(DialogInterface dialog, int id) {
        clearSessionAndRecreate();
        startActivity(new Intent(this, UserRegistration.class));
    }

    /**
     * Registered only in onCreate on the registration action. On "Finished" it clears the
     * user_info table and then inserts the serialized UserInfo from the intent, so earlier rows
     * are dropped; the other listed statuses show Swahili messages, and it unregisters after any
     * status.
     */
    public BroadcastReceiver registrationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String status = intent.getStringExtra("localNotificationStatus");
            switch (status) {
                case "Finished":
                    UserInfo user = (UserInfo) intent.getSerializableExtra("userRegistrationData");
                    userStore.clearTable("user_info");
                    userStore.insertUser(user);
                    break;

                case "invalidPassword":
                    LoadingDialog.show(MainActivity.this, "Umekosea neno la siri");
                    break;
                case "Data Error":
                    LoadingDialog.show(MainActivity.this, "DATA error: 601, Tafadhali tufahamishe");
                    break;
                case "Network Error":
                    LoadingDialog.show(MainActivity.this, "Kuna tatizo la mtandao, jaribu tena");
                    break;
            }

            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(getRegistrationReceiver(MainActivity.this));
        }
    };

    /**
     * Both branches build the same UserInfo with login type loginByPhoneNumber; they differ only
     * in storage, a plain insert for that one literal code and a reset of user_info followed by an
     * insert otherwise.
     */
    public final void saveLoginUserPhone (String phone, String code){
        UserInfo user = new UserInfo();
        switch (code) {
            // The placeholder code is inserted without resetting the stored user rows
            case "-kkx-change-me-by-top-up":
                user.setLoginType("loginByPhoneNumber");
                user.setPhone(phone);
                user.setCode(code);
                userStore.insertUser(user);
                break;
            default:
                user.setLoginType("loginByPhoneNumber");
                user.setPhone(phone);
                user.setCode(code);
                userStore.resetAndInsertUser(user, "user_info");
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * The empty callbacks and select here leave page switching to the listener that
     * setupWithViewPager installed.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        tab.select();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onDestroy() {
        // A destroyed or recreated screen leaves no receiver behind to act on its dead window.
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getBaseContext());
        // unregisterReceiver returns quietly for a receiver that is not registered, so all four
        // can be removed whether or not they have already unregistered themselves.
        manager.unregisterReceiver(tokenRequestReceiver);
        manager.unregisterReceiver(tokenAlertReceiver);
        manager.unregisterReceiver(registrationReceiver);
        manager.unregisterReceiver(authVerificationReceiver);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so after recreate the static instance points at the new screen once
        // its onStart runs.
        instance = this;
    }

    /**
     * The constructor ignores its context. onCreate starts it once with "load services", and any
     * other mode string does nothing in the background.
     */
    public class LoadServicesTask extends AsyncTask<String, Integer, Void> {
        public LoadServicesTask(Context context){
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work; this message uses the base
            // context and the one in onPostExecute uses the application context.
            LoadingDialog.show(MainActivity.this.getBaseContext(), "Please wait...");
        }

        @Override
        public Void doInBackground(String... params) {
            String mode = params[0];
            switch (mode) {
                case "load services":
                        // Starts the content and subscription services from the worker thread; on
                        // API 26 and up startBackgroundServices has already started them, so they
                        // receive a second start command.
                        MainActivity.this.startService(new Intent(getApplicationContext(), GeneralEbmContentService.class));
                        MainActivity.this.startService(new Intent(getApplicationContext(), SubscriptionTypeService.class));
                    break;
            }
            return null;
        }

        @Override
        public void onPostExecute(Void message) {
            LoadingDialog.show(MainActivity.this.getApplicationContext(), "Loading...");
        }
    }
}

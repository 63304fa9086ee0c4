/*
 * Runs the welcome screen, where a user logs in by email before reaching the main screen. The next
 * button opens a login dialog, and the policy view opens a remote text in another app. When Send
 * passes validation, attemptLogin packs the input into a UserInfo, registers resultReceiver for
 * the service's local broadcast and starts UserLoginService. The receiver hides the dialog's
 * progress bar, and on success replaces the stored user and shows a success dialog; other statuses
 * show a message, and the receiver then unregisters. Pressing Ok on the success dialog saves a
 * terms flag, opens MainActivity and closes this screen.
 */
package com.zendatro.abdimuna.ebmsholars.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.data.DatabaseManager;
import app.data.UserInfo;
import app.ui.LoadingDialog;

import com.zendatro.abdimuna.ebmsholars.services.UserLoginService;
import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;
import com.zendatro.ebmscholars.R;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Two click targets, both routed through onClick by view id.
     */
    public Button nextButton;
    public TextView policyTextView;
    /**
     * Kept so that showLoginSuccessDialog can dismiss the login dialog once the login succeeds.
     */
    public AlertDialog loginDialog;
    /**
     * Reassigned from each new login dialog's layout in showLoginDialog; attemptLogin shows it and
     * the receiver hides it, so both rely on a dialog having been shown first.
     */
    public ProgressBar progressBar;
    /**
     * Created in onCreate; attemptLogin reads the device uuid from it and the receiver rewrites
     * the user_info table through it.
     */
    public DatabaseManager database;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        nextButton = findViewById(R.id.next_button);
        policyTextView =findViewById(R.id.policy_view);

        nextButton.setOnClickListener(this);
        policyTextView.setOnClickListener(this);
        database = new DatabaseManager(this);

    }

    @Override
    public void onDestroy() {
        // A reply to a login still pending is dropped with this screen, so it touches no stale dialog.
        LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    /**
     * Receives the result of the login request and unregisters itself afterwards
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Status values come from UserLoginService: Finished, invalidPassword,
            // invalidEmailAddress, Data Error and Network Error; a status with no case below
            // leaves only the hidden progress bar.
            String notificationNetworkRequestStatus = intent.getStringExtra("localNotificationStatus");
            // Hidden before the switch, so every handled or unhandled status stops the spinner.
            progressBar.setVisibility(View.GONE);

            switch (notificationNetworkRequestStatus){
                case "Finished":
                    // This is the object attemptLogin built, sent back unchanged by the service,
                    // with the email in the phone field and login type loginByEmailAddress.
                    UserInfo userRegistrationData = (UserInfo) intent.getSerializableExtra("userRegistrationData");

                    //clearing the storage for other users
                     database.clearTable("user_info");
                     database.insertUser(userRegistrationData);

                    showLoginSuccessDialog();

                    break;
                case "invalidPassword":
                    LoadingDialog.show(WelcomeActivity.this, "Invalid password");
                    break;

                case "Data Error":
                    LoadingDialog.show(WelcomeActivity.this, "DATA error: 601");
                    break;
                case "Network Error":
                    LoadingDialog.show(WelcomeActivity.this, "Network error, 9091");
                    break;
            }

            // Unregistering after one reply means each accepted Send in attemptLogin registers the
            // receiver again before starting the service.
            LocalBroadcastManager.getInstance(getBaseContext()).unregisterReceiver(resultReceiver);
        }
    };

    @Override
    public void onClick(View v) {
       int id = v.getId();
       switch (id){
           case R.id.next_button :
               // Every click on next builds a new dialog, which also replaces loginDialog and
               // progressBar.
               showLoginDialog();
               break;

           case R.id.policy_view :
               // ACTION_VIEW hands the address to whatever app the system picks, usually a
               // browser, leaving this screen in the back stack.
               Intent intent = new Intent(Intent.ACTION_VIEW);
               intent.setData(Uri.parse("https://site.example/simgazeti_lic.txt"));
               startActivity(intent);
               break;
       }
    }

    /**
     * Shows the email and password login dialog
     */
    public final void showLoginDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.abroad_user_profile_dialog, null);
        builder.setView(dialogView);

        //enter info by user
        final EditText emailView = dialogView.findViewById(R.id.emailView);
        final EditText passwordView = dialogView.findViewById(R.id.passwordView);

        // The receiver later hides this same bar, the one from the most recently shown dialog.
        progressBar = dialogView.findViewById(R.id.infoProgressBar);

        // An empty listener still makes the button appear; the real handler is set after show,
        // because getButton returns the button only once the dialog is shown, and a listener set
        // directly on the button stops AlertDialog from closing the dialog on every press, so it
        // stays open when validation fails.
        builder.setPositiveButton("Send", (dialog, which) -> {});
        // The dialog closes after this runs, and the cleared fields are thrown away with it.
        builder.setNegativeButton("Cancel", (dialog, which) -> {
             emailView.setText("");
             passwordView.setText("");
        });


        loginDialog = builder.create();
        // Back and outside taps do nothing, so the dialog ends only through Cancel or the success
        // path.
        loginDialog.setCancelable(false);
        loginDialog.show();

        Button positiveButton = loginDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> attemptLogin(emailView, passwordView, v));
    }


    /**
     * Validates the entered email and password and starts the login service
     */
    private void attemptLogin(final EditText emailView, final EditText passwordView, View view){
        String userEmailAddress = emailView.getText().toString();
        String userPassword = passwordView.getText().toString();

        // The email is tested before trimming, so an entry of only spaces passes here, is trimmed
        // to empty below and then goes to isValidEmail.
        if (userEmailAddress.isEmpty()){
            MUNUtilites.animate(emailView, 1, "shake");
            Toast.makeText(getBaseContext(), "Invalid email address", Toast.LENGTH_SHORT).show();
            return;
        }

        if (userPassword.isEmpty()){
            MUNUtilites.animate(passwordView, 1, "shake");
            Toast.makeText(getBaseContext(), "Enter password", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the email is trimmed; the password is sent exactly as typed.
        userEmailAddress = userEmailAddress.trim();
        if (MUNUtilites.isValidEmail(userEmailAddress)){
          // The first uuid value stored in notification_tracker is sent as this device's id.
          final String uuid = database.getFirstValue("uuid", "notification_tracker");

          //Encapsulating information before sending over network to the user registration service
            UserInfo userRegistrationData = new UserInfo();
                             // Shown before the request and hidden only by resultReceiver.
                             progressBar.setVisibility(View.VISIBLE);

                             // The email goes into the phone field and the typed password into the
                             // code field, while the password field holds a fixed text.
                             userRegistrationData.setPhone(userEmailAddress);
                             userRegistrationData.setLoginType("loginByEmailAddress");
                             userRegistrationData.setCode(userPassword);
                             userRegistrationData.setPassword("EBM SCHOLARS");
                             userRegistrationData.setDeviceUuid(uuid);



                            // Registered before the service starts, so the broadcast the service
                            // sends already has a listener.
                            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(
                                    resultReceiver,
                                    new IntentFilter("mobiieUserRegistrationNotification")
                            );

                            Intent mobiieUserRegistrationService = new Intent(this, UserLoginService.class);
                            mobiieUserRegistrationService.putExtra("userRegistrationData", userRegistrationData);
                            startService(mobiieUserRegistrationService);

            // Returning here skips the invalid email toast, which is reached only when
            // isValidEmail rejects the address.
            return;
        }

         Toast.makeText(getBaseContext(), "Invalid email", Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows the login success dialog
     */
    public void showLoginSuccessDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.waiting_view, null);
        TextView infoView = view.findViewById(R.id.titleTextView);
        ImageView imageView = view.findViewById(R.id.waitingImageView);
        builder.setView(view);
        builder.setTitle("");

        // Fills in the shared waiting_view layout, turning it into a success message with an icon.
        infoView.setText("Login Success\nJust remember your password!");

        //check if not finishing
        if (!isFinishing()){
            if (loginDialog != null){
                loginDialog.dismiss();
            }
        }

        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_success_96);

        builder.setPositiveButton("Ok", (dialog, which) -> {
                    //handled by the button's own click listener below
        });
        // As in the login dialog, the positive button is overridden after show so the dialog stays
        // until acceptTermsAndContinue moves on.
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> acceptTermsAndContinue(v));
    }




    /**
     * Saves the terms flag with apply, which writes in the background, then opens MainActivity and
     * calls finish so Back does not return to this screen.
     */
    private void acceptTermsAndContinue(View view){
        //Save user terms
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(WelcomeActivity.this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("termsAndCondition", true);
        editor.apply();

        startActivity(new Intent(WelcomeActivity.this , MainActivity.class));
        finish();
    }


}

/*
 * Collects a mobile-money operator, a phone number and a subscription package in one form section,
 * then hands them on to PreAmbleCheckerActivity. The form framework calls initForm, which keeps
 * the controller and builds the section. The submit button built there calls submitPayment, which
 * reads the same model keys the builders registered. A missing or rejected field stops the
 * submission with a shake and a toast, so the next screen opens only when there is an operator, a
 * phone value and a price string.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.zendatro.abdimuna.ebmsholars.activities.PreAmbleCheckerActivity;
import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;
import com.zendatro.ebmscholars.R;
import com.github.dkharrat.nexusdialog.FormWithAppCompatActivity;

import java.util.Arrays;

import app.core.shared.common.models.SubmitButtonElement;

import com.github.dkharrat.nexusdialog.FormController;
import com.github.dkharrat.nexusdialog.controllers.EditTextController;
import com.github.dkharrat.nexusdialog.controllers.FormSectionController;
import com.github.dkharrat.nexusdialog.controllers.SelectionController;

public class DtAzamPesaConfigActivity extends FormWithAppCompatActivity{

    /**
     * Static, so every instance of this activity shares one controller, and each run of initForm
     * replaces it.
     */
    public static FormController formHelper;

    private void onSubmitClicked(View view) {

       submitPayment();

    }

    @Override
    public void initForm(FormController formHelper) {
        // Stored before buildForm so that submitPayment, which the button triggers later, can read
        // the model through it.
        this.formHelper = formHelper;
        buildForm(formHelper);
    }

    public void submitPayment(){

        //user selected mobile operator
        String userSelectedMobileOperator;
        String subscribedPrice;
        String subscribedPhone;

        // These keys must match the names given to the controllers in buildForm; a mismatched key
        // reads null and is treated as an empty field.
        Object mobileOperator = formHelper.getModel().getValue("ListOfSupporteMobileMoney");
        Object price = formHelper.getModel().getValue("TanzaniaOnlySubscriptionPrices");
        Object phoneNumber = formHelper.getModel().getValue("userPhoneNumber");

        if(mobileOperator != null) {

            userSelectedMobileOperator = mobileOperator.toString();

        } else{

            // Shakes the field's view for 500 ms with one repeat to point at what needs fixing,
            // then returns so no later step runs.
            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.getElement("ListOfSupporteMobileMoney").getView());

            Toast.makeText(getBaseContext(), "Tafadhali chagua mtandao", Toast.LENGTH_SHORT).show();

            return;

        }


        if(phoneNumber != null){

            String input = phoneNumber.toString();

            // The validator signals rejection with the string "Invalid"; any other result is taken
            // as the phone to send, so it is called again below to get that value.
            if(MUNUtilites.validatePhoneNumber(this,input).equals("Invalid")){

                YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.getElement("userPhoneNumber").getView());

                Toast.makeText(getBaseContext(), "Namba ya simu si sahihi", Toast.LENGTH_SHORT).show();

                return;

            }

            subscribedPhone = MUNUtilites.validatePhoneNumber(this,input);


        } else{


            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.getElement("userPhoneNumber").getView());

            Toast.makeText(getBaseContext(), "Tafadhali weka namba ya simu", Toast.LENGTH_SHORT).show();

            return;

        }

        if(price != null){

            String p = price.toString();

            // Maps the shown package label to the amount digits, e.g. "Miezi mitatu = 18,000 TSH"
            // becomes "18000". The labels must match the options listed in buildForm character for
            // character.
            switch (p){

                case "Mwezi mmoja = 7,000 TSH":

                    subscribedPrice = "7000";

                    break;

                case "Miezi mitatu = 18,000 TSH":

                    subscribedPrice = "18000";

                    break;

                case "Miezi sita = 35,000 TSH":

                    subscribedPrice = "35000";

                    break;

                case "Mwaka mmoja = 70,000 TSH":

                    subscribedPrice = "70000";

                    break;

                // An unmatched label gives an empty amount that is still forwarded, because only a
                // null selection stops the submission.
                default:

                    subscribedPrice = "";

                    break;

            }

        } else{

            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.getElement("TanzaniaOnlySubscriptionPrices").getView());

            Toast.makeText(getBaseContext(), "Tafadhali chagua kifurushi", Toast.LENGTH_SHORT).show();

            return;

        }

        Intent intent = new Intent(this, PreAmbleCheckerActivity.class);
        // The receiving activity reads these extra keys and the action value, so renaming any of
        // them breaks the hand-off.
        intent.putExtra("ActionTracking","flutterWavePaymentRequest");
        intent.putExtra("StripePaymentAmount",subscribedPrice);
        intent.putExtra("phone",subscribedPhone);
        intent.putExtra("userSelectedMobileOperator",userSelectedMobileOperator);

        startActivity(intent);

        // Removes the form from the back stack once the request has been handed on.
        finish();

    }


    public void buildForm(FormController fh) {

        FormSectionController formBuilder = new FormSectionController(this,"Taarifa muhimu");

        //add mobile money operator
        SelectionController supporteMobileMoney = new SelectionController(this, "ListOfSupporteMobileMoney", "Mtandao unaotumia*", true, "Chagua",
                Arrays.asList(new String[]{"Airtel", "AzamPesa", "Halotel", "Tigo"}), true);
        formBuilder.addElement(supporteMobileMoney);

        //add phone number
        formBuilder.addElement(new EditTextController(this, "userPhoneNumber", "Namba ya simu*"));

        //other Tanzania payment details
        SelectionController tanzaniaOnlySubscriptionPrices = new SelectionController(this, "TanzaniaOnlySubscriptionPrices", "Chagua kifurushi*", true, "Chagua",
                Arrays.asList(new String[]{"Mwezi mmoja = 7,000 TSH", "Miezi mitatu = 18,000 TSH",
                        "Miezi sita = 35,000 TSH", "Mwaka mmoja = 70,000 TSH"}), true);
        formBuilder.addElement(tanzaniaOnlySubscriptionPrices);

        //submit button
        SubmitButtonElement customElement = new SubmitButtonElement(this, "customElem", "");
        // This click listener is the only path into submitPayment.
        customElement.getButton().setOnClickListener(v -> onSubmitClicked(v));
        formBuilder.addElement(customElement);

        // A NullPointerException while adding the section or rebuilding views into the container
        // is printed instead of ending the activity.
        try{

            fh.addSection(formBuilder);

            ViewGroup root = findViewById(R.id.form_elements_container);

            fh.recreateViews(root);

        } catch (NullPointerException e){

            e.printStackTrace();

        }

    }

}

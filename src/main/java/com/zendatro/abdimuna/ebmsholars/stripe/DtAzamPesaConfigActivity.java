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
import java.util.UUID;

import app.core.shared.common.models.SubmitButtonElement;

import m.f.b.a.a;
import m.f.b.a.i.b;

public class DtAzamPesaConfigActivity extends FormWithAppCompatActivity{

    public static a formHelper;

    private void onSubmitClicked(View view) {

       submitPayment();

    }

    @Override
    public void p(a formHelper) {
        this.formHelper = formHelper;
        buildForm(formHelper);
    }

    public void submitPayment(){

        //random alphanumeric token
        String token = UUID.randomUUID().toString();
        token = token.replace("-","");
        token = token.substring(0,8);

        //user selected mobile operator
        String userSelectedMobileOperator;
        String subscribedPrice;
        String subscribedPhone;

        Object mobileOperator = formHelper.e().c("ListOfSupporteMobileMoney");
        Object price = formHelper.e().c("TanzaniaOnlySubscriptionPrices");
        Object phoneNumber = formHelper.e().c("userPhoneNumber");

        if(mobileOperator != null) {

            userSelectedMobileOperator = mobileOperator.toString();

        } else{

            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.d("ListOfSupporteMobileMoney").e());

            Toast.makeText(getBaseContext(), "Tafadhali chagua mtandao", Toast.LENGTH_SHORT).show();

            return;

        }


        if(phoneNumber != null){

            String input = phoneNumber.toString();

            if(MUNUtilites.validatePhoneNumber(this,input).equals("Invalid")){

                YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.d("userPhoneNumber").e());

                Toast.makeText(getBaseContext(), "Namba ya simu si sahihi", Toast.LENGTH_SHORT).show();

                return;

            }

            subscribedPhone = MUNUtilites.validatePhoneNumber(this,input);


        } else{


            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.d("userPhoneNumber").e());

            Toast.makeText(getBaseContext(), "Tafadhali weka namba ya simu", Toast.LENGTH_SHORT).show();

            return;

        }

        if(price != null){

            String p = price.toString();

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

                default:

                    subscribedPrice = "";

                    break;

            }

        } else{

            YoYo.with(Techniques.Shake).duration(500).repeat(1).playOn(formHelper.d("TanzaniaOnlySubscriptionPrices").e());

            Toast.makeText(getBaseContext(), "Tafadhali chagua kifurushi", Toast.LENGTH_SHORT).show();

            return;

        }

        Intent intent = new Intent(this, PreAmbleCheckerActivity.class);
        intent.putExtra("ActionTracking","flutterWavePaymentRequest");
        intent.putExtra("StripePaymentAmount",subscribedPrice);
        intent.putExtra("phone",subscribedPhone);
        intent.putExtra("userSelectedMobileOperator",userSelectedMobileOperator);

        startActivity(intent);

        finish();

    }


    public void buildForm(a fh) {

        b formBuilder = new b(this,"Taarifa muhimu");

        //add mobile money operator
        m.f.b.a.i.d supporteMobileMoney = new m.f.b.a.i.d(this, "ListOfSupporteMobileMoney", "Mtandao unaotumia*", true, "Chagua",
                Arrays.asList(new String[]{"Airtel", "AzamPesa", "Halotel", "Tigo"}), true);
        formBuilder.h(supporteMobileMoney);

        //add phone number
        formBuilder.h(new m.f.b.a.i.a(this, "userPhoneNumber", "Namba ya simu*"));

        //other Tanzania payment details
        m.f.b.a.i.d tanzaniaOnlySubscriptionPrices = new m.f.b.a.i.d(this, "TanzaniaOnlySubscriptionPrices", "Chagua kifurushi*", true, "Chagua",
                Arrays.asList(new String[]{"Mwezi mmoja = 7,000 TSH", "Miezi mitatu = 18,000 TSH",
                        "Miezi sita = 35,000 TSH", "Mwaka mmoja = 70,000 TSH"}), true);
        formBuilder.h(tanzaniaOnlySubscriptionPrices);

        //submit button
        SubmitButtonElement customElement = new SubmitButtonElement(this, "customElem", "");
        customElement.getButton().setOnClickListener(v -> onSubmitClicked(v));
        formBuilder.h(customElement);

        try{

            fh.a(formBuilder);

            ViewGroup root = findViewById(R.id.form_elements_container);

            fh.g(root);

        } catch (NullPointerException e){

            e.printStackTrace();

        }

    }

}

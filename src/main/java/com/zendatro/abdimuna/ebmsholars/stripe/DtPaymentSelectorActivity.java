/*
 * Lets the user pick a payment route. The Stripe button forwards the amounts this screen was
 * started with to PreAmbleCheckerActivity, and the Tanzania button opens the mobile-money form.
 * Either choice finishes this screen.
 */
package com.zendatro.abdimuna.ebmsholars.stripe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.zendatro.abdimuna.ebmsholars.activities.PreAmbleCheckerActivity;
import com.zendatro.abdimuna.ebmsholars.utilities.MUNUtilites;
import com.zendatro.ebmscholars.R;

public class DtPaymentSelectorActivity extends AppCompatActivity implements View.OnClickListener {


    public ImageButton stripeButton;
    public ImageButton tanzaniaButton;
    public String stripeAmount = "";
    public String originalAmount = "";
    public Bundle extras;

    @Override
    public void onClick(View v) {

        // Built up front but launched only by the Stripe branch; the Tanzania branch starts its
        // own intent.
        Intent intent = new Intent(this, PreAmbleCheckerActivity.class);

        //clear the converted amount
        MUNUtilites.setConvertedAmount(this,"");

        switch (v.getId()) {

            case R.id.stripe_payment_button:

                // Forwards both amounts unchanged from this activity's own extras, tagged with the
                // Stripe action value.
                intent.putExtra("ActionTracking","StripePaymentRequest");

                intent.putExtra("originalAmount",originalAmount);

                intent.putExtra("StripePaymentAmount",stripeAmount);

                startActivity(intent);

                finish();

                break;

            case R.id.tanzania_only_payment_button:

                // No amounts are passed here, because the form gets its price from the chosen
                // package.
                Intent azamPesaIntent = new Intent(this,DtAzamPesaConfigActivity.class);

                startActivity(azamPesaIntent);

                finish();

                break;


        }



    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_selector);

        stripeButton = findViewById(R.id.stripe_payment_button);
        tanzaniaButton = findViewById(R.id.tanzania_only_payment_button);

        stripeButton.setOnClickListener(this);
        tanzaniaButton.setOnClickListener(this);

        // The amounts are read once here and kept in fields so that onClick can forward them.
        extras = getIntent().getExtras();

        stripeAmount = extras.getString("StripePaymentAmount");

        originalAmount = extras.getString("originalAmount");


    }
}

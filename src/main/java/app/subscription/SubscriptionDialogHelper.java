/*
 * Shows a dialog listing subscription types read from the database and starts the payment screen
 * with the picked row's price. showSubscriptionDialog queries the rows, binds them into the
 * dialog's list and routes item clicks to onItemClicked. That reads price from the clicked row,
 * hands it to startPayment as text, then dismisses the dialog, whose dismiss listener closes the
 * cursor. The activity supplies the dialog and layout inflater, while the context builds the
 * adapter and launches the payment activity.
 */
package app.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zendatro.abdimuna.ebmsholars.stripe.DtPaymentSelectorActivity;
import com.zendatro.ebmscholars.R;

import app.data.DatabaseManager;

public class SubscriptionDialogHelper {
    public DatabaseManager db;
    public Context context;
    public Activity activity;

    public SubscriptionDialogHelper(Context context, Activity activity, DatabaseManager db) {
        this.context = context;
        this.activity = activity;
        this.db = db;
    }

    public void showSubscriptionDialog() {
        String loginType = db.getFirstValue("login_type", "user_info");

        String[] from = new String[]{"name", "meta_data"};
        Cursor cursor = db.querySubTypes("sub_type_tb");
        // The from names pair with the view ids in order, so name fills text2 and meta_data fills
        // text1.
        ListAdapter listAdapter = db.createListAdapter(
                context, cursor, from, new int[]{android.R.id.text2, android.R.id.text1});

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        final View promptView = activity.getLayoutInflater().inflate(R.layout.subscription_dialog, null);
        dialogBuilder.setView(promptView);

        ListView subscriptionListView = promptView.findViewById(R.id.subscriptionListView);
        subscriptionListView.setAdapter(listAdapter);

        // create an alert dialog
        final AlertDialog alert = dialogBuilder.create();
        // The list reads the cursor while the dialog is open, so it is closed when the dialog goes.
        alert.setOnDismissListener(dialog -> cursor.close());

        subscriptionListView.setOnItemClickListener((parent, view, position, id) ->
                onItemClicked(subscriptionListView, alert, parent, view, position, id));
        alert.setCancelable(true);
        // Show the dialog
        alert.show();
    }

    private void onItemClicked(ListView subscriptionListView, AlertDialog alert, AdapterView<?> parent, View view, int position, long id) {
        // The adapter must return a Cursor for each item, or this cast fails.
        Cursor cursor = (Cursor) subscriptionListView.getItemAtPosition(position);

        // The queried rows must include price; a missing column gives index -1 and the read fails.
        int price = cursor.getInt(cursor.getColumnIndex("price"));

        // The integer price goes as its decimal text, so 500 is sent as "500".
        startPayment(String.valueOf(price));

        // Dismissing closes the cursor through the listener, so this must come after price is
        // read.
        alert.dismiss();
    }

    public final void startPayment(String price) {
        Intent stripePayment = new Intent(context, DtPaymentSelectorActivity.class);
        // The same price text is sent under both extras.
        stripePayment.putExtra("StripePaymentAmount", price);
        stripePayment.putExtra("originalAmount", price);
        context.startActivity(stripePayment);
    }
}

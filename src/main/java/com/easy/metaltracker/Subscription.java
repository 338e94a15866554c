/*
 * Shows the subscription screen and buys the annual package when its button is clicked. A click
 * fetches the current offerings from RevenueCat, takes the annual package of the offering named
 * "Default" when the clicked view is the yearly button, and hands it to the purchase flow. Only a
 * completed purchase gives the user feedback, as a toast.
 */
package com.easy.metaltracker;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

public class Subscription extends AppCompatActivity {

    private Button btn_premium;

    private TextView label_subscription_terms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        btn_premium = findViewById(R.id.subscribe_premium_yearly);

        label_subscription_terms = findViewById(R.id.desc_terms);
        // Makes links inside the terms text respond to taps.
        label_subscription_terms.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Offerings are fetched again on every click; any view other than the yearly button leaves
     * pack null, so nothing is bought.
     */
    public void onClick(final View v) {

        Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
            @Override
            public void onReceived(Offerings offerings) {

                com.revenuecat.purchases.Package pack = null;

                if (v.getId() == R.id.subscribe_premium_yearly) {
                    pack = offerings.get("Default").getAnnual();
                }

                if (pack != null) {
                    // The purchase runs against the activity held by AppApplication rather than
                    // this one.
                    Purchases.getSharedInstance().purchasePackage(AppApplication.getInstance().activity, pack, new MakePurchaseListener() {
                        @Override
                        public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                            showToast("You have successfully subscribed. Thank you for your support!");
                        }

                        @Override
                        public void onError(PurchasesError error, boolean userCancelled) {
                        }
                    });
                }
            }

            @Override
            public void onError(PurchasesError error) {
            }
        });

    }

}

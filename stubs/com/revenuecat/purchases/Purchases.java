/*
 * Stand-in for RevenueCat's Purchases SDK, which no registry here serves: no store or billing
 * service is reached. Its store offers a "Default" offering with an annual package. A purchase
 * answers unpaid, with onError and nothing bought, unless a test's own call to
 * setPurchasesPaid(true) lets it complete.
 */
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Purchases {
    private static Purchases sharedInstance;

    private final Offerings offerings = new Offerings(
            Collections.singletonMap("Default", new Offering(new Package("premium_yearly"))));
    private PurchaserInfo purchaserInfo = new PurchaserInfo(Collections.<String>emptySet());
    private UpdatedPurchaserInfoListener updatedPurchaserInfoListener;
    private boolean purchasesPaid = false;

    /**
     * The API key is ignored here; the SDK uses it.
     */
    public static Purchases configure(Context context, String apiKey) {
        sharedInstance = new Purchases();
        return sharedInstance;
    }

    /**
     * Returns null before configure here; the SDK throws instead.
     */
    public static Purchases getSharedInstance() {
        return sharedInstance;
    }

    /** Stand-in only, for a test's own call: whether the store completes purchases. */
    public void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    public void setUpdatedPurchaserInfoListener(UpdatedPurchaserInfoListener listener) {
        updatedPurchaserInfoListener = listener;
        listener.onReceived(purchaserInfo);
    }

    public void getOfferings(ReceiveOfferingsListener listener) {
        listener.onReceived(offerings);
    }

    public void purchasePackage(Activity activity, Package packageToPurchase, MakePurchaseListener listener) {
        if (!purchasesPaid) {
            listener.onError(new PurchasesError("The purchase was not paid."), false);
            return;
        }
        Set<String> active = new HashSet<>(purchaserInfo.getActiveSubscriptions());
        active.add(packageToPurchase.productId);
        purchaserInfo = new PurchaserInfo(active);
        if (updatedPurchaserInfoListener != null) {
            updatedPurchaserInfoListener.onReceived(purchaserInfo);
        }
        listener.onCompleted(new Purchase(), purchaserInfo);
    }
}

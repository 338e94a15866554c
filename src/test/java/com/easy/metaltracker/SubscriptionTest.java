/*
 * Tests the purchase path from MainActivity's Upgrade item to Subscription's yearly button,
 * checking the toast, AppApplication's subscribed flag and MainActivity's banner. The shared
 * Purchases instance reports an error unless setPurchasesPaid(true) is called first. If the
 * purchase completes, it updates the purchaser info, and AppApplication's listener then refreshes
 * MainActivity's ad layout.
 */
package com.easy.metaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /** Opens Subscription from MainActivity's Upgrade item and taps the yearly premium button. */
    private LinearLayout buyYearlyFromUpgrade() {
        // MainActivity is set up first, so it is the application's activity when the purchase
        // updates the subscription state.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_upgrade);
        // Subscription is built from the exact intent that the Upgrade item started.
        Subscription subscription = Robolectric.buildActivity(Subscription.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        subscription.findViewById(R.id.subscribe_premium_yearly).performClick();
        // Returns MainActivity's ad container, since the purchase's effect on the banner shows
        // there.
        return main.findViewById(R.id.native_ad);
    }

    @Test
    public void unpaidPurchaseShowsNoToastAndKeepsTheBanner() {
        LinearLayout ad = buyYearlyFromUpgrade();
        // An unpaid purchase answers through onError, and no toast appears.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(AppApplication.getInstance().isUserSubscribed());
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void completedPurchaseThanksTheUserAndRemovesTheBanner() {
        // Must come before the purchase; each test's application configures a new shared Purchases
        // instance, so this flag does not carry over to other tests.
        Purchases.getSharedInstance().setPurchasesPaid(true);
        LinearLayout ad = buyYearlyFromUpgrade();
        assertEquals("You have successfully subscribed. Thank you for your support!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppApplication.getInstance().isUserSubscribed());
        // The completed purchase sets the subscribed flag and refreshes MainActivity's layout,
        // which hides the container and removes its banner.
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
    }
}

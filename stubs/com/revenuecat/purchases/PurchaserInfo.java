/* Stand-in for RevenueCat's purchaser info (the SDK is not served here): active subscriptions. */
package com.revenuecat.purchases;

import java.util.Set;

public class PurchaserInfo {
    private final Set<String> activeSubscriptions;

    PurchaserInfo(Set<String> activeSubscriptions) {
        this.activeSubscriptions = activeSubscriptions;
    }

    public Set<String> getActiveSubscriptions() {
        return activeSubscriptions;
    }
}

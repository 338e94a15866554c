/* Stand-in for RevenueCat's offering (the SDK is not served here): holds its annual package. */
package com.revenuecat.purchases;

public class Offering {
    private final Package annual;

    Offering(Package annual) {
        this.annual = annual;
    }

    public Package getAnnual() {
        return annual;
    }
}

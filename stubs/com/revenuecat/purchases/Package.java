/* Stand-in for RevenueCat's package (the SDK is not served here): the store product it sells. */
package com.revenuecat.purchases;

public class Package {
    final String productId;

    Package(String productId) {
        this.productId = productId;
    }
}

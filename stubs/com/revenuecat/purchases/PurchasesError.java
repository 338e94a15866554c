/* Stand-in for RevenueCat's purchase error (the SDK is not served here): a message. */
package com.revenuecat.purchases;

public class PurchasesError {
    final String message;

    PurchasesError(String message) {
        this.message = message;
    }
}

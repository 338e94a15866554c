/*
 * Stand-in for the Google Play Billing client's purchase, which no registry here serves: only a
 * type that the billing stand-in hands to a completed purchase.
 */
package com.android.billingclient.api;

public class Purchase {
}

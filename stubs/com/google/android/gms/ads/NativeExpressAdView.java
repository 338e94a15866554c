/*
 * Stand-in for the Google Mobile Ads SDK's native express view, which no registry here serves:
 * only a type that the app declares.
 */
package com.google.android.gms.ads;

public class NativeExpressAdView {
}

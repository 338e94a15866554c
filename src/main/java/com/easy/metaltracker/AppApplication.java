package com.easy.metaltracker;

import android.app.Activity;
import android.app.Application;

import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.interfaces.UpdatedPurchaserInfoListener;

/**
 * Application holding the app-wide settings, the fetch throttle and the subscription state.
 */
public class AppApplication extends Application {
    /**
     * Null until onCreate runs, so getInstance must not be used before the Application is created.
     */
    private static AppApplication instance;

    public String URL_DATA_PRICES;
    public String ADMOB_ID_BANNER;
    // Epoch seconds of the last successful price fetch, and the seconds to wait before the next.
    public long lastDataFetchTime = 0;
    public long fetchInterval = 60;
    // The live activity that purchases are launched on.
    public Activity activity;

    private boolean userSubscribed = false;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that listeners and activities created afterwards can reach this instance
        // through getInstance.
        instance = this;
        URL_DATA_PRICES = getString(R.string.url_data_prices);
        ADMOB_ID_BANNER = getString(R.string.admob_id_banner);

        Purchases.configure(this, getString(R.string.revenuecat_api_key));
        Purchases.getSharedInstance().setUpdatedPurchaserInfoListener(new UpdatedPurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                // Any active subscription counts as subscribed; an empty set means not subscribed.
                userSubscribed = !purchaserInfo.getActiveSubscriptions().isEmpty();
                // activity may be null or some other screen; only MainActivity has a banner to
                // refresh.
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).refreshAdLayout();
                }
            }
        });
    }

    public boolean isUserSubscribed() {
        return userSubscribed;
    }
}

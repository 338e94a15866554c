/*
 * Shows live gold, silver and platinum prices fetched as JSON from a server, with a banner ad for
 * users who are not subscribed and a menu to share, upgrade or refresh. onCreateView inflates the
 * layout once, caches the text views and resets the application-wide fetch timestamp; onStart then
 * sets up the ad area and starts the first fetch, and setMenuVisibility fetches again whenever the
 * page becomes visible while resumed. getDataFromServer throttles every request through the
 * timestamp and fetch interval held in AppApplication, and on success writes prices, coloured
 * percentages and the update time into the cached views. onStart uses adLayout, so onCreateView
 * must have run before it.
 */
package com.easy.metaltracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Prices extends Fragment {
    private static final String TAG = "Prices";
    private Context mContext;
    private View fragView;
    private LinearLayout adLayout;
    private AsyncHttpClient client;
    /**
     * Read from the application singleton when the fragment object is constructed, so a later
     * change to URL_DATA_PRICES is not seen by this instance.
     */
    private String url = AppApplication.getInstance().URL_DATA_PRICES;

    private TextView text_gold_price, text_gold_percent, text_silver_price, text_silver_percent,
            text_platinum_price, text_platinum_percent, text_lastUpdated;

    /**
     * Lets onStart start only one automatic fetch for the life of this instance; later starts rely
     * on setMenuVisibility or the refresh menu item.
     */
    private Boolean hasFetchedFromServer = false;

    private NativeExpressAdView mNativeExpressAdView;

    private String[] supportedAds = {"Admob Banner"};
    private int supportAdsCount = supportedAds.length;

    private AdView admobBannerView;

    private boolean getRandomBoolean() {
        Random rand = new Random();
        return rand.nextBoolean();
    }

    /**
     * Builds the share sentence from whatever the six views currently show, for example "Gold
     * price is $1800 (0.5%) ...". Before onCreateView has run the views are null, so the fixed
     * fallback sentence is returned instead.
     */
    public String getCurrentPriceText() {

        if ((text_gold_price != null) && (text_gold_percent != null) && (text_silver_price != null) && (text_silver_percent != null) && (text_platinum_price != null) && (text_platinum_percent != null)) {
            // Save the price being displayed to share with others
            String priceText = "Gold price is " + text_gold_price.getText() + " (" + text_gold_percent.getText() + ")" +
                    " Silver price is " + text_silver_price.getText() + " (" + text_silver_percent.getText() + ")" +
                    " Platinum price is " + text_platinum_price.getText() + " (" + text_platinum_percent.getText() + ") ";
            return priceText;
        }
        return "Prices are currently not available.";
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.topmenu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle menu items here if appropriate
        switch (item.getItemId()) {

            case R.id.action_share:
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(android.content.Intent.ACTION_SEND);
                // The text shared is the current prices followed by a blank line and a fixed link.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.getCurrentPriceText() + "\n\nhttp://bit.ly/1RBeiPo");
                sharingIntent.setType("text/plain");
                startActivity(android.content.Intent.createChooser(sharingIntent, "Share Prices via"));
                break;

            case R.id.action_upgrade:
                Intent upgradeIntent = new Intent(getContext(), Subscription.class);
                startActivity(upgradeIntent);
                break;
            case R.id.action_refresh:
                // Goes through the same throttle as automatic fetches, so pressing refresh within
                // fetchInterval seconds of the last successful fetch only logs.
                this.getDataFromServer();
                break;

            default:
                break;
        }

        // Every case, handled or not, returns the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    // The view is inflated only once and reused afterwards
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        if (client == null) {
            // getDataFromServer also creates the client lazily, so whichever runs first sets it
            // up.
            client = new AsyncHttpClient();
        }

        // The inflated view and its child views are kept in fields, so a later call returns the
        // same view with the prices it already shows.
        if (fragView == null) {
            fragView = inflater.inflate(R.layout.fragment_prices, container, false);
            adLayout = fragView.findViewById(R.id.native_ad);

            text_gold_price = fragView.findViewById(R.id.price_gold);
            text_gold_percent = fragView.findViewById(R.id.percent_gold);
            text_silver_price = fragView.findViewById(R.id.price_silver);
            text_silver_percent = fragView.findViewById(R.id.percent_silver);
            text_platinum_price = fragView.findViewById(R.id.price_platinum);
            text_platinum_percent = fragView.findViewById(R.id.percent_platinum);
            text_lastUpdated = fragView.findViewById(R.id.last_updated);

            // Zero makes the next throttle check pass, so the first inflation always leads to a
            // real request.
            AppApplication.getInstance().lastDataFetchTime = 0;
        }

        return fragView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the AdView and computing its adaptive size.
        mContext = context;
    }


    /**
     * Depends on adLayout, so it can only be called after onCreateView. Subscribers also lose any
     * banner already added.
     */
    public void refreshAdLayout() {

        if (!AppApplication.getInstance().isUserSubscribed()) {


            adLayout.setVisibility(View.VISIBLE);


        } else {
            // If User subscribed then HIDE all content in Ad Layout
            adLayout.setVisibility(View.GONE);
            adLayout.removeAllViews();
        }


    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent pixels, e.g. 1080 px at density 2.625 gives 411
        // dp as the ad width.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(mContext, adWidth);
    }


    @Override
    public void onStart() {
        super.onStart();

        // adLayout comes from onCreateView, which the fragment lifecycle runs before onStart.
        if (!AppApplication.getInstance().isUserSubscribed()) {

            adLayout.setVisibility(View.VISIBLE);


        } else {
            // If User subscribed then HIDE all content in Ad Layout
            adLayout.setVisibility(View.GONE);
        }

        // Any previous banner is destroyed and cleared on every start so repeated starts never
        // stack ad views.
        if (admobBannerView != null) {
            admobBannerView.destroy();
        }
        adLayout.removeAllViews();


        if (!AppApplication.getInstance().isUserSubscribed()) {

            adLayout.removeAllViews();

            // A fresh AdView is built on every start, so its size follows the current screen width
            // and orientation.
            admobBannerView = new AdView(mContext);
            admobBannerView.setAdUnitId(AppApplication.getInstance().ADMOB_ID_BANNER);
            admobBannerView.setAdSize(getAdSize());

            adLayout.addView(admobBannerView);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            adRequestBuilder.addKeyword("forex");
            adRequestBuilder.addKeyword("trading");
            adRequestBuilder.addKeyword("currency");
            adRequestBuilder.addKeyword("money");
            adRequestBuilder.addKeyword("investment");
            adRequestBuilder.addKeyword("stock");
            // Requests from the device with this id are served test ads.
            adRequestBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");


            // Start loading the ad in the background.
            admobBannerView.loadAd(adRequestBuilder.build());

        }


        // Fetch only on the first start; later refreshes are triggered from setMenuVisibility.
        if (!hasFetchedFromServer) {
            this.getDataFromServer();
            hasFetchedFromServer = true;
        }
    }

    //This method is run whenever the user clicks left and right between view pager fragments.
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);

        // isResumed keeps this from fetching while the pager merely sets visibility on pages that
        // are not yet started.
        if (visible && isResumed()) {
            // Only refresh when the fragment becomes visible while already resumed
            this.getDataFromServer();
            hasFetchedFromServer = true;
        }
    }

    private void getDataFromServer() {
        Log.d(TAG, "Get Data from Server");


        // Get current time unix timestamp in seconds
        // used to determine if we should refresh data from server (only do so if the time difference exceeds enough seconds)
        final long currentTime = System.currentTimeMillis() / 1000;
        // Shared through the application object, so all instances of this fragment share one
        // throttle.
        long lastFetchTime = AppApplication.getInstance().lastDataFetchTime;

        long timeTillNextFetch = AppApplication.getInstance().fetchInterval;

        if (client == null) {
            client = new AsyncHttpClient();
        }

        // With fetchInterval 60 and lastFetchTime 1000, a current time of 1061 fetches because
        // 1001 > 1000, while 1060 is skipped. After a reset to zero, any current time above the
        // interval passes.
        if ((currentTime - timeTillNextFetch) > lastFetchTime) {
            RequestParams params = new RequestParams();


            client.get(url, params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Stored only on success and before parsing, so a failed request allows an
                    // immediate retry while a malformed body still counts as fetched.
                    AppApplication.getInstance().lastDataFetchTime = currentTime;


                    String priceTextToDisplay;
                    double pricePercentage;
                    String priceChangeText;

                    Log.d(TAG, "onStart() Fetch Data Success");


                    try {
                        // Each metal is parsed in its own try block, so a missing or malformed
                        // entry leaves that metal's previous text and lets the others update.
                        JSONObject jsonData = response.getJSONObject("XAUUSD");
                        String pricePrefix = "$";
                        priceTextToDisplay = pricePrefix + jsonData.getString("price");
                        text_gold_price.setText(priceTextToDisplay);

                        pricePercentage = jsonData.getDouble("pricechange_percent");
                        priceChangeText = pricePercentage + "%";
                        // The sign picks the colour: 0.5 gives green "0.5%", -1.2 gives red
                        // "-1.2%", and zero gives black "0.0%" because a double is concatenated.
                        if (pricePercentage > 0) {
                            text_gold_percent.setTextColor(Color.parseColor("#169C5B")); // dark green color
                        } else if (pricePercentage < 0) {
                            text_gold_percent.setTextColor(Color.RED);
                        } else {
                            text_gold_percent.setTextColor(Color.BLACK);
                        }
                        text_gold_percent.setText(priceChangeText);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        JSONObject jsonData = response.getJSONObject("XAGUSD");
                        String pricePrefix = "$";
                        priceTextToDisplay = pricePrefix + jsonData.getString("price");
                        text_silver_price.setText(priceTextToDisplay);


                        pricePercentage = jsonData.getDouble("pricechange_percent");
                        priceChangeText = pricePercentage + "%";
                        if (pricePercentage > 0) {
                            text_silver_percent.setTextColor(Color.parseColor("#169C5B")); // dark green color
                        } else if (pricePercentage < 0) {
                            text_silver_percent.setTextColor(Color.RED);
                        } else {
                            text_silver_percent.setTextColor(Color.BLACK);
                        }
                        text_silver_percent.setText(priceChangeText);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {

                        JSONObject jsonData = response.getJSONObject("XPTUSD");
                        String pricePrefix = "$";
                        priceTextToDisplay = pricePrefix + jsonData.getString("price");
                        text_platinum_price.setText(priceTextToDisplay);


                        pricePercentage = jsonData.getDouble("pricechange_percent");
                        priceChangeText = pricePercentage + "%";
                        if (pricePercentage > 0) {
                            text_platinum_percent.setTextColor(Color.parseColor("#169C5B")); // dark green color
                        } else if (pricePercentage < 0) {
                            text_platinum_percent.setTextColor(Color.RED);
                        } else {
                            text_platinum_percent.setTextColor(Color.BLACK);
                        }
                        text_platinum_percent.setText(priceChangeText);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    //Lets try and display Time
                    try {
                        // Update Label for Time
                        long tsLong = response.getLong("TIME");
                        // TIME is taken as seconds and scaled to milliseconds for Date; the text
                        // is formatted in the device's default time zone and locale.
                        Date priceDateTime = new Date(tsLong * 1000);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy h:mm a");
                        priceChangeText = "Last Updated: " + sdf.format(priceDateTime);
                        text_lastUpdated.setText(priceChangeText);

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }

                // A failed request changes no views and leaves lastDataFetchTime as it was.
                @Override
                public void onFailure(int statusCode,
                                      Header[] headers, String res, Throwable t) {
                }
            });
        } else {
            Log.d(TAG, "Not required to get data from server");
        }
    }


}

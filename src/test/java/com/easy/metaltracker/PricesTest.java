/*
 * Robolectric tests that drive MainActivity against a loopback HttpServer serving price JSON. Each
 * test can change the status and body the server returns, and counts the requests it receives. The
 * activity's own fetch is asynchronous, so idleUntil runs the main looper until a request arrives
 * and its response is handled. startPriceServer must run before start(), because the first fetch
 * begins during activity setup.
 */
package com.easy.metaltracker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PricesTest {
    /**
     * Covers a rise, a fall and a zero change, with prices as strings, changes as numbers and a
     * TIME in epoch seconds.
     */
    static final String PRICES = "{\"XAUUSD\":{\"price\":\"1900.50\",\"pricechange_percent\":1.25},"
            + "\"XAGUSD\":{\"price\":\"24.10\",\"pricechange_percent\":-0.5},"
            + "\"XPTUSD\":{\"price\":\"950.00\",\"pricechange_percent\":0},\"TIME\":1700000000}";

    private HttpServer server;
    /**
     * Incremented on the server's thread and read on the test thread, so it is atomic.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Volatile because the handler thread reads status and body while a test changes them between
     * fetches.
     */
    private volatile int status = 200;
    private volatile String body = PRICES;
    private ActivityController<MainActivity> main;

    @Before
    public void startPriceServer() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The body is read on every request, so a payload a test swaps in takes effect on the
            // next fetch.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Overwrites the URL the app fetches from, so every fetch hits this server.
        AppApplication.getInstance().URL_DATA_PRICES = "http://localhost:" + server.getAddress().getPort() + "/prices";
    }

    @After
    public void stopPriceServer() {
        // A delay of 0 closes the server without waiting for open exchanges.
        server.stop(0);
    }

    /** Idles the main looper until done holds, then a little longer for the response to land. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 5 seconds and returns without failing if done never holds, so a
        // throttled refresh costs the whole wait.
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The request is counted when it arrives, before the response is parsed and posted, so
        // about 300 ms more of idling lets the screen update.
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private void start() throws InterruptedException {
        // setup runs create, start and resume, which starts the first fetch.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> requests.get() == 1);
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }

    private int colour(int id) {
        return ((TextView) main.get().findViewById(id)).getCurrentTextColor();
    }

    /**
     * Waits for a request newer than the count seen before the click; if the throttle blocks it,
     * this returns after the 5 second limit.
     */
    private void refresh() throws InterruptedException {
        int before = requests.get();
        shadowOf(main.get()).clickMenuItem(R.id.action_refresh);
        idleUntil(() -> requests.get() > before);
    }

    @Test
    public void showsPricesColouredByTheirChange() throws InterruptedException {
        // Formatting the fixed TIME in UTC gives the same last-updated text on any host.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        start();
        assertEquals("$1900.50", text(R.id.price_gold));
        assertEquals("1.25%", text(R.id.percent_gold));
        assertEquals(Color.parseColor("#169C5B"), colour(R.id.percent_gold));
        assertEquals("$24.10", text(R.id.price_silver));
        assertEquals(Color.RED, colour(R.id.percent_silver));
        assertEquals("0.0%", text(R.id.percent_platinum));
        assertEquals(Color.BLACK, colour(R.id.percent_platinum));
        assertEquals("Last Updated: 14 Nov 2023 10:13 PM", text(R.id.last_updated));
    }

    @Test
    public void refreshFetchesOnlyAfterTheInterval() throws InterruptedException {
        start();
        // This refresh comes inside fetchInterval of the first fetch, so no request is sent and
        // the count stays 1.
        refresh();
        assertEquals(1, requests.get());

        // Moves the last fetch back by the interval plus one second, for example by 61 seconds for
        // an interval of 60, so the next refresh is past the throttle.
        AppApplication.getInstance().lastDataFetchTime -= AppApplication.getInstance().fetchInterval + 1;
        refresh();
        assertEquals(2, requests.get());
    }

    @Test
    public void becomingVisibleWhileResumedFetchesAfterTheInterval() throws InterruptedException {
        start();
        AppApplication.getInstance().lastDataFetchTime -= AppApplication.getInstance().fetchInterval + 1;
        // Making the fragment's menu visible stands for the page being shown while the activity is
        // resumed.
        main.get().getSupportFragmentManager().findFragmentById(android.R.id.content).setMenuVisibility(true);
        idleUntil(() -> requests.get() == 2);
        assertEquals(2, requests.get());
    }

    @Test
    public void failedRequestChangesNothingAndLeavesTheThrottleOpen() throws InterruptedException {
        status = 500;
        start();
        // With status 500 nothing is shown and lastDataFetchTime stays 0, so the very next refresh
        // fetches without any rewind.
        assertEquals("", text(R.id.price_gold));
        assertEquals(0, AppApplication.getInstance().lastDataFetchTime);

        status = 200;
        refresh();
        assertEquals("$1900.50", text(R.id.price_gold));
    }

    @Test
    public void missingOrMalformedMetalKeepsOnlyItsOwnFields() throws InterruptedException {
        start();
        // Gold changes, silver is missing and platinum is a string instead of an object; only
        // gold's fields should change.
        body = "{\"XAUUSD\":{\"price\":\"2000.00\",\"pricechange_percent\":-2},\"XPTUSD\":\"n/a\",\"TIME\":1700000000}";
        // Resets the throttle so the refresh below sends a request.
        AppApplication.getInstance().lastDataFetchTime = 0;
        refresh();
        assertEquals("$2000.00", text(R.id.price_gold));
        assertEquals("-2.0%", text(R.id.percent_gold));
        assertEquals("$24.10", text(R.id.price_silver));
        assertEquals("-0.5%", text(R.id.percent_silver));
        assertEquals("$950.00", text(R.id.price_platinum));
    }

    @Test
    public void shareSendsTheShownPricesThroughAChooser() throws InterruptedException {
        start();
        shadowOf(main.get()).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("Share Prices via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text joins each metal's price and change in the order gold, silver,
        // platinum, then a blank line and a fixed trailer.
        assertEquals("Gold price is $1900.50 (1.25%) Silver price is $24.10 (-0.5%) Platinum price is $950.00 (0.0%) "
                + "\n\nhttp://bit.ly/1RBeiPo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void upgradeOpensSubscription() throws InterruptedException {
        start();
        shadowOf(main.get()).clickMenuItem(R.id.action_upgrade);
        assertEquals(Subscription.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unsubscribedUserGetsOneBannerOnEveryStart() throws InterruptedException {
        start();
        // Stopping and starting the activity again must still leave exactly one banner view in the
        // container.
        main.stop().start();
        LinearLayout ad = main.get().findViewById(R.id.native_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        AdView banner = (AdView) ad.getChildAt(0);
        assertEquals(AppApplication.getInstance().ADMOB_ID_BANNER, banner.getAdUnitId());
        DisplayMetrics display = main.get().getResources().getDisplayMetrics();
        // The banner width is the screen width in dp, truncated; for example 1080 px at density
        // 2.625 gives 411.
        assertEquals((int) (display.widthPixels / display.density), banner.getAdSize().getWidth());
    }
}

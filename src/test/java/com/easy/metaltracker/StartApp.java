/*
 * Plays the launcher path by hand: it starts the package's launch activity, waits for that
 * activity to start the next one and launches it. It then prints the shown prices with their
 * colours, the ad container's state and the menu titles.
 */
package com.easy.metaltracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: plays the Android host from the app's launcher to the prices page,
 * against the price server on this machine, and prints what the screen shows. It asserts nothing
 * and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Resolves the activity class by name from the intent's component, so any activity the
     * launcher or the splash names can be built; setup runs it through resume.
     */
    private static ActivityController<? extends Activity> launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getShortClassName());
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void start() throws Exception {
        // The package manager's launch intent names the activity the manifest marks as the
        // launcher.
        ActivityController<? extends Activity> splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Intent next;
        // Polls every 100 ms with no time limit, so this loops forever if the first activity never
        // starts another.
        while ((next = shadowOf(splash.get()).getNextStartedActivity()) == null) {
            Thread.sleep(100);
        }
        Activity screen = launch(next).get();
        // Pausing and stopping the splash shows whether it finishes itself once it is no longer in
        // front.
        splash.pause().stop();
        System.out.println("Splash finished: " + splash.get().isFinishing());

        // Unlike PricesTest, the URL is not overridden, so the app fetches from its configured URL
        // until last_updated has text or idleUntil's limit passes.
        PricesTest.idleUntil(() -> ((TextView) screen.findViewById(R.id.last_updated)).length() > 0);
        for (int id : new int[] {R.id.price_gold, R.id.percent_gold, R.id.price_silver, R.id.percent_silver,
                R.id.price_platinum, R.id.percent_platinum, R.id.last_updated}) {
            TextView view = screen.findViewById(id);
            // Pads the resource name to 17 characters and prints the text colour as six hex
            // digits, with the alpha byte masked off.
            System.out.printf("%-17s%s  (#%06X)%n", screen.getResources().getResourceEntryName(id),
                    view.getText(), view.getCurrentTextColor() & 0xFFFFFF);
        }
        ViewGroup ad = screen.findViewById(R.id.native_ad);
        // The child's class name is printed only when the container has a child.
        System.out.println("native_ad        shown: " + ad.isShown() + ", views: " + ad.getChildCount()
                + (ad.getChildCount() > 0 ? " " + ad.getChildAt(0).getClass().getSimpleName() : ""));
        Menu menu = shadowOf(screen).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu item        " + menu.getItem(i).getTitle());
        }
    }
}

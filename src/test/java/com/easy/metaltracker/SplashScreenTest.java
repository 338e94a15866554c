/*
 * Checks that SplashScreen starts nothing at first, starts MainActivity after its delay and
 * finishes when paused.
 */
package com.easy.metaltracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void opensMainActivityAfterTheDelayAndFinishesWhenPaused() throws InterruptedException {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // Right after setup, no activity has been started.
        assertEquals(null, shadowOf(splash.get()).peekNextStartedActivity());

        // Waits in real time without idling the main looper.
        Thread.sleep(3500);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());

        splash.pause();
        assertTrue(splash.get().isFinishing());
    }
}

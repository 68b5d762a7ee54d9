/*
 * Checks the splash screen's timed hand-off under Robolectric's paused main looper. The dictionary
 * home must start at exactly three seconds and the splash must finish. A stop and restart restarts
 * the count without a second opening, and leaving with back opens nothing.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashOpensDictionaryHomeAfterThreeSeconds() {
        StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();

        // 2900 ms is just short of the delay. The next 100 ms reaches 3000 ms, which must start
        // the home and finish the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DictGeneralActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // A stop drops the pending opening; a restart opens the home once, back opens nothing.
    @Test
    public void splashLeftOrRestartedOpensTheHomeAtMostOnce() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity splash = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Restarts after 1000 ms. If the first schedule had survived, the home would open 2000 ms
        // later. Nothing opens at 2900 ms after the restart, but it opens at 3000 ms, so the count
        // starts over from the restart.
        controller.pause().stop().restart().resume(); // restart() runs onStart

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(DictGeneralActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Five more seconds must bring no second start, so only one opening was pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        ActivityController<StartActivity> left = Robolectric.buildActivity(StartActivity.class).setup();
        // Back is pressed and the screen destroyed before its delay ends. Five seconds later no
        // start must have been recorded.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}

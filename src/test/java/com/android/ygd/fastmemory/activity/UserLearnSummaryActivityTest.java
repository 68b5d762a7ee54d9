/*
 * Opens the learn summary screen and checks that its root layout is shown with the expected
 * heading as its first child.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserLearnSummaryActivityTest {

    @Test
    public void learnSummaryOpens() {
        UserLearnSummaryActivity activity = Robolectric.buildActivity(UserLearnSummaryActivity.class).setup().get();

        // android.R.id.content holds the inflated layout, so its first child is the screen's own
        // root.
        ViewGroup summary = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(summary.isShown());
        assertEquals("学习总结", ((TextView) summary.getChildAt(0)).getText().toString());
    }
}

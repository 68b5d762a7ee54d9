/*
 * Starts the backend from TestSupport, opens the splash screen under Robolectric and lets its
 * delay pass so it starts the dictionary home, then opens that home from the started intent and
 * the login screen. For each screen it prints the non-empty text of every visible view. The
 * backend is started before the single run and stopped after it.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ygd.fastmemory.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The start command (README), kept out of the test run by its name: starts the stand-in backend,
 * opens both launcher screens under Robolectric and prints what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreens {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
        print("StartActivity", splash);
        // Robolectric holds main-looper tasks until idled. Advancing the clock three seconds runs
        // the splash's delayed start, so getNextStartedActivity returns the intent it launched.
        // The home is then built from that exact intent.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(DictGeneralActivity.class, next).setup().get();
        TextView daily = (TextView) home.findViewById(R.id.text_general_daily_sent);
        // Polls until the daily sentence view has text, so the printout shows it filled rather
        // than blank.
        TestSupport.waitFor(() -> daily.getText().length() > 0);
        print("DictGeneralActivity (opened by StartActivity)", home);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        print("LoginActivity", login);
    }

    private static void print(String title, Activity activity) {
        System.out.println("=== " + title);
        print(activity.getWindow().getDecorView(), "  ");
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. Buttons and edit
     * boxes print too, because they are TextView subclasses. The indent is passed on unchanged, so
     * the output is a flat list in tree order.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}

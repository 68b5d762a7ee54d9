/*
 * Checks that FastMemoryApplication logs the current user out and finishes its open screens once
 * the app goes to the background, and not while it stays in front. setUp routes System.out through
 * a tee that still writes to the real stdout and also copies every byte into backendOutput. The
 * test then searches that buffer for the logout line.
 */
package com.android.ygd.fastmemory;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.android.ygd.fastmemory.activity.MainMenuActivity;
import com.android.ygd.fastmemory.activity.WordManagerActivity;
import com.android.ygd.fastmemory.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FastMemoryApplicationTest {
    /**
     * Kept so tearDown can restore it; System.out is global and would otherwise stay redirected
     * for later tests.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream backendOutput = new ByteArrayOutputStream();

    @Before
    public void setUp() throws Exception {
        // The stand-in backend prints each logout it receives.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                // Backend threads write while the test thread reads through backendOutput(), so
                // both lock the same buffer.
                synchronized (backendOutput) {
                    backendOutput.write(b);
                }
            }
        }, true));
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        // The backend is stopped before the stream is restored, so its output up to shutdown still
        // reaches the buffer.
        TestSupport.stopBackend();
        System.setOut(stdout);
    }

    private String backendOutput() {
        synchronized (backendOutput) {
            return backendOutput.toString();
        }
    }

    @Test
    public void goingToTheBackgroundLogsOutAndClosesTheScreens() {
        FastMemoryApplication app = (FastMemoryApplication) RuntimeEnvironment.getApplication();
        // User id 3 becomes the current user, and the logout line checked at the end must name it.
        SPUtils.putCurrentUserId(app, 3L);
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(app, MainMenuActivity.class).putExtra("user_permission", "1")).setup();
        ActivityController<WordManagerActivity> manager = Robolectric.buildActivity(WordManagerActivity.class).setup();

        // A screen stopping while the app stays in front changes nothing.
        menu.pause().stop();
        // The menu was stopped while the manager, opened after it, was still in front, so neither
        // screen is finishing.
        assertFalse(menu.get().isFinishing());
        assertFalse(manager.get().isFinishing());

        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), new String[]{app.getPackageName()});
        // The shadow ActivityManager is given one process for this package with importance CACHED,
        // so the app now reads as being in the background.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // Stopping the manager, the last screen in front, while the process reads as cached is
        // what must finish both screens and log out.
        manager.pause().stop();

        assertTrue(menu.get().isFinishing());
        assertTrue(manager.get().isFinishing());
        // The logout line appears after the stop returns, so the test waits for it.
        assertTrue(TestSupport.waitFor(() -> backendOutput().contains("logout: userId 3")));
        menu.destroy();
        manager.destroy();
    }
}

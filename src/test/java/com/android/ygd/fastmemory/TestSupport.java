/*
 * Shared helpers for the Robolectric tests. startBackend launches a StandInBackend on the port of
 * the app's base_url and points the static daily, dictionary and sound URLs at that same root.
 * stopBackend shuts it down, and get reads a backend URL as UTF-8 text. waitFor pumps the main
 * looper while it polls a condition. Tests call startBackend in @Before and stopBackend in @After;
 * only one backend runs at a time, held in a single static field.
 */
package com.android.ygd.fastmemory;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.ygd.fastmemory.music.Mp3Player;
import com.android.ygd.fastmemory.wordcontainer.Dict;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.StandInBackend;

/** Test helpers: the stand-in backend at base_url's port, and waiting on the main looper. */
public final class TestSupport {
    /**
     * The one running backend, or null; the static field is shared by every test class in the JVM.
     */
    private static StandInBackend backend;

    private TestSupport() {
    }

    /** base_url, the backend root the app is built with. */
    public static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    /**
     * Starts a fresh stand-in backend (fresh data) on base_url's port and points the dictionary
     * side's outside addresses at it.
     */
    public static void startBackend() throws IOException {
        // Stopping first frees the port, so a second start, or a test that never tore down, does
        // not leave two servers competing for it.
        stopBackend();
        // The port comes from base_url, so the app's requests, built from that same string, reach
        // this server unchanged.
        backend = StandInBackend.start(URI.create(baseUrl()).getPort());
        // These static fields are reassigned on every start, and they keep pointing at the backend
        // root even after stopBackend.
        DictGeneralActivity.dailyUrl = baseUrl() + "dsapi/?file=xml&date=";
        Dict.dictUrl = baseUrl() + "api/dictionary.php?w=";
        Mp3Player.soundUrl = baseUrl() + "dictvoice?audio=";
    }

    public static void stopBackend() {
        if (backend != null) {
            backend.stop();
            backend = null;
        }
    }

    /** What a GET of the url answers (a test reading the backend's state). */
    public static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An I/O failure becomes an AssertionError, so a test fails at the read instead of
            // having to declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; false after about 10 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // 1000 rounds with a 10 ms sleep give the roughly 10 s bound; idling and checking the
        // condition add to it.
        for (int i = 0; i < 1000; i++) {
            // Idling runs every main-looper task that is due now, so UI callbacks posted by
            // background work land before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait gives up with false rather than
                // swallowing the interruption.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }
}

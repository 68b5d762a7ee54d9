/*
 * Checks that DownloadService keeps download progress made before a listener is attached. The test
 * listens on EventBus for UpdateCompleteEvent to learn that the download, started by onBind, has
 * finished. It then attaches a listener and expects the full fraction to reach it at once.
 */
package com.android.ygd.fastmemory.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.event.UpdateCompleteEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    /**
     * volatile because the event may be delivered on the download's thread while waitFor reads the
     * flag on the test thread.
     */
    private volatile boolean complete;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // Registered before the service starts so the completion event is not missed. tearDown
        // unregisters it so later tests do not deliver events to this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestSupport.stopBackend();
    }

    @Subscribe
    public void onComplete(UpdateCompleteEvent event) {
        complete = true;
    }

    // The download starts on binding; progress made before the connection sets the listener
    // reaches it.
    @Test
    public void progressMadeBeforeTheListenerIsSetReachesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("download_url", TestSupport.baseUrl() + "files/update/fastmemory-update.apk");
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().get();
        service.onBind(intent);
        assertTrue(TestSupport.waitFor(() -> complete));
        shadowOf(Looper.getMainLooper()).idle(); // the progress posted before the event

        float[] seen = {0};
        // The listener must be called during this set, since seen is checked right after with no
        // further idling.
        service.setOnProgressListener(fraction -> seen[0] = fraction);
        assertEquals(1f, seen[0], 0f);
    }
}

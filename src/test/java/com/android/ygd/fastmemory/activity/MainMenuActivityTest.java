/*
 * Tests MainMenuActivity as reached by a real login through LoginActivity, so its user_permission
 * extra is the one the backend returns. menuAfterLogin logs in, waits for the login screen to
 * finish and builds the menu from the intent that screen started. Every controller is kept, so
 * tearDown can destroy them all. The tests check that each permitted entry starts MainActivity
 * with a flag from 1 to 5, that push work starts with the manifest's key, that the lower row
 * measures as tall as the upper one, and that a refused entry shows the backend's message.
 */
package com.android.ygd.fastmemory.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.baidu.android.pushservice.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * The entries in flag order: index i opens MainActivity with flag i + 1.
     */
    private static final int[] ENTRIES = {R.id.textview_main_menu_word, R.id.textview_main_menu_chinese,
            R.id.textview_main_menu_synchronous_teaching, R.id.textview_main_menu_exercises_consolidation,
            R.id.textview_main_menu_zhong_kao};
    /**
     * Every controller built during a test, login screens included, destroyed together afterwards.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE);
        // PushManager's static fields record the last start call; they are reset so a call from an
        // earlier test cannot satisfy the assertions.
        PushManager.workStarted = false;
        PushManager.startWorkApiKey = null;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
        TestSupport.stopBackend();
    }

    /** Logs in on the login screen and opens the menu it starts. */
    private MainMenuActivity menuAfterLogin(String account, String password) {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        controllers.add(login);
        ((EditText) login.get().findViewById(R.id.edit_text_user_account)).setText(account);
        ((EditText) login.get().findViewById(R.id.edit_text_user_password)).setText(password);
        login.get().findViewById(R.id.button_login).performClick();
        // The login completes asynchronously, so the started intent is read only once the screen
        // has finished.
        assertTrue(TestSupport.waitFor(login.get()::isFinishing));
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        controllers.add(menu);
        return menu.get();
    }

    @Test
    public void permittedEntriesOpenMainActivityWithTheirFlag() {
        MainMenuActivity menu = menuAfterLogin("demo", "demo123");

        for (int i = 0; i < ENTRIES.length; i++) {
            menu.findViewById(ENTRIES[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // The default of 0 makes a missing flag fail, since the flags start at 1.
            assertEquals(i + 1, intent.getIntExtra("flag", 0));
        }
        // The menu starts the push service with the manifest's api_key.
        assertTrue(PushManager.workStarted);
        assertEquals("fastmemory", PushManager.startWorkApiKey);
        assertNotNull(PushManager.defaultNotificationBuilder);
    }

    @Test
    public void theLowerRowIsAsTallAsTheUpperOne() {
        MainMenuActivity menu = menuAfterLogin("demo", "demo123");
        // Heights are compared after posted work runs, so a height set by a posted task is already
        // applied.
        shadowOf(Looper.getMainLooper()).idle();
        View upper = menu.findViewById(R.id.linearlayout_main_menu_second_row);
        View lower = menu.findViewById(R.id.linearlayout_main_menu_third_row);
        assertEquals(upper.getMeasuredHeight(), lower.getMeasuredHeight());
    }

    @Test
    public void refusedEntryShowsTheBackendsMessage() {
        // video/video123 has "1,3,4,5".
        MainMenuActivity menu = menuAfterLogin("video", "video123");

        menu.findViewById(R.id.textview_main_menu_chinese).performClick();
        // No activity starts for a refused entry.
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The toast joins the screen's own refusal text with the message the backend sent along
        // with the permissions.
        assertEquals("你没有汉字学习权限你没有开通语文课程", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.textview_main_menu_zhong_kao).performClick();
        assertEquals(5, shadowOf(menu).getNextStartedActivity().getIntExtra("flag", 0));

        // without the message extra the refusal stands alone
        ActivityController<MainMenuActivity> bare = Robolectric.buildActivity(MainMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("user_permission", "1"));
        controllers.add(bare);
        bare.setup().get().findViewById(R.id.textview_main_menu_chinese).performClick();
        assertEquals("你没有汉字学习权限", ShadowToast.getTextOfLatestToast());
    }
}

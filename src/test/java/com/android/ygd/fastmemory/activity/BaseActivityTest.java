/*
 * Checks the push-message dialog that BaseActivity shows when a ShowPushMessageDialogEvent is
 * posted on the default EventBus, using MainMenuActivity as the concrete screen. Three events are
 * posted in order. The first fills the title and content. The second arrives while the dialog is
 * open and must leave it unchanged. After the confirm button closes the dialog, the third is shown
 * again.
 */
package com.android.ygd.fastmemory.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.event.ShowPushMessageDialogEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Built by the test and destroyed in tearDown, which calls destroy without a null check and so
     * assumes every test sets it.
     */
    private ActivityController<MainMenuActivity> controller;

    @After
    public void tearDown() {
        controller.destroy();
    }

    @Test
    public void pushMessageShowsItsDialogOnTheScreen() {
        // MainMenuActivity reads user_permission, and supplying it lets the menu be built
        // directly, without going through LoginActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainMenuActivity.class).putExtra("user_permission", "1");
        controller = Robolectric.buildActivity(MainMenuActivity.class, intent).setup();
        MainMenuActivity menu = controller.get();

        // The assertions that follow expect the dialog to be filled and showing by the time post
        // returns, with no looper idling in between.
        EventBus.getDefault().post(new ShowPushMessageDialogEvent("通知", "明天九点单词测验"));
        assertTrue(menu.dialog.isShowing());
        assertEquals("通知", text(menu, R.id.base_push_message_dialog_title));
        assertEquals("明天九点单词测验", text(menu, R.id.base_push_message_dialog_content));

        // A second message while one is showing is dropped; confirm closes the dialog.
        EventBus.getDefault().post(new ShowPushMessageDialogEvent("通知二", "内容二"));
        assertEquals("通知", text(menu, R.id.base_push_message_dialog_title));
        menu.dialog.findViewById(R.id.base_push_message_dialog_confirm).performClick();
        assertFalse(menu.dialog.isShowing());

        EventBus.getDefault().post(new ShowPushMessageDialogEvent("通知三", "内容三"));
        assertEquals("内容三", text(menu, R.id.base_push_message_dialog_content));
    }

    /**
     * Reads a TextView from the activity's dialog field, the dialog that the push message fills.
     */
    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.dialog.findViewById(id)).getText().toString();
    }
}

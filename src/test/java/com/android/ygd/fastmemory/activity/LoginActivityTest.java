/*
 * Tests LoginActivity end to end against the StandInBackend. The login helper grants the three
 * runtime permissions, builds the screen, fills account and password and presses the button. The
 * tests cover blank fields refused on the client and a wrong password answered with the backend's
 * message. A password containing & must reach the backend whole. A success stores user id 1, opens
 * MainMenuActivity with the permission list and prefills the next login. An update answer
 * downloads the package through a really bound service, and a denied permission sends the user to
 * the app's settings and closes the screen.
 */
package com.android.ygd.fastmemory.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.TestSupport;
import com.android.ygd.fastmemory.utils.CommonCons;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.android.ygd.fastmemory.widget.CustomDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Order matters: the permission-request test compares the requested array with this list
     * element by element.
     */
    private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE};
    private Application app;
    /**
     * The last screen built, destroyed in tearDown; a test that builds a second screen destroys
     * the first itself.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.destroy();
        }
        // Only the update test sets this property, and left set it would make later tests in the
        // same JVM bind real services too.
        System.clearProperty("robolectric.bindRealServices");
        TestSupport.stopBackend();
    }

    /** Opens the login screen with the permissions granted, fills it in and presses the button. */
    private LoginActivity login(String account, String password) {
        // With the permissions already granted the screen sends no request; the refusal test
        // builds without this step to see the request.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.edit_text_user_account)).setText(account);
        ((EditText) activity.findViewById(R.id.edit_text_user_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        return activity;
    }

    @Test
    public void emptyAccountOrPasswordIsRefused() {
        // A whitespace-only account counts as empty, and the check runs before any request, so the
        // toast is read without waiting.
        LoginActivity activity = login("  ", "demo123");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.edit_text_user_account)).setText("demo");
        ((EditText) activity.findViewById(R.id.edit_text_user_password)).setText(" ");
        activity.findViewById(R.id.button_login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal finishes the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheBackendsAnswerAndStays() {
        LoginActivity activity = login("demo", "wrong");

        // The toast carries the backend's error text, which appears only after the network answer,
        // hence the wait.
        assertTrue(TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // 0 means no user id was stored after the failed login.
        assertEquals(0, SPUtils.getCurrentUserId(app));
    }

    @Test
    public void passwordWithAnAmpersandReachesTheBackendWhole() {
        // "demo123&1" is not demo's password, so the backend must refuse it.
        LoginActivity activity = login("demo", "demo123&1");

        assertTrue(TestSupport.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(activity.isFinishing());
        assertEquals(0, SPUtils.getCurrentUserId(app));
    }

    @Test
    public void successOpensTheMenuWithTheUsersPermissions() {
        LoginActivity activity = login("demo", "demo123");

        // The screen finishes only after a successful answer, so finishing marks the end of the
        // login.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        Intent menu = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The permission string comes from the backend's user record and is passed on as an extra.
        assertEquals("1,2,3,4,5", menu.getStringExtra("user_permission"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SPUtils.getCurrentUserId(app));

        // The next login screen starts with the saved account.
        controller.destroy();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals("demo", ((EditText) controller.get().findViewById(R.id.edit_text_user_account)).getText().toString());
        assertEquals("demo123", ((EditText) controller.get().findViewById(R.id.edit_text_user_password)).getText().toString());
    }

    @Test
    public void updateAnswerShowsTheDialogAndDownloadsThePackage() {
        // The app reports a version below the backend's current one; DownloadService really binds.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // Without this property Robolectric does not start bound services, and the download would
        // never run.
        System.setProperty("robolectric.bindRealServices", "true");
        File apk = new File(CommonCons.APP_FILE_NAME);
        // Deleting any earlier package makes the length check below prove a fresh download.
        apk.delete();

        LoginActivity activity = login("demo", "demo123");

        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog));
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", text(dialog, R.id.textview_custom_dialog_title));
        assertEquals("发现新版本，请更新后再登录", text(dialog, R.id.textview_custom_dialog_content));
        assertEquals(View.VISIBLE, dialog.getProgressBar().getVisibility());

        // UpdateCompleteEvent closes the dialog and goes on to the install permission.
        assertTrue(TestSupport.waitFor(() -> !dialog.isShowing()));
        // 22 bytes is the size of the package the backend serves, and progress at 100 confirms the
        // download completed.
        assertEquals(22, apk.length());
        assertEquals(100, dialog.getProgressBar().getProgress());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getDataString());
        // The update path neither finishes the screen nor stores the user, so the login never
        // completes.
        assertFalse(activity.isFinishing());
        assertEquals(0, SPUtils.getCurrentUserId(app));
    }

    @Test
    public void missingPermissionsAreRequestedAndARefusalClosesTheScreen() {
        // Nothing is granted here, so setup triggers the permission request.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // Only the second permission is denied, which is enough for the explanation dialog to
        // appear.
        activity.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.textview_custom_dialog_content).startsWith("需要开启权限才能使用此功能"));
        dialog.findViewById(R.id.button_custom_dialog_confirm).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // After sending the user to settings, the login screen finishes.
        assertTrue(activity.isFinishing());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}

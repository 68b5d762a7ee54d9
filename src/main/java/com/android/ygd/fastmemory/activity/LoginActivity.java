/*
 * Signs a user in and routes the outcome. onCreate registers with EventBus, asks for storage and
 * phone-state permissions, and fills the form from SPUtils; if SPUtils reports a stored login, it
 * jumps straight to MainMenuActivity. A button tap validates the fields and sends a Login request,
 * whose answer arrives in onLoginResult. Success saves the credentials and opens the menu, while
 * an update result shows a non-cancellable dialog and binds DownloadService, whose progress
 * callback drives that dialog's progress bar. When an UpdateCompleteEvent is posted, checkInstall
 * gets the install-unknown-apps permission where needed, and installApk launches the downloaded
 * package only if its signatures match the installed app.
 */
package com.android.ygd.fastmemory.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.event.UpdateCompleteEvent;
import com.android.ygd.fastmemory.interfaces.ILoginResult;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.model.custom.CustomLoginResult;
import com.android.ygd.fastmemory.network.Login;
import com.android.ygd.fastmemory.service.DownloadService;
import com.android.ygd.fastmemory.utils.CommonCons;
import com.android.ygd.fastmemory.utils.SPUtils;
import com.android.ygd.fastmemory.widget.CustomDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends Activity implements View.OnClickListener, ILoginResult {
    private static final String TAG = "LoginActivity";
    private TextView mTvTitle;
    private EditText mEtAccount, mEtPassword;
    private String mAccount, mPassword;
    private Button mBtnLogin;
    /**
     * The last two values are compared against CustomLoginResult.getResult(): 1 opens the menu, 2
     * starts the update download, and any other value only shows the title in a toast.
     * REQUEST_CODE_LOGIN is handed to Login as its request code.
     */
    private static final int REQUEST_CODE_LOGIN = 0, LOGIN_RESULT_SUCCESS = 1, LOGIN_RESULT_UPDATE_VERSION = 2;
    private CustomDialog mLoginResultDialog;
    private DownloadService mDownloadService;
    /**
     * REQUEST_CODE_GET_PERMISSION tags the runtime permission request checked in
     * onRequestPermissionsResult. REQUEST_CODE_INSTALL_PERMISSION tags the unknown-sources
     * settings screen, whose return is checked in onActivityResult.
     */
    private static final int REQUEST_CODE_GET_PERMISSION = 0x002, REQUEST_CODE_INSTALL_PERMISSION = 1;//获取权限的请求码
    /**
     * Only a successful login fills these two fields, and startMainActivity forwards them as
     * extras. On the stored-login path in onCreate they still hold the empty string and null.
     */
    private String mNoPermissionMessage = "", mUserPermission;


    /**
     * Receives the DownloadService instance once the bind started in bindService(String)
     * completes, and hooks its progress callback to the update dialog.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
            mDownloadService = binder.getService();
            Log.e("ygd", "onServiceConnected");
            //接口回调，下载进度
            mDownloadService.setOnProgressListener(new DownloadService.OnProgressListener() {

                @Override
                public void onProgress(float fraction) {
                    Log.i(TAG, "下载进度：" + fraction);
                    if (mLoginResultDialog != null) {
                        // The fraction is scaled to a percent for the bar, and the cast truncates,
                        // so 0.374 becomes 37.
                        mLoginResultDialog.getProgressBar().setProgress((int) (fraction * 100));
                    }
                }
            });
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with unregister in onDestroy; userEventBus receives events only between the two
        // calls.
        EventBus.getDefault().register(this);
        closeAndroidPDialog();
        getPermission();
        initView();
        // A stored login skips the form, and since startMainActivity finishes this activity, the
        // login screen closes right away.
        if (SPUtils.getIsLogin(LoginActivity.this)) {
            startMainActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.textview_login_title);
        mEtAccount = (EditText) findViewById(R.id.edit_text_user_account);
        mEtPassword = (EditText) findViewById(R.id.edit_text_user_password);
        mBtnLogin = (Button) findViewById(R.id.button_login);
        mBtnLogin.setOnClickListener(this);

        mEtAccount.setText(SPUtils.getUserAccount(LoginActivity.this));
        // Moves the cursor to the end of the prefilled account; the length is read from SPUtils
        // again rather than from the field.
        mEtAccount.setSelection(SPUtils.getUserAccount(LoginActivity.this).length());
        mEtPassword.setText(SPUtils.getUserPassword(LoginActivity.this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_login:
                // Both fields are trimmed, so input made only of spaces counts as empty and is
                // rejected with a toast before any request is sent.
                mAccount = mEtAccount.getText().toString().trim();
                mPassword = mEtPassword.getText().toString().trim();
                if (mAccount.equals("")) {
                    Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (mPassword.equals("")) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The activity is passed as the ILoginResult callback, so the outcome comes back
                // through onLoginResult.
                Login login = new Login(this, mAccount, mPassword, this, REQUEST_CODE_LOGIN);
                login.commit();
                break;

        }
    }

    /**
     * Finishes this activity after starting the menu, so Back does not return to the login form.
     */
    public void startMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainMenuActivity.class);
        intent.putExtra("user_permission", mUserPermission);
        intent.putExtra("no_permission_message", mNoPermissionMessage);
        startActivity(intent);
        finish();
    }

    @Override
    public void netError(int requestCode, DataError error) {
    }

    @Override
    public void netSuccess(int requestCode) {
    }


    @Override
    public void onLoginResult(CustomLoginResult loginResult) {
        if (loginResult.getResult() == LOGIN_RESULT_SUCCESS) {
            mUserPermission = loginResult.getUserPermission();
            mNoPermissionMessage = loginResult.getNoPermissionMessage();
            // The trimmed credentials are stored so initView can prefill them next time.
            SPUtils.putUserAccountAndPassword(LoginActivity.this, mAccount, mPassword);
            SPUtils.putCurrentUserId(LoginActivity.this, loginResult.getUserId());
            Toast.makeText(this, loginResult.getTitle(), Toast.LENGTH_SHORT).show();
            startMainActivity();
        } else if (loginResult.getResult() == LOGIN_RESULT_UPDATE_VERSION) {
            getResources().getString(R.string.app_name);
            // The dialog is created before binding so that the progress listener set in
            // onServiceConnected finds mLoginResultDialog non-null.
            showLoginResultDialog(loginResult.getTitle());
            bindService(loginResult.getDownLoadUrl());
        } else {
            // Any other result, failures included, only shows the result's title in a long toast.
            Toast.makeText(this, loginResult.getTitle(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Passes the URL as the download_url extra and binds with BIND_AUTO_CREATE, which creates the
     * service if it isn't running; the service object arrives later through conn.
     */
    public void bindService(String url) {
        Intent bindIntent = new Intent(LoginActivity.this, DownloadService.class);
        bindIntent.putExtra("download_url", url);
        bindService(bindIntent, conn, BIND_AUTO_CREATE);
        if (mDownloadService != null) {
            //开始下载
            mDownloadService.downloadApk();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // unbindService throws when conn was never bound, for example when no update was offered,
        // so the exception is only logged.
        try {
            unbindService(conn);
        } catch (Exception e) {
            Log.e(TAG, "unBindService exception = " + e.toString());
        }
    }

    /**
     * Kept in mIoginResultDialog so that download progress and the update-complete event can reach
     * it; back presses and outside taps cannot close it.
     */
    private void showLoginResultDialog(String content) {
        mLoginResultDialog = new CustomDialog(this, R.style.custom_dialog, content, new CustomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
            }
        }, true, true).setTitle("提示");
        mLoginResultDialog.setCanceledOnTouchOutside(false);
        mLoginResultDialog.setCancelable(false);
        mLoginResultDialog.show();
    }


    /**
     * 获取权限
     */
    public void getPermission() {
        // Does nothing if all three permissions are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Because && binds tighter than ||, the settings dialog appears when both storage
            // rationales are due or the phone-state rationale is due; otherwise the system prompt
            // for all three is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                showGetPermissionDialog();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_GET_PERMISSION);
            }
        }
    }


    /**
     * Both buttons finish the activity; confirm first opens this app's details page in system
     * settings.
     */
    private void showGetPermissionDialog() {
        CustomDialog dialog = new CustomDialog(this, R.style.custom_dialog, "需要开启权限才能使用此功能\n请在“权限管理”->“读写手机存储”或“获取设备信息”中选择“允许”", new CustomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    LoginActivity.this.finish();
                }
                dialog.dismiss();
            }
        }).setTitle("提示");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_GET_PERMISSION: {
                // Any denial, or an empty result array from an interrupted request, leads to the
                // settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    // permission denied
                    showGetPermissionDialog();
                }
            }
            break;
        }
    }

    /**
     * Delivered on the main thread, so the dialog and activity calls need no hand-off. It starts
     * the install flow, then closes the update dialog if it is still showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(UpdateCompleteEvent updateEvent) {
        checkInstall();
        if (mLoginResultDialog != null && mLoginResultDialog.isShowing()) {
            mLoginResultDialog.dismiss();
        }
    }


    /**
     * Each reflective block is wrapped on its own, so a failure in the first still lets the second
     * run, and exceptions are only printed. The second block sets mHiddenApiWarningShown to true
     * on the current ActivityThread.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkInstall() {
        // From API 26, installing needs the per-app unknown-sources permission. Without it the
        // settings screen opens, and onActivityResult calls back into this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PackageManager packageManager = getPackageManager();
            boolean haveInstallPermission = packageManager.canRequestPackageInstalls();
            if (!haveInstallPermission) {
                toInStallPermissionSettingActivity();
            } else {
                installApk();
            }
        } else {
            installApk();
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void toInStallPermissionSettingActivity() {
        // The package: URI opens the unknown-sources toggle for this app only, and the result
        // returns under REQUEST_CODE_INSTALL_PERMISSION.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK retries the install; any other result ends the flow here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INSTALL_PERMISSION:
                    checkInstall();
                    break;
            }
        }
    }

    private void installApk() {
        // The same path is used for the signer check and for the install intent.
        String savePath = CommonCons.APP_FILE_NAME;
        try {
            // The archive is launched only if its package name and signing certificates match this
            // app; a mismatch or an unreadable file logs and returns.
            if (!hasSameSignerAsThisApp(new File(savePath))) {
                Log.e(TAG, "安装包签名与当前应用不一致");
                return;
            }
            Intent intent1 = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(this, "com.android.ygd.fastmemory.fileprovider", new File(savePath));
                intent1.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent1.setDataAndType(Uri.fromFile(new File(savePath)), "application/vnd.android.package-archive");
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Any exception, such as a path not covered by the FileProvider configuration, is
            // logged and the install is dropped.
            startActivity(intent1);
        } catch (Exception e) {
            Log.e(TAG, "安装失败 = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns false when the archive can't be parsed, has no signatures or declares another
     * package name. Otherwise it compares the full signature arrays, element by element and in
     * order, with Arrays.equals.
     */
    private boolean hasSameSignerAsThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }
}

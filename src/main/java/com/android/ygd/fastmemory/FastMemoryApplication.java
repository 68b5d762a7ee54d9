/*
 * Watches every activity of the app through lifecycle callbacks. When one stops and the app's
 * package is no longer in the foreground, it commits a logout request and posts
 * ExitCurrentActivityEvent on the default EventBus so subscribers can close. The other callbacks
 * and both network results do nothing.
 */
package com.android.ygd.fastmemory;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.android.ygd.fastmemory.event.ExitCurrentActivityEvent;
import com.android.ygd.fastmemory.interfaces.INetBase;
import com.android.ygd.fastmemory.model.DataError;
import com.android.ygd.fastmemory.network.Logout;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 程序入口——用于监听app启动关闭
 * 在applicaton中监听各activity，判断程序是否处于前台，app进入后台时注销登录并通知关闭当前界面
 */
public class FastMemoryApplication extends Application implements Application.ActivityLifecycleCallbacks,INetBase{

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration onActivityStopped would never be called.
        registerActivityLifecycleCallbacks(this);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {



    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop also happens when switching between the app's own activities, so the foreground
        // check tells that apart from leaving the app.
        if(!isAppForeground()){
            // This object is both the context and the INetBase listener, so the logout's result
            // reaches netSuccess or netError, which ignore it.
            new Logout(this,this,0).commit();
            EventBus.getDefault().post(new ExitCurrentActivityEvent());
        }
    }

    /**
     * True when a foreground process lists this package: from Lollipop on by scanning running
     * processes, before that by the package of the top task's top activity.
     */
    private boolean isAppForeground() {

        ActivityManager am = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses;

        boolean isTopAppInForeground = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runningAppProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses){
                if(runningAppProcessInfo.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    for (String activeProcess : runningAppProcessInfo.pkgList){
                        if(activeProcess.equals(this.getPackageName())){
                            isTopAppInForeground = true;
                        }
                    }
                }
            }
        } else {
            List runningTasks = am.getRunningTasks(1);
            // getRunningTasks(1) asks for the topmost task only, so index 0 is that task.
            ActivityManager.RunningTaskInfo task = (ActivityManager.RunningTaskInfo) runningTasks.get(0);
            ComponentName componentInfo = task.topActivity;
            if (componentInfo.getPackageName().equals(this.getPackageName())) {
                isTopAppInForeground = true;
            }
        }
        return isTopAppInForeground;
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void netSuccess(int requestCode) {

    }

    @Override
    public void netError(int altertype, DataError errorCode) {

    }
}

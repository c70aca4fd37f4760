package com.tellelor.sdk;

import android.app.Application;

import com.tellelor.sdk.plugin.AppStart;
import com.tellelor.sdk.plugin.BaseAgent;

/** The app's application: sets the SDK up before any screen starts. */
public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppStart.getInstance().init(this);
    }

    /** closes the current screen and ends the process */
    public static void exitApp() {
        if (BaseAgent.currentActivity != null) {
            BaseAgent.currentActivity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

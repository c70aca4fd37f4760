/*
 * Singleton that, once firstInit registers lifecycle callbacks on AppStart.mApp, tracks whether
 * any activity is started and drives AppInstallHelper's timers. A count of started activities
 * marks the moves between foreground and background. Going from 0 to 1 notifies foreground
 * observers, except on the first launch, and going from 1 to 0 notifies background observers. Each
 * resume sets resumedAt and may report and reset the active time for a new session. Each pause
 * stores the used time, the active time and the pause timestamp.
 */
package com.tellelor.sdk.data.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.common.utils.DLog;
import com.tellelor.sdk.data.DataAgent;
import com.tellelor.sdk.plugin.AppStart;

import java.util.ArrayList;

public class ForeBackgroundManager {

    private int startedCount = 0;
    /**
     * 0 means no started activity, 1 means one started activity at the move to the foreground, and
     * 2 means a further activity started while another was visible.
     */
    private int visibilityState = 0;
    private boolean firstStart = true;

    /**
     * Epoch milliseconds of the latest resume, read by AppInstallHelper. Before the first resume
     * it holds the time the instance was created.
     */
    long resumedAt = System.currentTimeMillis();

    private final ArrayList<ToBackgroundObserver> backgroundObservers = new ArrayList<>();
    private final ArrayList<ToForegroundObserver> foregroundObservers = new ArrayList<>();

    /**
     * The instance is created when this holder class is first used, and JVM class initialisation
     * makes that creation happen once.
     */
    static class HelperSingleton {
        static ForeBackgroundManager instance = new ForeBackgroundManager();
    }

    private ForeBackgroundManager() {

    }

    private void notifyBackground() {
        if (DLog.isDebug()) {
            DLog.d("ForeBackground [foreToBackground] ");
        }
        for (ForeBackgroundManager.ToBackgroundObserver ob : backgroundObservers) {
            ob.foreToBackground();
        }
    }

    private void notifyForeground() {
        if (DLog.isDebug()) {
            DLog.d("ForeBackground [backToForeground] ");
        }
        for (ForeBackgroundManager.ToForegroundObserver ob : foregroundObservers) {
            ob.backToForeground();
        }
    }

    public static ForeBackgroundManager getInstance() {
        return ForeBackgroundManager.HelperSingleton.instance;
    }

    public void firstInit() {

        if (DLog.isDebug()) {
            DLog.d("ForeBackground [- firstInit -]");
        }
        // Each call registers a new callbacks object, so calling this more than once would count
        // every lifecycle event more than once.
        AppStart.mApp.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // init ignores repeat calls, and the cache must be ready before
                // setAppInstallTimeAt reads the install time.
                CacheManager.init(activity.getApplicationContext());
                AppInstallHelper.setAppInstallTimeAt();
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;

                // For example: A starts (count 1, foreground), B starts (2), A stops (1, no
                // change), and B stops (0, background).
                if (startedCount == 1) {
                    //进入前台
                    visibilityState = 1;
                    if (!firstStart) {
                        notifyForeground();
                    }
                    firstStart = false;
                } else {
                    visibilityState = 2;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedAt = System.currentTimeMillis();

                if (DLog.isDebug()) {
                    DLog.d("ForeBackground - onActivityResumed: - resumed -" + System.currentTimeMillis());
                }

                // The active time and date are read and reported before clearActiveTime resets
                // them, so this order must be kept.
                if (AppInstallHelper.checkSession()) {

                    long activeTime = AppInstallHelper.getAppActiveTime();
                    String date = AppInstallHelper.getAppActiveDate();

                    DataAgent.trackActiveTimeEvent(activeTime, date);

                    //清除前台累计时长
                    AppInstallHelper.clearActiveTime();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The used and active times both measure from resumedAt. The pause timestamp is
                // stamped last, and checkSession compares against it at the next resume.
                AppInstallHelper.saveAppUsedTime();
                AppInstallHelper.setActiveTime();

                AppInstallHelper.setAppPauseTime();

                if (DLog.isDebug()) {
                    DLog.d("ForeBackground - onActivityPaused: - paused -" + System.currentTimeMillis());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    visibilityState = 0;
                    notifyBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Also true before any activity has started, since visibilityState starts at 0.
     */
    public boolean isBackground() {
        return visibilityState == 0;
    }

    public void registerBackgroundObserver(ToBackgroundObserver obs) {
        synchronized (backgroundObservers) {
            backgroundObservers.add(obs);
        }
    }

    public void registerForegroundObserver(ToForegroundObserver obs) {
        synchronized (foregroundObservers) {
            foregroundObservers.add(obs);
        }
    }

    public void unregisterBackgroundObserver(ToBackgroundObserver obs) {
        synchronized (backgroundObservers) {
            backgroundObservers.remove(obs);
        }
    }

    public void unregisterForegroundObserver(ToForegroundObserver obs) {
        synchronized (foregroundObservers) {
            foregroundObservers.remove(obs);
        }
    }

    /**
     * Called from the lifecycle callbacks when the last started activity stops.
     */
    public interface ToBackgroundObserver {
        void foreToBackground();
    }


    public interface ToForegroundObserver {
        void backToForeground();
    }
}

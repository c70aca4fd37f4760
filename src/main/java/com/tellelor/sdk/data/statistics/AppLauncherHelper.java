/*
 * Logs an app-start event through LogHub when the app comes back to the foreground after at least
 * 60 seconds in the background. The singleton registers two observers with ForeBackgroundManager.
 * The background observer stamps the time, and the foreground observer compares the current time
 * against that stamp. exit unregisters both observers and sets the stamp to -1.
 */
package com.tellelor.sdk.data.statistics;

import com.tellelor.sdk.data.utils.ForeBackgroundManager;

public class AppLauncherHelper {

    private long lastBackgroundTime;

    /**
     * The observer fields are set by their initializers before this constructor body runs, so both
     * are non-null when they are registered here.
     */
    private AppLauncherHelper() {
        ForeBackgroundManager.getInstance().registerBackgroundObserver(backgroundObserver);
        ForeBackgroundManager.getInstance().registerForegroundObserver(foregroundObserver);
    }

    public static AppLauncherHelper getInstance() {
        return HelperSingleton.instance;
    }

    public void exit() {
        ForeBackgroundManager.getInstance().unregisterBackgroundObserver(backgroundObserver);
        ForeBackgroundManager.getInstance().unregisterForegroundObserver(foregroundObserver);
        lastBackgroundTime = -1;
    }

    private ForeBackgroundManager.ToBackgroundObserver backgroundObserver = new ForeBackgroundManager.ToBackgroundObserver() {
        @Override
        public void foreToBackground() {
            lastBackgroundTime = System.currentTimeMillis();
        }
    };

    private ForeBackgroundManager.ToForegroundObserver foregroundObserver = new ForeBackgroundManager.ToForegroundObserver() {
        @Override
        public void backToForeground() {
            // A stamp of 0 (never backgrounded) or -1 (after exit) is skipped; a stamp of 1000
            // with a return at 61000 gives 60000 and fires.
            if (lastBackgroundTime > 0 && (System.currentTimeMillis() - lastBackgroundTime) >= 60000) {
                trackAppStartEvent();
            }
        }
    };

    public void trackAppStartEvent() {
        LogHub.getInstance().trackEvent(LogStore.APPSTART, null);
    }

    static class HelperSingleton {
        static AppLauncherHelper instance = new AppLauncherHelper();
    }
}

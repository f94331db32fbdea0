/*
 * Tracks which activities are visible in one shared, lazily made instance; callers report each
 * activity's start and stop, and the app counts as foreground while the set is non-empty.
 */
package com.draletia.ditel.conf;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's foreground tracker: in the foreground while any activity is between onStart and onStop.
 */
public class AppForegroundStateManager {
    private static AppForegroundStateManager instance;
    /**
     * A set, so reporting the same activity twice keeps one entry and a single not-visible call
     * removes it.
     */
    private final Set<Activity> visibleActivities = new HashSet<>();

    public static synchronized AppForegroundStateManager getInstance() {
        if (instance == null) {
            instance = new AppForegroundStateManager();
        }
        return instance;
    }

    public synchronized void onActivityVisible(Activity activity) {
        visibleActivities.add(activity);
    }

    public synchronized void onActivityNotVisible(Activity activity) {
        visibleActivities.remove(activity);
    }

    public synchronized boolean isAppInForeground() {
        return !visibleActivities.isEmpty();
    }
}

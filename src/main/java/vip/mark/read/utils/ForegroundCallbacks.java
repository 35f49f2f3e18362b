/*
 * Counts started activities to tell whether any screen of the app is visible. init registers one
 * shared instance with the Application, and from then on onActivityStarted and onActivityStopped
 * move a counter that isForeground reads.
 */
package vip.mark.read.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录应用是否在前台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Only one instance exists per process once init has run; later init calls return it without
     * registering again.
     */
    private static ForegroundCallbacks instance;
    private int startedCount;

    /**
     * Later calls ignore their argument and return the instance that the first call registered.
     */
    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Starting B before A stops keeps the count above zero, so a switch between screens never
     * reads as background.
     */
    public boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Each start is matched by a stop, so the count equals the number of activities now
        // between onStart and onStop.
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

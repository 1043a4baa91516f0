package app.recreate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Watches the one activity being recreated until it is destroyed, with the framework token of the
 * relaunch (set by app.jobs.Job kind 6).
 */
public final class RecreateCallback implements Application.ActivityLifecycleCallbacks {
    public Activity activity;
    public Object token;

    public RecreateCallback(Activity activity) {
        this.activity = activity;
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
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The old instance is gone once the relaunch has run; the reference is dropped.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}

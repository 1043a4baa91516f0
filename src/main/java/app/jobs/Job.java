package app.jobs;

import android.app.Application;

import app.recreate.RecreateCallback;

/**
 * Follow-up steps of TaskRunner's activity recreate, chosen by kind: 6 hands the token of the
 * activity being relaunched to its RecreateCallback; 7 (and any other kind) unregisters the
 * callback from the Application once the relaunch was requested.
 */
public final class Job implements Runnable {
    public final Object target;
    public final int kind;
    public final Object arg;

    public Job(Object target, int kind, Object arg) {
        this.target = target;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public void run() {
        if (kind == 6) {
            ((RecreateCallback) target).token = arg;
            return;
        }
        ((Application) target).unregisterActivityLifecycleCallbacks((RecreateCallback) arg);
    }
}

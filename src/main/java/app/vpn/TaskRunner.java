/*
 * Runs one of several actions on a target object, selected by the kind code given at construction.
 * Kinds 0 and 1 push the current engine status to a listener, 2 recreates an activity, 3 asks a
 * dispatcher to dispatch, 4 posts a notification for an audio service, and any other kind drains a
 * task queue. For activity recreation it uses the reflected framework handles cached in
 * RecreateCompat and chooses between a plain recreate and a reflective relaunch by API level.
 */
package app.vpn;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Handler;

import com.ryanheise.audioservice.AudioService;

import callbacks.Listener;

import java.lang.reflect.Method;
import java.util.ArrayList;

import app.platform.Task;

import app.recreate.RecreateCallback;
import app.recreate.RecreateCompat;

import app.dispatch.Dispatcher;

import app.queue.TaskQueue;

public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run; target must have the type that branch casts to, or run throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaskRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        TaskQueue queue;
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
            case 1:
                ((Listener) target).onStatus(TailscaleEngine.buildStatus());
                return;
            case 2:
                Activity activity = (Activity) target;
                // A finishing activity is left alone.
                if (!activity.isFinishing()) {
                    Handler handler = RecreateCompat.handler;
                    Method transactMethod = RecreateCompat.transactMethod;
                    int apiLevel = Build.VERSION.SDK_INT;
                    // Example: on API 28 or later the plain recreate is used at once, as it also
                    // is on 26 or 27 when the reflected transact method is missing, and when
                    // neither framework handle was found.
                    if (apiLevel >= Build.VERSION_CODES.P) {
                        activity.recreate();
                        return;
                    }
                    if ((apiLevel == Build.VERSION_CODES.O || apiLevel == Build.VERSION_CODES.O_MR1) && transactMethod == null) {
                        activity.recreate();
                        return;
                    }
                    if (RecreateCompat.activityManager == null && RecreateCompat.activityThread == null) {
                        activity.recreate();
                        return;
                    }
                    // Relaunch through the reflected framework objects; any failure falls back to a plain recreate below.
                    try {
                        Object token = RecreateCompat.tokens.get(activity);
                        if (token != null) {
                            Object transaction = RecreateCompat.activityRecords.get(activity);
                            if (transaction != null) {
                                Application appContext = activity.getApplication();
                                RecreateCallback callback = new RecreateCallback(activity);
                                // The callback is registered before the relaunch, and its paired
                                // kind 7 job on the same handler is posted whether the attempt
                                // succeeds or fails.
                                appContext.registerActivityLifecycleCallbacks(callback);
                                handler.post(new app.jobs.Job(callback, 6, token));
                                boolean excluded = apiLevel == Build.VERSION_CODES.O || apiLevel == Build.VERSION_CODES.O_MR1;
                                boolean recreateSuccess = false;
                                try {
                                    if (excluded) {
                                        // 26, 27
                                        Boolean bool = Boolean.FALSE;
                                        // On API 26 and 27 the relaunch goes through the reflected
                                        // method with the token and fixed null, zero and false
                                        // arguments; other levels reaching here call recreate.
                                        transactMethod.invoke(transaction, token, null, null, 0, bool, null, null, bool, bool);
                                    } else {
                                        activity.recreate();
                                    }
                                    recreateSuccess = true;
                                    handler.post(new app.jobs.Job(appContext, 7, callback));
                                    return;
                                } catch (Throwable th) {
                                    if (!recreateSuccess) {
                                        handler.post(new app.jobs.Job(appContext, 7, callback));
                                    }
                                    // Rethrowing lands in the outer catch, which falls back to a
                                    // plain recreate.
                                    throw th;
                                }
                            }
                        }
                    } catch (Throwable unused) {
                    }
                    activity.recreate();
                    return;
                }
                return;
            case 3:
                Dispatcher dispatcher = (Dispatcher) target;
                dispatcher.dispatch();
                return;
            case 4:
                AudioService service = (AudioService) target;
                // Only when service.G is true is service.g() posted under notification id 1124.
                if (service.G) {
                    ((NotificationManager) service.getSystemService("notification")).notify(1124, service.g());
                    return;
                }
                return;
            default:
                queue = (TaskQueue) target;
                ArrayList<Task> tasks = queue.tasks;
                // Runs tasks in order from the head, stopping as soon as the queue is empty or has
                // an active task; each task is removed only after its action returns, so one that
                // throws stays at the head.
                while (!tasks.isEmpty() && queue.active == null) {
                    Task poppedTask = tasks.get(0);
                    Runnable action = poppedTask.action;
                    action.run();
                    tasks.remove(0);
                }
                return;
        }
    }
}

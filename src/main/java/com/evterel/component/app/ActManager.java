/*
 * Holds the live activities, added and removed from outside, so that finishAllActivity can finish
 * all but the named ones. The Stack is a Vector, whose own methods lock the stack itself. The loop
 * below takes that same lock, so a concurrent add or remove waits instead of breaking the
 * iteration.
 */
package com.evterel.component.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

/**
 * Every live activity, in creation order. XApp fills it from the activity lifecycle.
 */
public class ActManager {

    private static final ActManager INSTANCE = new ActManager();

    private final Stack<Activity> activityStack = new Stack<>();

    public static ActManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live stack, not a copy; code iterating it should hold its lock as
     * finishAllActivity does.
     */
    public Stack<Activity> getActivityStack() {
        return activityStack;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every activity but those whose simple class name is given.
     */
    public void finishAllActivity(String... keepSimpleNames) {
        List<String> keep = Arrays.asList(keepSimpleNames);
        List<Activity> toFinish = new ArrayList<>();
        synchronized (activityStack) {
            for (Activity activity : activityStack) {
                if (!keep.contains(activity.getClass().getSimpleName())) {
                    toFinish.add(activity);
                }
            }
        }
        // Finishing happens after the lock is released and on the main thread: it runs at once
        // there and is posted otherwise. With no names given, every activity is finished.
        Runnable finish = () -> {
            for (Activity activity : toFinish) {
                activity.finish();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish.run();
        } else {
            new Handler(Looper.getMainLooper()).post(finish);
        }
    }
}

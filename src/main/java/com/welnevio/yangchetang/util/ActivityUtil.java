/*
 * Process-wide list of open activities: screens add and remove themselves, and exit finishes every
 * one still listed and then empties the list. Only getInstance is synchronized, and the list is a
 * plain ArrayList.
 */
package com.welnevio.yangchetang.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，exit() 关闭全部
 */
public class ActivityUtil {

    private static ActivityUtil instance;
    private List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityUtil getInstance() {
        if (instance == null) {
            instance = new ActivityUtil();
        }
        return instance;
    }

    public void add(Activity activity) {
        // Duplicates are kept, so one activity added twice needs two remove calls to leave the
        // list.
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void exit() {
        // Loops over a copy so remove calls made during the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Clears the list so finished activities are no longer referenced.
        activities.clear();
    }
}

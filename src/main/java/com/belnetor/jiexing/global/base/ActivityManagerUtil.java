/*
 * Keeps a process-wide stack of live activities, so code can find the top one or close several at
 * once. BaseActivity pushes each activity in onCreate and removes it in onDestroy. The finish
 * methods pop an activity before calling finish, so the later removeActivity finds nothing left to
 * remove.
 */
package com.belnetor.jiexing.global.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用内的 Activity 栈，BaseActivity 在 onCreate 时加入、onDestroy 时移除
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 栈顶的 Activity，栈为空时返回 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 关闭栈顶的 count 个 Activity
     */
    public void finishTopActivity(int count) {
        // For a stack A, B, C and a count of 2, C and then B are finished and A stays. A count of
        // 0 or less finishes nothing.
        for (int i = 0; i < count && !activityStack.isEmpty(); i++) {
            activityStack.pop().finish();
        }
    }

    /**
     * 关闭所有 Activity
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}

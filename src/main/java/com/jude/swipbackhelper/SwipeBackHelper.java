/*
 * Keeps a static stack of SwipeBackPage objects, at most one per Activity, matched by reference.
 * onCreate pushes a page when the activity has none and prepares it, onPostCreate attaches its
 * layout, and onDestroy drops it. The calls must come in that order, because onPostCreate uses the
 * layout that onCreate built.
 */
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.Stack;

/**
 * 滑动返回：每个 Activity 一页（SwipeBackPage），在 Activity 的 onCreate / onPostCreate / onDestroy 里调用
 */
public class SwipeBackHelper {

    /**
     * Each entry holds its activity until onDestroy removes it. Lookup is a linear scan comparing
     * references.
     */
    private static final Stack<SwipeBackPage> mPageStack = new Stack<>();

    private SwipeBackHelper() {
    }

    public static void onCreate(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        if (page == null) {
            // Stack.push returns its argument, so page is the entry just pushed.
            page = mPageStack.push(new SwipeBackPage(activity));
        }
        page.onCreate();
    }

    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        // Without an earlier onCreate there is no page, so the call does nothing.
        if (page != null) {
            page.onPostCreate();
        }
    }

    public static void onDestroy(Activity activity) {
        SwipeBackPage page = findHelperByActivity(activity);
        if (page != null) {
            mPageStack.remove(page);
        }
    }

    /**
     * 当前 Activity 的页面设置，没有调用过 onCreate 时返回 null
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        return findHelperByActivity(activity);
    }

    private static SwipeBackPage findHelperByActivity(Activity activity) {
        for (SwipeBackPage page : mPageStack) {
            if (page.mActivity == activity) {
                return page;
            }
        }
        return null;
    }
}

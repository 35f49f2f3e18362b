/*
 * Per-activity swipe-back settings that SwipeBackLayout reads directly on every touch, so a setter
 * call takes effect on the next gesture. onCreate clears the window backgrounds and builds the
 * layout; onPostCreate attaches it and therefore needs onCreate first.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

/**
 * 一个 Activity 的滑动返回设置，setter 可链式调用
 */
public class SwipeBackPage {

    /**
     * SwipeBackHelper matches pages to activities by comparing this reference.
     */
    final Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    boolean mSwipeBackEnable = true;
    /**
     * Divisor of the touch slop. The default 0.5 doubles the distance needed before a drag starts.
     */
    float mSensitivity = 0.5f;
    /** 上一页联动（未实现联动，仅保存设置） */
    boolean mRelateEnable;
    /** true：整个页面都可以向右拖动返回；false：只能从左边缘拖动 */
    boolean mDragMode;
    /** true：页面已经是透明的；false：开始拖动时先把页面转成透明，露出下面的页面 */
    boolean mPageTranslucent = true;

    SwipeBackPage(Activity activity) {
        mActivity = activity;
    }

    void onCreate() {
        // Clears the window and decor backgrounds so the activity below can show through while
        // dragging; attachToActivity gives the content view the theme background back.
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        mSwipeBackLayout = new SwipeBackLayout(mActivity, this);
    }

    void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    /**
     * 是否可以滑动返回
     */
    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        return this;
    }

    /**
     * 灵敏度，越大越容易触发（手指移动多少开始拖动 = 系统 touchSlop / sensitivity）
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        mSensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        mRelateEnable = enable;
        return this;
    }

    public SwipeBackPage setDragMode(boolean dragMode) {
        mDragMode = dragMode;
        return this;
    }

    public SwipeBackPage setPageTranslucent(boolean translucent) {
        mPageTranslucent = translucent;
        return this;
    }
}

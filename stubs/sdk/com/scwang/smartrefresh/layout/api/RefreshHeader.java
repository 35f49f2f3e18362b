// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh.layout.api.RefreshHeader), which is not served.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * The view shown above the content while pulling down and refreshing.
 */
public interface RefreshHeader extends OnStateChangedListener {
    /**
     * Unlike the library's header, this one gets no onMoving calls.
     */
    @NonNull
    View getView();

    /**
     * Refresh ended; returns how long (ms) the header stays before it scrolls back.
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);
}

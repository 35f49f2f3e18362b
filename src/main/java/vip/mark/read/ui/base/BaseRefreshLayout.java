/*
 * FrameLayout that inflates a layout holding a RecyclerView and sets it up with a vertical
 * LinearLayoutManager. Load-more state calls go to a HeaderOldAdapter and do nothing while no
 * adapter is set. The adapter and refresh listener may be set in either order, because each setter
 * hands the listener to the adapter once both are present. MoveToPosition scrolls at once and then
 * again with an offset after a post.
 */
package vip.mark.read.ui.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import vip.mark.read.R;

/**
 * 旧的基础的刷新的layout
 */
public class BaseRefreshLayout extends FrameLayout {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;

    public boolean isAutoRefresh;

    public BaseRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Called from both constructors. getLayoutId runs during construction, so an override must
        // not rely on fields of its own subclass.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        // The inflated layout must contain R.id.recyclerView, or the bound field stays unset and
        // the next line fails.
        ButterKnife.bind(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Child views never take focus, so focusing an item cannot scroll the list.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    public int getLayoutId() {
        return R.layout.layout_refresh_layout;
    }

    private HeaderOldAdapter adapter;

    public void setAdapter(HeaderOldAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        // A listener set before the adapter is handed to it here.
        if (onBHRefreshListener != null) {
            adapter.setOnRefreshListener(onBHRefreshListener);
        }
    }

    private OnBHRefreshListener onBHRefreshListener;

    public void setOnBHRefreshListener(OnBHRefreshListener onBHRefreshListener) {
        this.onBHRefreshListener = onBHRefreshListener;
        if (adapter != null) {
            adapter.setOnRefreshListener(onBHRefreshListener);
        }
    }

    public void finishLoadMore() {
        if (adapter != null) {
            adapter.finishLoadMore();
        }
    }

    public void finishLoadMoreWithNoMoreData() {
        if (adapter != null) {
            adapter.finishLoadMoreWithNoMoreData();
        }
    }

    public void finishNoMoreDataEnableLoad() {
        if (adapter != null) {
            adapter.finishNoMoreDataEnableLoad();
        }
    }

    public void finishLoadmoreWithError() {
        if (adapter != null) {
            adapter.finishLoadmoreWithError();
        }
    }

    public void setEnableLoadMore(boolean enableLoadmore) {
        if (adapter != null) {
            adapter.setEnableLoadMore(enableLoadmore);
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Example: MoveToPosition(20, 100) jumps to item 20, then on the posted run places its top 100
     * px below the list's top. The layout manager is cast to LinearLayoutManager, which init
     * installs.
     */
    public void MoveToPosition(final int position, final int offset) {

        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = position;
                linearLayoutManager.scrollToPositionWithOffset(firstItem, offset);
                // stackFromEnd stays true on the layout manager after this, so later layouts also
                // fill from the end.
                linearLayoutManager.setStackFromEnd(true);
            }
        });

    }

    /**
     * Same as the two-argument form with an offset of 0.
     */
    public void MoveToPosition(final int position) {

        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItem = position;
                linearLayoutManager.scrollToPositionWithOffset(firstItem, 0);
                linearLayoutManager.setStackFromEnd(true);
            }
        });

    }
}

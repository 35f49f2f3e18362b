/*
 * Wraps a SmartRefreshLayout and a vertical RecyclerView, inflated from a layout resource and
 * bound with ButterKnife, into one view for pull-to-refresh lists. Pull-to-refresh is handled by
 * the SmartRefreshLayout, but its own load-more is switched off. Load-more state calls go instead
 * to the HeaderOldAdapter given through setAdapter. A single OnBHRefreshListener receives refresh
 * and load-more events from the layout and is also handed to the adapter, whichever of setAdapter
 * or setOnBHRefreshListener runs first. isAutoRefresh is raised when a refresh starts and cleared
 * by finishRefresh.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import vip.mark.read.R;

public class BaseSmartPreloadingRefreshLayout extends FrameLayout {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    /**
     * Bound from the inflated layout; nothing in this class reads or changes these three views.
     */
    @BindView(R.id.ll_home_topic_more)
    public LinearLayout ll_home_topic_more;
    @BindView(R.id.tv_topic_more_title)
    public TextView tv_topic_more_title;
    @BindView(R.id.tv_more)
    public TextView tv_more;

    private OnBHRefreshListener onBHRefreshListener;

    /**
     * Kept so that load-more calls and a listener set later can be forwarded to it. It is null
     * until setAdapter runs, and each forwarding method does nothing while it is null.
     */
    private HeaderOldAdapter adapter;

    public BaseSmartPreloadingRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseSmartPreloadingRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * True from the moment a pull or autoRefresh triggers onRefresh until finishRefresh runs; it
     * is public so callers can check whether a refresh is under way.
     */
    public boolean isAutoRefresh;

    private void init() {
        // Inflation must come first, because ButterKnife.bind needs the child views present and
        // every later line uses the bound recyclerView and refreshLayout. getLayoutId is called
        // from the constructor, so an override runs before the subclass's own fields are
        // initialized and must not depend on them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        ButterKnife.bind(this);
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getContext());
        itemLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(itemLayoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Children of the list never receive focus.
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //刷新
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This is set before the listener runs, so the listener already sees a refresh in
                // progress.
                BaseSmartPreloadingRefreshLayout.this.isAutoRefresh = true;
                if (onBHRefreshListener != null) {
                    onBHRefreshListener.onRefresh();
                }
            }
        });
        //加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (onBHRefreshListener != null) {
                    onBHRefreshListener.onLoadMore();
                }
            }
        });
    }

    public int getLayoutId() {
        return R.layout.layout_smart_refresh_layout;
    }

    /**
     * Replaces the list's adapter and, if a listener was set earlier, passes that listener on to
     * the adapter as well.
     */
    public void setAdapter(HeaderOldAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        if (onBHRefreshListener != null)
            adapter.setOnRefreshListener(onBHRefreshListener);
    }

    /**
     * The listener can be set before or after the adapter. The anonymous callbacks in init read
     * this field on each event, so the latest value is always the one used.
     */
    public void setOnBHRefreshListener(OnBHRefreshListener onBHRefreshListener) {
        this.onBHRefreshListener = onBHRefreshListener;
        if (adapter != null)
            adapter.setOnRefreshListener(onBHRefreshListener);
    }

    /**
     * This and the other load-more state methods below do nothing until an adapter is set, because
     * that state lives in the adapter and not in refreshLayout.
     */
    public void finishLoadMore() {
        if (adapter != null)
            adapter.finishLoadMore();
    }

    public void finishRefresh() {
        isAutoRefresh = false;
        refreshLayout.finishRefresh();
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public void finishLoadMoreWithNoMoreData() {
        if (adapter != null)
            adapter.finishLoadMoreWithNoMoreData();
    }

    public void finishNoMoreDataEnableLoad() {
        if (adapter != null)
            adapter.finishNoMoreDataEnableLoad();
    }

    /**
     * 加载失败
     */
    public void finishLoadmoreWithError() {
        if (adapter != null)
            adapter.finishLoadmoreWithError();
    }

    public void setEnableLoadMore(boolean enabled) {
        if (adapter != null)
            adapter.setEnableLoadMore(enabled);
    }

    public void setEnableRefresh(boolean enabled) {
        refreshLayout.setEnableRefresh(enabled);
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    //将目标view置顶
    public void MoveToPosition(final int position) {
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position, 0);
                layoutManager.setStackFromEnd(true);
            }
        });
    }

    //将目标view置顶
    public void MoveToPosition(final int position,final int offset) {
        recyclerView.scrollToPosition(position);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(position, offset);
                layoutManager.setStackFromEnd(true);
            }
        });
    }
}

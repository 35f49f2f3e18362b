/*
 * Works as the same list-with-refresh wrapper as the preloading variant, except that load-more
 * runs through SmartRefreshLayout itself and any RecyclerView.Adapter can be used. Pulls on
 * refreshLayout and load-more triggers call the single OnBHRefreshListener. The finish methods
 * then end the matching animation on refreshLayout. isAutoRefresh is set when a refresh starts and
 * cleared in finishRefresh.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import vip.mark.read.R;

public class BaseSmartRefreshLayout extends FrameLayout {

    @BindView(R.id.recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    private OnBHRefreshListener onBHRefreshListener;

    public BaseSmartRefreshLayout(@NonNull Context context) {
        super(context);
        init();
    }

    public BaseSmartRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * True between onRefresh and finishRefresh; it is public so callers can tell a refresh is
     * under way.
     */
    public boolean isAutoRefresh;

    private void init() {
        // Inflate first, because ButterKnife.bind and all later lines need the child views. Since
        // getLayoutId runs from the constructor, an override runs before subclass fields are
        // initialized.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        ButterKnife.bind(this);
        LinearLayoutManager itemLayoutManager = new LinearLayoutManager(getContext());
        itemLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(itemLayoutManager);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        //刷新
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                BaseSmartRefreshLayout.this.isAutoRefresh = true;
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
     * Unlike the preloading variant, the adapter is not kept, because load-more state stays in
     * refreshLayout.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The anonymous callbacks in init read this field on each event, so a listener set at any time
     * after construction takes effect.
     */
    public void setOnBHRefreshListener(OnBHRefreshListener onBHRefreshListener) {
        this.onBHRefreshListener= onBHRefreshListener;
    }

    public void finishLoadMore() {
        // The arguments are a delay of 0 ms, success true and no-more-data false, so the footer
        // closes at once and later load-more stays allowed.
        refreshLayout.finishLoadMore(0, true, false);
    }

    public void finishRefresh() {
        isAutoRefresh = false;
        refreshLayout.finishRefresh();
    }

    public void autoRefresh() {
        refreshLayout.autoRefresh();
    }

    public void finishLoadMoreWithNoMoreData() {
        // Closes the footer and marks that there is no more data, so further load-more is not
        // triggered.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    public void setEnableLoadMore(boolean enabled) {
        refreshLayout.setEnableLoadMore(enabled);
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

/*
 * RecyclerView adapter that shows added header views, then the subclass's data items, then one
 * load-more footer, and converts between adapter and data positions. Headers get view types
 * counted up from Integer.MIN_VALUE, and the footer uses the type just above that range, so
 * subclass types must lie outside both. Binding an item near the end, or binding the footer, asks
 * OnBHRefreshListener for more data. The caller then reports the result through a finish method,
 * and the flags it sets decide both whether loading may start again and what the footer shows.
 */
package vip.mark.read.ui.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.mark.read.R;

/**
 * 旧的带有顶部栏的Adapter的基类，列表最后带一个加载更多的footer：
 * 滑到离底部还有PRELOAD_COUNT项时自动调用OnBHRefreshListener.onLoadMore()（预加载），
 * 加载失败后点击footer或再次滑到底部时重试
 */
public abstract class HeaderOldAdapter<T> extends BaseAdapter<T> {
    /**
     * Items this close to the end trigger preloading: with 20 items, binding data position 15
     * starts a load, since 15 >= 20 - 5.
     */
    private static final int PRELOAD_COUNT = 5;

    /**
     * Set by subclasses; TopicHomeAdapter copies it onto every holder it creates.
     */
    public String label;

    private List<View> mHeadViews = new ArrayList<>();
    /**
     * Two-way lookup between header views and their view types, kept in step by addHeaderView and
     * removeHeaderView.
     */
    private Map<Integer, View> mTypeViewMap;
    private Map<View, Integer> mViewTypeMap;

    private int mMinHeaderType;
    private int mMaxHeaderType;
    /**
     * Last header type handed out. It only grows, so a removed header's type is never reused, and
     * the first 10000 additions stay inside the header range.
     */
    private int mLastHeaderType;
    private int mLoadMoreType;

    /**
     * Main-thread handler used to delay onLoadMore until binding has finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnBHRefreshListener onBHRefreshListener;
    /**
     * Last footer holder bound. Until the footer is first bound this is null, so flag changes are
     * stored but not shown.
     */
    private LoadMoreHolder loadMoreHolder;
    private String noMoreText;

    private boolean enableLoadMore = true;
    //正在加载
    private boolean loading;
    //加载失败，点击或再次显示footer时重试
    private boolean loadFailed;
    //没有更多数据
    private boolean noMoreData;
    //显示没有更多，但点击footer仍可加载
    private boolean noMoreEnableLoad;

    public HeaderOldAdapter(Context context) {
        super(context);
        // android.util.ArrayMap exists only from API 19, so older devices use HashMap instead.
        if (Build.VERSION.SDK_INT >= 19) {
            mTypeViewMap = new ArrayMap<>();
            mViewTypeMap = new ArrayMap<>();
        } else {
            mTypeViewMap = new HashMap<>();
            mViewTypeMap = new HashMap<>();
        }

        mMinHeaderType = Integer.MIN_VALUE;
        mMaxHeaderType = mMinHeaderType + 10000;
        mLastHeaderType = mMinHeaderType;
        mLoadMoreType = mMaxHeaderType + 1;
        noMoreText = context.getString(R.string.load_more_no_more);
    }

    //自行调用添加View
    public final void addHeaderView(View headerView) {
        if (headerView == null)
            throw new RuntimeException("headerView cannot be null");
        // Adding the same view twice is ignored. A new view takes the next type, and the whole
        // list is redrawn because every data position moves down by one.
        if (!mHeadViews.contains(headerView)) {
            mHeadViews.add(headerView);
            mLastHeaderType++;
            mTypeViewMap.put(mLastHeaderType, headerView);
            mViewTypeMap.put(headerView, mLastHeaderType);
            notifyDataSetChanged();
        }
    }

    public final void removeHeaderView(View headerView) {
        if (mHeadViews.contains(headerView)) {
            // Removing the view from mViewTypeMap returns its type, which is then used to clear
            // the reverse entry.
            int type = mViewTypeMap.remove(headerView);
            mHeadViews.remove(headerView);
            mTypeViewMap.remove(type);
            notifyDataSetChanged();
        }
    }

    public int getHeadViewCount() {
        return mHeadViews.size();
    }

    private boolean isHeaderViewType(int viewType) {
        return viewType >= mMinHeaderType && viewType <= mMaxHeaderType;
    }

    @Override
    public void insertFirst(T data) {
        mDataList.add(0, data);
        // Adapter positions are offset by the header count, and the range change rebinds every
        // following item so each one receives its new position.
        notifyItemInserted(getHeadViewCount());
        notifyItemRangeChanged(getHeadViewCount(), mDataList.size());
    }

    @Override
    public void insert(int position, T data) {
        mDataList.add(position, data);
        notifyItemInserted(position + getHeadViewCount());
        notifyItemRangeChanged(position + getHeadViewCount(), mDataList.size() - position);
    }

    @Override
    public void remove(int position) {
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == mLoadMoreType) {
            return new LoadMoreHolder(parent);
        }
        if (isHeaderViewType(viewType)) {
            return new ViewHolder(mTypeViewMap.get(viewType));
        }
        return onCreateAdapterViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == mLoadMoreType) {
            loadMoreHolder = (LoadMoreHolder) holder;
            //失败后重新滑到底部时重试
            loadFailed = false;
            updateLoadMore();
            // Only noMoreEnableLoad can still block the automatic load here, because loadFailed
            // was just cleared.
            autoLoadMore();
        } else if (!isHeaderViewType(viewType)) {
            // Data positions start after the headers: with 2 headers, adapter position 5 binds
            // data item 3.
            int dataPosition = position - getHeadViewCount();
            onBindAdapterViewHolder(holder, dataPosition);
            if (dataPosition >= mDataList.size() - PRELOAD_COUNT) {
                autoLoadMore();
            }
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Positions below the header count are headers, the position right after the last data
        // item is the footer, and every other position is passed to getViewType as a data
        // position.
        if (position < getHeadViewCount()) {
            return mViewTypeMap.get(mHeadViews.get(position));
        }
        if (position == getHeadViewCount() + mDataList.size()) {
            return mLoadMoreType;
        }
        return getViewType(position - getHeadViewCount());
    }

    /**
     * 顶部栏 + 数据 + 加载更多footer
     */
    @Override
    public int getItemCount() {
        // The footer is counted even when there is no data; LoadMoreHolder.update then hides it
        // instead of removing it.
        return getHeadViewCount() + mDataList.size() + 1;
    }

    public abstract BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindAdapterViewHolder(BaseViewHolder holder, int position);

    public abstract int getViewType(int position);

    /**
     * 第一个可见项在数据中的位置
     */
    public int findFirstVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        return toDataPosition(((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
    }

    /**
     * 最后一个可见项在数据中的位置
     */
    public int findLastVisibleItemPosition(RecyclerView.LayoutManager layoutManager) {
        return toDataPosition(((LinearLayoutManager) layoutManager).findLastVisibleItemPosition());
    }

    private int toDataPosition(int position) {
        // Header positions map to 0 and the footer maps to the last data item: with 2 headers and
        // 10 items, adapter position 12 gives min(10, 9) = 9. With no data the result is -1.
        return Math.min(Math.max(position - getHeadViewCount(), 0), mDataList.size() - 1);
    }

    // ------------------------------------------------------------------ 加载更多

    public void setOnRefreshListener(OnBHRefreshListener onBHRefreshListener) {
        this.onBHRefreshListener = onBHRefreshListener;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
        updateLoadMore();
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * 没有更多数据时footer显示的文字
     */
    public void setNoMoreData(String text) {
        noMoreText = text;
        updateLoadMore();
    }

    /**
     * Call this after a successful page. It clears every flag, so loading can start again and the
     * footer shows the spinner.
     */
    public void finishLoadMore() {
        loading = false;
        loadFailed = false;
        noMoreData = false;
        noMoreEnableLoad = false;
        updateLoadMore();
    }

    public void finishLoadMoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        updateLoadMore();
    }

    /**
     * 显示没有更多，点击footer还可以继续加载
     */
    public void finishNoMoreDataEnableLoad() {
        // noMoreEnableLoad stops automatic loads but still lets a footer click start one.
        loading = false;
        noMoreEnableLoad = true;
        updateLoadMore();
    }

    /**
     * loadFailed shows the failure text and blocks automatic loads from data items. A footer
     * click, or the footer being bound again, retries.
     */
    public void finishLoadmoreWithError() {
        loading = false;
        loadFailed = true;
        updateLoadMore();
    }

    public void resetNoMoreData() {
        noMoreData = false;
        noMoreEnableLoad = false;
        updateLoadMore();
    }

    public void resetLoading() {
        loading = false;
        loadFailed = false;
        updateLoadMore();
    }

    /**
     * 数据变化后加载结束
     */
    @Override
    public void reset() {
        loading = false;
        updateLoadMore();
    }

    private void autoLoadMore() {
        if (!loadFailed && !noMoreEnableLoad) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // Nothing starts while loading is disabled, already running, out of data, without a
        // listener, or with an empty list, so the first page has to come from elsewhere.
        if (!enableLoadMore || loading || noMoreData || onBHRefreshListener == null || mDataList.isEmpty()) {
            return;
        }
        // loading is set before the posted callback runs, so several items bound in the same pass
        // start only one load.
        loading = true;
        loadFailed = false;
        noMoreEnableLoad = false;
        //绑定过程中不能改动列表，放到布局之后回调
        final OnBHRefreshListener listener = onBHRefreshListener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateLoadMore();
                listener.onLoadMore();
            }
        });
    }

    private void updateLoadMore() {
        if (loadMoreHolder != null) {
            loadMoreHolder.update();
        }
    }

    private class LoadMoreHolder extends BaseViewHolder implements View.OnClickListener {
        private View ll_load_more;
        private View pb_load_more;
        private TextView tv_load_more;

        public LoadMoreHolder(ViewGroup parent) {
            super(parent, R.layout.layout_load_more_footer);
            ll_load_more = itemView.findViewById(R.id.ll_load_more);
            pb_load_more = itemView.findViewById(R.id.pb_load_more);
            tv_load_more = (TextView) itemView.findViewById(R.id.tv_load_more);
            ll_load_more.setOnClickListener(this);
        }

        @Override
        public void bind(Object o, int position) {

        }

        void update() {
            // && binds tighter than ||, so the footer hides when the list is empty, or when
            // loading is disabled and no-more is not set. A disabled footer can therefore still
            // show the no-more text.
            if (!enableLoadMore && !noMoreData || mDataList.isEmpty()) {
                ll_load_more.setVisibility(View.GONE);
                return;
            }
            ll_load_more.setVisibility(View.VISIBLE);
            // The no-more text wins first, then the failure text; otherwise the spinner and the
            // loading text show.
            if (noMoreData || noMoreEnableLoad) {
                pb_load_more.setVisibility(View.GONE);
                tv_load_more.setText(noMoreText);
            } else if (loadFailed) {
                pb_load_more.setVisibility(View.GONE);
                tv_load_more.setText(R.string.load_more_failed);
            } else {
                pb_load_more.setVisibility(View.VISIBLE);
                tv_load_more.setText(R.string.load_more_loading);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks retry only after a failure or in the no-more-but-loadable state; at other
            // times they do nothing.
            if (loadFailed || noMoreEnableLoad) {
                startLoadMore();
            }
        }
    }

    private class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object o, int position) {

        }
    }

}

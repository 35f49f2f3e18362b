/*
 * Puts a run of header views ahead of the data rows of a list adapter and maps between adapter
 * positions and data indexes. Each added header gets its own view type, counted up from
 * Integer.MIN_VALUE and kept in two maps. This lets onCreateViewHolder tell header types from the
 * subclass's types and hand back the stored header view. Positions below getHeadViewCount are
 * headers, and all others go to the subclass's abstract methods shifted down by that count.
 * Inserts and removals change mDataList and then notify the list.
 */
package vip.mark.read.ui.base;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带有顶部栏的Adapter的基类
 */

public abstract class HeaderAdapter<T> extends BaseAdapter<T> {
    protected static final int VIEW_TYPE_NORMAL = 0;

    /**
     * Header views in display order; each index equals that header's adapter position.
     */
    private List<View> mHeadViews = new ArrayList<>();
    private Map<Integer, View> mTypeViewMap;
    private Map<View, Integer> mViewTypeMap;

    /**
     * Header types lie in the range MIN_VALUE to MIN_VALUE+10000. Each new header takes the value
     * after mLastHeaderType, which only grows, so the first header gets MIN_VALUE+1 and the second
     * MIN_VALUE+2.
     */
    private int mMinHeaderType;
    private int mMaxHeaderType;
    private int mLastHeaderType;

    public HeaderAdapter(Context context) {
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
    }

    //自行调用添加View
    public final void addHeaderView(View headerView) {
        if (headerView == null)
            throw new RuntimeException("headerView cannot be null");
        // Adding a view that is already present does nothing, so a view never gets two types.
        if (!mHeadViews.contains(headerView)) {
            mHeadViews.add(headerView);
            mLastHeaderType++;
            mTypeViewMap.put(mLastHeaderType, headerView);
            mViewTypeMap.put(headerView, mLastHeaderType);
            notifyDataSetChanged();
        }
    }

    public void insertPosition(T data, int position) {
        // Here position is an adapter position. With 2 headers, position 5 puts the data at index
        // 3, and 5 is the position the list is told.
        mDataList.add(position - getHeadViewCount(), data);
        notifyItemInserted(position);
    }

    @Override
    public void insertFirst(T data) {
        mDataList.add(0, data);
        // Data index 0 sits after the headers, so with 3 headers the list is told position 3.
        notifyItemInserted(0 + getHeadViewCount());
    }

    @Override
    public void insert(int position, T data) {
        // Here position is a data index, and the notification shifts it by the header count.
        mDataList.add(position, data);
        notifyItemInserted(position + getHeadViewCount());
    }

    public int getHeadViewCount() {
        return mHeadViews.size();
    }

    private boolean isHeaderViewType(int viewType) {
        return viewType >= mMinHeaderType && viewType <= mMaxHeaderType;
    }

    public final void removeHeaderView(View headerView) {
        removeHeaderView(headerView, false);
    }

    public final void removeHeaderView(View headerView, boolean isAnimation) {
        if (mHeadViews.contains(headerView)) {
            int index = mHeadViews.indexOf(headerView);
            // The type is read before the maps change. The contains check above guarantees the
            // entry exists, so unboxing never meets null.
            int type = mViewTypeMap.remove(headerView);
            mHeadViews.remove(index);
            mTypeViewMap.remove(type);
            if (isAnimation) {
                notifyDataSetChanged();
            } else {
                notifyDataSetChanged();//待完成动画
            }
        }
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderViewType(viewType)) {
            return onCreateHeaderViewHolder(parent, viewType);
        }
        return onCreateAdapterViewHolder(parent, viewType);

    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Header types are negative, so headers are never bound here and keep whatever content the
        // caller put in the view. Subclass view types must be non-negative to be bound, and the
        // position passed on is the data index.
        if (getItemViewType(position) >= 0) {
            onBindAdapterViewHolder(holder, position - getHeadViewCount());
        }
    }

    private BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headerView = mTypeViewMap.get(viewType);
        // The stored header view itself becomes the holder's item view, so each header view backs
        // a single holder.
        return new ViewHolder(headerView);
    }

    @Override
    public final int getItemViewType(int position) {
        if (position < getHeadViewCount()) {
            // For example, with 2 headers, position 1 returns the second header's type, and
            // position 4 asks getViewType for data index 2.
            return mViewTypeMap.get(mHeadViews.get(position));
        }
        return getViewType(position - getHeadViewCount());
    }

    @Override
    public int getItemCount() {
        return getHeadViewCount() + mDataList.size();
    }

    public abstract BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindAdapterViewHolder(BaseViewHolder holder, int position);

    public abstract int getViewType(int position);

    @Override
    public void remove(final int position) {
        // Here position is a data index, and the whole list is redrawn instead of one item being
        // animated.
        mDataList.remove(position);
        notifyDataSetChanged();
    }

    public void removeList(Collection<?> collection) {
        mDataList.removeAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Holder for header views; bind is empty because headers are not rebound.
     */
    public class ViewHolder extends BaseViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object o, int position) {

        }
    }

}

/*
 * RecyclerView adapter base that keeps its items in mDataList and pairs each mutation with a
 * RecyclerView notify call. The bulk add and set methods call reset() after notifying so
 * subclasses can clear derived state; single inserts, removals and refreshData do not.
 */
package vip.mark.read.ui.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础适配器
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;

    protected List<T> mDataList = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    public void addData(List<T> data) {
        // A null or empty list leaves the data unchanged but still notifies and calls reset.
        if (data != null && !data.isEmpty()) mDataList.addAll(data);
        notifyDataSetChanged();
        reset();
    }

    public void addData(T data) {
        if (data != null) mDataList.add(data);
        notifyDataSetChanged();
        reset();
    }

    public void addDataRange(List<T> data) {
        int lastSize = mDataList.size();
        if (data != null && !data.isEmpty()) mDataList.addAll(data);
        // Example: 5 items plus 3 new gives notifyItemRangeInserted(5, 3); null or empty input
        // gives a count of 0.
        notifyItemRangeInserted(lastSize, mDataList.size() - lastSize);
        reset();
    }

    public void setData(List<T> data) {
        mDataList.clear();
        if (data != null && !data.isEmpty()) mDataList.addAll(data);
        notifyDataSetChanged();
        reset();
    }

    public void refreshData(T data, int pos) {
        // A position at or beyond the size is ignored without notice.
        if (pos < mDataList.size()) {
            mDataList.set(pos, data);
            notifyDataSetChanged();
        }
    }

    public void addFrontData(List<T> data) {
        if (data != null && !data.isEmpty()) mDataList.addAll(0, data);
        notifyDataSetChanged();
    }

    public void insertFirst(T data) {
        // Unlike addData(T), these insert methods accept null items.
        mDataList.add(0, data);
        notifyItemInserted(0);
    }

    public void insert(int pos, T data) {
        mDataList.add(pos, data);
        notifyItemInserted(pos);
    }

    public void insertLast(T data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        // Returns the live list, so callers that change it must notify the adapter themselves.
        return mDataList;
    }

    public void remove(int pos) {
        mDataList.remove(pos);
        notifyItemRemoved(pos);
        // The tail shifted by the removal is rebound too. Example: removing index 3 from 10 items
        // leaves 9 and refreshes positions 3 through 8 (count 6).
        notifyItemRangeChanged(pos, mDataList.size() - pos);
    }

    public void removeFix(int pos) {
        mDataList.remove(pos);
        notifyItemRemoved(pos);
        // Example: removing index 4 refreshes only index 3.
        notifyItemChanged(pos - 1); //再刷新一下前一项
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 重置状态，数据变化后调用，子类可覆盖
     */
    public void reset() {

    }

}

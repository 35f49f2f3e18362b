package vip.mark.read.widget.indicator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * CommonNavigator 的数据源：标题数量、每个标题项和指示器
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * 自适应模式下各标题所占宽度的权重
     */
    public float getTitleWeight(int index) {
        return 1;
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    /**
     * 数据变化后调用，CommonNavigator 会重新创建标题项和指示器
     */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }
}

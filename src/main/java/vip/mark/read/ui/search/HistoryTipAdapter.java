/*
 * Shows each search-history string as a row with a title and a delete icon, and reports taps to
 * the owner through OnHistoryTipListener by row position. A tap on the delete icon asks for
 * removal, and a tap anywhere else on the row asks for a search. The adapter does not act on its
 * data for these taps; the listener decides what to remove or search.
 */
package vip.mark.read.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderAdapter;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;

public class HistoryTipAdapter extends HeaderAdapter<String> {
    /**
     * Null until setOnHistoryTipListener is called; taps are then ignored.
     */
    private OnHistoryTipListener onHistoryTipListener;

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        return new HistoryTipHolder(parent, R.layout.item_history_tip);
    }

    @Override
    public int getViewType(int position) {
        // Every row uses the same single view type.
        return 0;
    }

    public HistoryTipAdapter(Context context) {
        super(context);
    }

    public void setOnHistoryTipListener(OnHistoryTipListener onHistoryTipListener) {
        this.onHistoryTipListener = onHistoryTipListener;
    }

    /**
     * Both callbacks receive the position stored at bind time, which the owner uses as an index
     * into the adapter's data list.
     */
    public interface OnHistoryTipListener {
        void remove(int position);

        void search(int position);
    }

    public class HistoryTipHolder extends BaseViewHolder<String> implements View.OnClickListener {

        @BindView(R.id.tv_title)
        TextView tv_title;

        private int position;

        public HistoryTipHolder(ViewGroup parent, int res) {
            super(parent, res);
        }

        public HistoryTipHolder(View itemView) {
            super(itemView);
        }

        /**
         * Stores the position for click handling and makes the whole row clickable; the delete
         * icon gets its own listener from the binding class.
         */
        @Override
        public void bind(String title, int position) {
            tv_title.setText(StringUtil.notNull(title));
            this.position = position;
            itemView.setOnClickListener(this);
        }

        @Override
        @OnClick(R.id.iv_delete)
        public void onClick(View v) {
            if (FastClickUtils.isFastClick()) {
                switch (v.getId()) {
                    case R.id.iv_delete:
                        if (onHistoryTipListener != null) {
                            onHistoryTipListener.remove(position);
                        }
                        break;
                    default:
                        if (onHistoryTipListener != null) {
                            onHistoryTipListener.search(position);
                        }
                }
            }
        }
    }
}

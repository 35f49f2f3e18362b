/*
 * Adapter for topic lists built on HeaderOldAdapter. Each TopicJson's type chooses its row: group
 * title rows and a bottom spacer row are chosen by layout id, and every other type is shown as a
 * topic row. Every holder it creates gets the adapter's label.
 */
package vip.mark.read.ui.home.adaptet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vip.mark.read.R;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.home.TopicTimeProfileListActivity;
import vip.mark.read.utils.FastClickUtils;

/**
 * 话题列表：话题广场（分组标题 layout_home_topic_more + 话题 + 底部占位 layout_foot_view）和各话题榜单
 */
public class TopicHomeAdapter extends HeaderOldAdapter<TopicJson> {

    public TopicHomeAdapter(Context context, String label) {
        super(context);
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // The item type is compared with layout ids, so for title and spacer rows it is also the
        // layout inflated.
        if (viewType == R.layout.layout_home_topic_more) {
            holder = new MoreHolder(parent, viewType);
            //TopicHomeFragment根据tag处理悬浮的分组标题：2 分组标题，0 话题
            holder.itemView.setTag(2);
        } else if (viewType == R.layout.layout_foot_view) {
            holder = new FootHolder(parent, viewType);
        } else {
            // Every other type uses item_topic_home, whatever its value.
            holder = new TopicHomeHolder(parent, R.layout.item_topic_home);
            holder.itemView.setTag(0);
        }
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        // The item's own type field is the view type, so it must lie outside HeaderOldAdapter's
        // header and footer type range.
        return mDataList.get(position).type;
    }

    /**
     * 分组标题：我收藏的话题 / 热门推荐 / 飙升，有更多时显示"更多"
     */
    public class MoreHolder extends BaseViewHolder<TopicJson> implements View.OnClickListener {
        private TextView tv_topic_more_title;
        private TextView tv_more;
        private TopicJson topicJson;

        public MoreHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
            tv_topic_more_title = (TextView) itemView.findViewById(R.id.tv_topic_more_title);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
            tv_more.setOnClickListener(this);
        }

        @Override
        public void bind(TopicJson topicJson, int position) {
            this.topicJson = topicJson;
            Drawable drawable = null;
            // moreType 1, 2 and 3 choose the favourites, hot and rising title and icon. Any other
            // value leaves the icon empty and the title text unchanged.
            switch (topicJson.moreType) {
                case 1:
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_topic_collect_hl);
                    tv_topic_more_title.setText(R.string.my_save_topic);
                    break;
                case 2:
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_topic_hot_hl);
                    tv_topic_more_title.setText(R.string.hot_recommend);
                    break;
                case 3:
                    drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_topic_up_hl);
                    tv_topic_more_title.setText(R.string.rise);
                    break;
            }
            // The icon is placed on the start side, so it follows right-to-left layouts.
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_topic_more_title, drawable, null, null, null);
            tv_more.setVisibility(topicJson.more ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // The list screen opens only when FastClickUtils.isFastClick returns true, and it
            // receives this group's moreType.
            if (FastClickUtils.isFastClick()) {
                TopicTimeProfileListActivity.open(view.getContext(), topicJson.moreType);
            }
        }
    }

    /**
     * 底部占位，让最后一组也能滑到顶部
     */
    public class FootHolder extends BaseViewHolder<TopicJson> {

        public FootHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void bind(TopicJson topicJson, int position) {
            // The height comes from the item and is clamped at 0. requestLayout applies it to a
            // holder that may already be laid out.
            itemView.getLayoutParams().height = Math.max(topicJson.height, 0);
            itemView.requestLayout();
        }
    }
}

/*
 * Renders topic search results in two kinds of row, chosen by each item's type field. A tell-us
 * row opens topic creation. A topic row shows a highlighted title, follower count, icon and follow
 * toggle. Toggling follow calls the topic API, and the local is_subed flag and icon flip only
 * after the call succeeds, followed by an UpdateTopicFollowEvent.
 */
package vip.mark.read.ui.search;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.create.CreateTopicTwoActivity;
import vip.mark.read.ui.search.event.SearchHistoryEvent;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.ColorUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.widget.glide.GlideImageView;

public class SearchTopicAdapter extends HeaderOldAdapter<TopicJson> {

    public SearchTopicAdapter(Context context, String label) {
        super(context);
        // Label is handed to each topic holder, which sends it with the topic-detail analytics
        // event.
        this.label = label;
    }

    @Override
    public void onBindAdapterViewHolder(BaseViewHolder holder, final int position) {
        holder.bind(mDataList.get(position), position);
    }

    @Override
    public BaseViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType) {
        // The view type is a layout id: the tell-us layout picks its own holder, and every other
        // type gets the topic row layout.
        if (viewType == R.layout.item_topic_tell_us) {
            return new TopicTellUsHolder(parent, viewType);
        }
        TopicSearchHolder holder = new TopicSearchHolder(parent, R.layout.item_search_tag);
        holder.label = label;
        return holder;
    }

    @Override
    public int getViewType(int position) {
        return getData().get(position).type;
    }

    public class TopicTellUsHolder<T> extends BaseViewHolder<T> {

        public TopicTellUsHolder(View itemView) {
            super(itemView);
        }

        public TopicTellUsHolder(ViewGroup viewGroup, int id) {
            super(viewGroup, id);
        }

        @Override
        public void bind(T mT, int position) {
            // The action runs only when FastClickUtils.isFastClick returns true. Shared
            // targetJsons is cleared before opening the create screen, and the cast below requires
            // the adapter's context to be an Activity.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastClick()){
                        AppController.getInstance().targetJsons.clear();
                        CreateTopicTwoActivity.open(view.getContext(), false, false);
                        ((Activity)mContext).overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                    }
                }
            });
        }
    }

    public class TopicSearchHolder extends BaseViewHolder<TopicJson> implements View.OnClickListener {
        @BindView(R.id.img_thum)
        GlideImageView img_thum;
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_desc)
        TextView tv_desc;
        @BindView(R.id.iv_follow)
        ImageView iv_follow;
        private TopicApi topicApi = new TopicApi();
        private TopicJson topicJson;

        public TopicSearchHolder(View itemView) {
            super(itemView);
        }

        public TopicSearchHolder(ViewGroup viewGroup, int id) {
            super(viewGroup, id);
        }


        @Override
        public void bind(TopicJson topicJson, int position) {
            // Kept so the click and follow handlers act on the topic bound last.
            this.topicJson = topicJson;
            if (!TextUtils.isEmpty(topicJson.show_title)) {
                // Matches marked with em tags are recolored by turning them into font tags with
                // the CM color, e.g. a<em>b</em> becomes a<font color="...">b</font>, which
                // Html.fromHtml then renders.
                String show_title = topicJson.show_title.replaceAll("<em>", "<font color=\"" + ColorUtils.getRGBString(ContextCompat.getColor(itemView.getContext(), R.color.CM)) + "\">").replaceAll("</em>", "</font>");
                tv_title.setText(Html.fromHtml(show_title));
            } else {
                tv_title.setText("");
            }
            // With followers, the title gets one line and the count shows below it; 2500 gives
            // "2500人" plus the star text, and anything above 1000000 shows "100W +".
            if (topicJson.sub_num > 0) {
                tv_title.setMaxLines(1);
                tv_desc.setVisibility(View.VISIBLE);
                String sub = topicJson.sub_num <= 1000000 ? String.valueOf(topicJson.sub_num) : "100W +";
                tv_desc.setText(String.format("%s%s%s", sub, "人", itemView.getContext().getString(R.string.star)));
            } else {
                tv_desc.setVisibility(View.GONE);
                tv_title.setMaxLines(2);
            }
            if (!TextUtils.isEmpty(topicJson.icon)) {
                img_thum.setVisibility(View.VISIBLE);
                img_thum.setImageURI(topicJson.icon);
            } else {
                // Rows are reused, so the placeholder replaces any icon left from an earlier
                // topic.
                img_thum.setImageResource(R.drawable.bg_img_placeholder);
            }
            setFollow();
            // Row taps share onClick with the follow icon; the view id decides which action runs.
            itemView.setOnClickListener(this);
        }

        private void setFollow() {
            if (topicJson.is_subed) {
                iv_follow.setImageResource(R.mipmap.ic_topic_item_followed);
            } else {
                iv_follow.setImageResource(R.mipmap.ic_topic_item_follow);
            }
        }

        @OnClick({R.id.iv_follow})
        @Override
        public void onClick(View view) {
            if (FastClickUtils.isFastClick()){
                // A search history event is posted for both row taps and follow taps.
                EventBus.getDefault().post(new SearchHistoryEvent());
                if (view.getId() != R.id.iv_follow) {
                    TopicDetailActivity.open(itemView.getContext(), topicJson);
                    MobclickAgent.onEvent(itemView.getContext(), "clickTopicDetail", label);
                } else if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    topicSub();
                }
            }
        }

        private void topicSub() {
            // Current is_subed is sent with the request; on error nothing is flipped, so the icon
            // keeps its old state.
            topicApi.topicSub(topicJson.id, topicJson.is_subed).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                @Override
                public void onNext(EmptyJson baseResultJson) {
                    EventBus.getDefault().post(new UpdateTopicFollowEvent());
                    if (!topicJson.is_subed) {
                        // The saved toast appears only when going from not followed to followed.
                        ToastUtil.showLENGTH_SHORT(R.string.already_save_topic, 1);
                    }
                    topicJson.is_subed = !topicJson.is_subed;
                    setFollow();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
        }

    }
}

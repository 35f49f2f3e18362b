/*
 * Row holder for a topic with a subscribe button. bind fills the texts and cover, shows a
 * self-created badge, and sets the unread selected state and subscriber count. It also picks line
 * limits for the title and description and draws the subscribe icon from is_subed. A click on the
 * row opens the topic. A click on iv_follow by a logged-in user runs topicSub, which on success
 * posts UpdateTopicFollowEvent, flips is_subed and redraws the icon. Both actions use the tagJson
 * field, which holds the topic that was last bound.
 */
package vip.mark.read.ui.home.adaptet;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.event.UpdateTopicFollowEvent;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicTimeHolder extends BaseViewHolder<TopicJson> implements View.OnClickListener{
    private TopicJson tagJson;

    @BindView(R.id.img_thum)
    GlideImageView img_thum;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @BindView(R.id.tv_count)
    TextView tv_count;

    @BindView(R.id.iv_follow)
    ImageView iv_follow;

    @BindView(R.id.iv_topic_created)
    ImageView iv_topic_created;

    @BindView(R.id.ffl_view)
    FrameLayout ffl_view;

    private TopicApi topicApi = new TopicApi();

    public TopicTimeHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    public TopicTimeHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(TopicJson tagJson, int position) {
        this.tagJson = tagJson;
        tv_title.setText(StringUtil.notNull(tagJson.title));
        if(!TextUtils.isEmpty(tagJson.desc)){
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(tagJson.desc);
        }else {
            tv_desc.setVisibility(View.GONE);
        }
        // The badge appears only when isSelf() is true, but its image is still switched below
        // according to the unread count.
        iv_topic_created.setVisibility(tagJson.isSelf()? View.VISIBLE:View.GONE);
        if (tagJson.act_un_read > 0){
            // findViewById also checks the view it is called on, so this resolves to ffl_view
            // itself. The frame is selected when act_un_read is above zero.
            ffl_view.findViewById(R.id.ffl_view).setSelected(true);
            iv_topic_created.setImageResource(R.mipmap.ic_follow_topic_created);
        }else {
            iv_topic_created.setImageResource(R.mipmap.ic_follow_topic_created_read);
            ffl_view.findViewById(R.id.ffl_view).setSelected(false);
        }

        if (!TextUtils.isEmpty(tagJson.icon)){
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(tagJson.icon);
        } else {
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }

        // When a count is shown, the title and description are each held to one line.
        if (tagJson.sub_num > 0) {
            tv_title.setMaxLines(1);
            tv_desc.setMaxLines(1);
            tv_count.setVisibility(View.VISIBLE);
            String num;
            if (tagJson.sub_num <= 1000000)
                num = String.valueOf(tagJson.sub_num);
            else num = "100W +";
            // For example, sub_num 1500 gives "1500" followed by "人" and the star string; above
            // 1,000,000 the number part is "100W +".
            tv_count.setText(String.format("%s%s%s",num,"人",itemView.getContext().getString(R.string.star)));
        } else {
            tv_title.setMaxLines(2);
            // The width the title is measured against, in pixels: screen width less 102dp.
            int paddingWidth = UIUtils.getScreenWidth() - UIUtils.dpToPx(102);
            if (!TextUtils.isEmpty(tagJson.title)) {
                // whether the title already fills a single line decides how many lines the description gets
                Pair<Boolean, String> truncatePair = UIUtils.truncateText(
                        tagJson.title, tv_title.getPaint(), paddingWidth, 1, "");
                if (truncatePair.first) {
                    tv_desc.setMaxLines(1);
                } else {
                    tv_desc.setMaxLines(2);
                }
            }
            tv_count.setVisibility(View.GONE);

        }

        itemView.setOnClickListener(this);
        // setFollow reads tagJson, so it must run after the field is assigned at the top of bind.
        setFollow();
    }

    private void setFollow() {
        if (tagJson.is_subed){
            iv_follow.setImageResource(R.mipmap.ic_topic_item_followed);
        }else {
            iv_follow.setImageResource(R.mipmap.ic_topic_item_follow);
        }
    }


    /**
     * Serves two sources: the item view set in bind and iv_follow bound by the annotation. The
     * view id tells them apart.
     */
    @OnClick(R.id.iv_follow)
    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastClick()) {
            // Any view other than iv_follow means the row itself. A follow click without a login
            // does not reach topicSub.
            if (v.getId() != R.id.iv_follow) {
                TopicDetailActivity.open(itemView.getContext(), tagJson);
                MobclickAgent.onEvent(itemView.getContext(),"clickTopicDetail",label);
            } else if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                topicSub();
            }
        }
    }
    private void topicSub() {
        // The current is_subed goes with the request, and local state changes only when the
        // request succeeds.
        topicApi.topicSub(tagJson.id, tagJson.is_subed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                    @Override
                    public void onNext(EmptyJson emptyJson) {
                        EventBus.getDefault().post(new UpdateTopicFollowEvent());
                        // This is checked before the flip below, so the toast appears only when
                        // the topic has just been subscribed.
                        if (!tagJson.is_subed) {
                            ToastUtil.showLENGTH_SHORT(R.string.already_save_topic,1);
                        }
                        tagJson.is_subed = !tagJson.is_subed;
                        setFollow();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

}

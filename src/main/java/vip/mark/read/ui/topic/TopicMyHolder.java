/*
 * Shows one topic row with a title, an optional description, an icon and a follow toggle, and
 * reacts to taps on it. bind stores the topic and fills the views. A tap on tv_follow, when the
 * user is logged in, sends a follow request; on success the holder flips is_subed, posts
 * UpdateTopicFollowEvent and redraws the button. A tap anywhere else on the row opens the topic
 * detail screen and logs an analytics event with label. Both paths run only when
 * FastClickUtils.isFastClick() returns true.
 */
package vip.mark.read.ui.topic;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.glide.GlideImageView;

public class TopicMyHolder extends BaseViewHolder<TopicJson> implements View.OnClickListener {

    @BindView(R.id.img_thum)
    GlideImageView img_thum;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_desc)
    TextView tv_desc;
    @BindView(R.id.tv_follow)
    TextView tv_follow;

    /**
     * Set in bind. setFollow, onClick and topicSub all read it, so they depend on bind having run
     * first.
     */
    private TopicJson topicJson;

    private TopicApi topicApi = new TopicApi();


    public TopicMyHolder(View view) {
        super(view);
    }


    public TopicMyHolder(ViewGroup parent, int resId) {
        super(parent, resId);
    }

    @Override
    public void bind(TopicJson data, int position) {
        this.topicJson = data;
        tv_title.setText(StringUtil.notNull(data.title));
        // An empty or null show_desc hides the description entirely rather than showing a blank
        // line.
        if (TextUtils.isEmpty(data.show_desc)) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(StringUtil.notNull(data.show_desc));
        }

        if (!TextUtils.isEmpty(data.icon)) {
            img_thum.setVisibility(View.VISIBLE);
            img_thum.setImageURI(data.icon);
        } else {
            img_thum.setImageResource(R.drawable.bg_img_placeholder);
        }
        setFollow();

        // The row's own click goes to the same onClick as tv_follow, and onClick uses the view id
        // to tell the two apart.
        itemView.setOnClickListener(this);
    }

    private void setFollow() {
        // The selected state is the inverse of is_subed, so a selected button means the topic is
        // not yet followed.
        tv_follow.setSelected(!topicJson.is_subed);
        if (topicJson.is_subed) {
            tv_follow.setText(R.string.has_been_concerned);
        } else {
            tv_follow.setText(R.string.follow);
        }
    }

    @Override
    @OnClick(R.id.tv_follow)
    public void onClick(View view) {
        if (FastClickUtils.isFastClick()) {
            if (view.getId() == R.id.tv_follow) {
                // When isLogin returns false, no request is sent from here.
                if (AccountManager.getInstance().isLogin(itemView.getContext())) {
                    topicSub();
                }
            } else {
                TopicDetailActivity.open(itemView.getContext(), topicJson);
                MobclickAgent.onEvent(itemView.getContext(), "clickTopicDetail", label);
            }
        }
    }


    /**
     * Sends the topic id with its current is_subed value. The request runs on an io thread, and
     * the result comes back on the main thread so onNext can update views.
     */
    private void topicSub() {
        topicApi.topicSub(topicJson.id, topicJson.is_subed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<EmptyJson>(null, false, true) {
                    @Override
                    public void onNext(EmptyJson json) {
                        EventBus.getDefault().post(new UpdateTopicFollowEvent());
                        // The check runs before the flip, so the toast shows only on a new follow.
                        // For example, with is_subed false the toast shows, is_subed becomes true,
                        // and the button reads has_been_concerned.
                        if (!topicJson.is_subed)
                            ToastUtil.showLENGTH_SHORT(R.string.already_save_topic, 1);
                        topicJson.is_subed = !topicJson.is_subed;
                        setFollow();
                    }

                    // On failure is_subed is not flipped and setFollow is not called, so the
                    // button keeps its previous state.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }
}

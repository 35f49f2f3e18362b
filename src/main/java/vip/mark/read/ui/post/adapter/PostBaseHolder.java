/*
 * Base for post rows. bind stores the post and position, refreshes the operate bar, rebuilds the
 * topic tags and attaches click and long-click handlers to the whole row. A tap opens the post
 * detail, while a tap on the delete icon asks to remove the post from its topic. A long press
 * opens the share dialog, whose delete and share callbacks lead to the delete request or a
 * share-count refresh. Both delete requests run on an io thread and report success on the main
 * thread by posting an event with the bound position and post id. bind must run before any click
 * handler, since all of them read mPost.
 */
package vip.mark.read.ui.post.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.json.EmptyJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.TopicDeletePostEvent;
import vip.mark.read.ui.search.event.SearchHistoryEvent;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ShareUtils;
import vip.mark.read.widget.BHAlertDialog;
import vip.mark.read.widget.FlowLayout;
import vip.mark.read.widget.post.PostOperateView;

public abstract class PostBaseHolder extends BaseViewHolder<PostJson> implements View.OnClickListener, View.OnLongClickListener {


    @BindView(R.id.operateView)
    PostOperateView operateView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_tags)
    FlowLayout ll_tags;

    /**
     * These flags are set from outside. isSelfTopic decides on each bind whether the delete icon
     * shows, and isSearch makes every handled click post a SearchHistoryEvent first.
     */
    public boolean isMemberD;
    public boolean isSelfTopic;
    public boolean isSearch;

    /**
     * The post and position from the latest bind, which every click, delete and share callback
     * reads.
     */
    protected PostJson mPost;
    protected int position;
    protected PostApi postApi = new PostApi();
    protected TopicApi topicApi = new TopicApi();

    public PostBaseHolder(ViewGroup parent, int res) {
        super(parent, res);
    }

    public PostBaseHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(PostJson post, int position) {
        mPost = post;
        this.position = position;
        operateView.setPosition(position);
        setOperateViewPost();
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        // Rows are recycled, so old tag views are cleared first; without this a row would keep the
        // tags of every post it had shown.
        ll_tags.removeAllViews();
        if (post.topics != null) {
            for (final TopicJson tagJson : post.topics) {
                // Null topics and topics with an empty title get no tag.
                if (tagJson != null && !TextUtils.isEmpty(tagJson.title)) {
                    // The tag is inflated without a parent, so its layout params are set by hand:
                    // wrap-content size with 6dp top and right margins.
                    TextView tv = (TextView) LayoutInflater.from(itemView.getContext()).inflate(R.layout.tv_tag, null);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, UIUtils.dpToPx(6), UIUtils.dpToPx(6), 0);
                    tv.setLayoutParams(layoutParams);
                    tv.setText(tagJson.title);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the topic captured for this tag, not the whole post.
                            TopicDetailActivity.open(itemView.getContext(), tagJson);
                            MobclickAgent.onEvent(itemView.getContext(), "clickTopicFromPostList");
                        }
                    });
                    ll_tags.addView(tv);
                }
            }
        }
        operateView.iv_delete_post.setOnClickListener(this);
        // Visibility is set on every bind so a recycled row follows the current isSelfTopic value.
        operateView.iv_delete_post.setVisibility(isSelfTopic ? View.VISIBLE : View.GONE);
    }


    @OnClick({R.id.tv_name})
    @Override
    public void onClick(View view) {
        // A tap does anything only when the FastClickUtils check passes; otherwise even the
        // search-history event is skipped.
        if (FastClickUtils.isFastClick()) {
            if (isSearch) {
                EventBus.getDefault().post(new SearchHistoryEvent());
            }
            switch (view.getId()) {
                // The delete icon stops here; every other view routed to this listener, such as
                // the row itself or the name view, falls through to the detail page.
                case R.id.iv_delete_post:
                    //从话题中删除帖子
                    topicDeletePost();
                    return;
                default:
                    PostDetailNewsActivity.open(itemView.getContext(), mPost, false, position);
                    MobclickAgent.onEvent(itemView.getContext(), "clickPostDetail", label);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // The long press is consumed by returning true, so the same gesture does not also trigger
        // the row's onClick.
        ShareUtils.showShareDialog((Activity) itemView.getContext(), mPost, new ShareUtils.OnDeletePost() {
            @Override
            public void onDelete() {
                postDelete();
            }
        }, new ShareUtils.OnShareSuccess() {
            @Override
            public void onSuccess() {
                // The share count is raised locally and the operate bar is redrawn without
                // reloading the post.
                mPost.share++;
                setOperateViewPost();
            }
        });
        return true;
    }

    /**
     * Asks for confirmation before deleting; nothing is sent if the dialog is cancelled.
     */
    protected void postDelete() {
        new BHAlertDialog.Builder(itemView.getContext())
                .setMessage(R.string.determine_delete_post).setCancel(R.string.cancel, null)
                .setConfirm(R.string.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        postApi.postDelete(mPost.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        // Success is only reported through the event bus with the
                                        // position and id; this holder does not remove the row
                                        // itself.
                                        EventBus.getDefault().post(new DeletePostEvent(position, mPost.id));
                                    }
                                });
                    }
                })
                .show();

    }

    /**
     * Same flow as postDelete, but it removes the post only from its topic, using both
     * mPost.topicId and mPost.id.
     */
    protected void topicDeletePost() {
        new BHAlertDialog.Builder(itemView.getContext())
                .setMessage(R.string.determine_delete_post_from_the_topic).setCancel(R.string.cancel, null)
                .setConfirm(R.string.confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        topicApi.topicDeletePost(mPost.topicId, mPost.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ProgressSubscriber<EmptyJson>(itemView.getContext(), false, true) {
                                    @Override
                                    public void onNext(EmptyJson emptyJson) {
                                        EventBus.getDefault().post(new TopicDeletePostEvent(position, mPost.id));
                                        MobclickAgent.onEvent(itemView.getContext(), "topicDetailPageClickDeletePost");
                                    }
                                });
                    }
                })
                .show();

    }

    /**
     * Called on bind and after a share so the operate bar shows the current counts of mPost.
     */
    public void setOperateViewPost() {
        this.operateView.setPost(mPost, true);
    }
}

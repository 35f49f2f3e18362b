/*
 * Lists a topic's posts by time through BasePostFragment. This class supplies the tid read from
 * its arguments, the topicListPostByTime request, and per-post preparation. isRefresh is derived
 * from last_id in the same way as in the score-ordered fragment.
 */
package vip.mark.read.ui.topic;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.ui.post.BasePostFragment;
import vip.mark.read.ui.post.event.AddPostEvent;
import vip.mark.read.utils.ListUtils;

public class TopicPostByTimeFragment extends BasePostFragment {
    public static final String INTENT_TID = "tid";
    private PostApi postApi = new PostApi();
    private long tid;

    public static TopicPostByTimeFragment newInstance(long tid) {
        TopicPostByTimeFragment f = new TopicPostByTimeFragment();
        Bundle args = new Bundle();
        args.putLong(INTENT_TID, tid);
        f.setArguments(args);
        return f;
    }

    @Override
    protected void initViews() {
        isShowAddFollow = true;
        // Missing arguments give tid 0. fetchData and addPostEvent both use this value.
        tid = getArguments().getLong(INTENT_TID, 0);
    }

    @Override
    protected void fetchData(String last_id) {
        // A null or empty last_id marks the request as a refresh for the subscriber.
        postApi.topicListPostByTime(tid, last_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(last_id)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPostEvent(AddPostEvent addPostEvent) {
        if (addPostEvent == null || addPostEvent.postJson == null || adapter == null) {
            return;
        }
        // Posts from other topics are ignored. Unlike the score fragment, this neither scrolls nor
        // touches the host activity.
        if (addPostEvent.tid == tid) {
            addPostEvent.postJson.topics = null;
            adapter.insertFirst(addPostEvent.postJson);
            empty_view.hideEmpty();
        }
    }

    @Override
    public void updateData(List<PostJson> data) {
        if (ListUtils.isEmpty(data)) {
            return;
        }
        // Only topics is cleared; topicId is not stamped here.
        for (PostJson postJson : data) {
            postJson.topics = null;
        }
    }
}

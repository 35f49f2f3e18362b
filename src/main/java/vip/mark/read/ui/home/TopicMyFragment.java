/*
 * Lists the logged-in user's topics a page at a time through TopHomeBaseFragment's
 * fetchData(lastId) hook. An empty cursor replaces the list and a non-empty one appends to it, and
 * the returned last_id becomes the next cursor. Logged-out users get a cleared list and the empty
 * message without a request. Every path that ends a load posts FinishRefreshEvent.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.ui.post.event.FinishRefreshEvent;
import vip.mark.read.utils.ListUtils;

/**
 * 我的话题
 */
public class TopicMyFragment extends TopHomeBaseFragment {

    public static TopicMyFragment newInstance() {
        TopicMyFragment fragment = new TopicMyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchData(String lastId) {
        // Any pending refresh is consumed as soon as a fetch starts.
        isRefresh = false;
        if (AccountManager.getInstance().isLogin()) {
            topicApi.listTopicActivity(0, lastId, 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(getContext(), false, true) {
                        @Override
                        public void onNext(BaseDataJson<TopicJson> xcDataJson) {
                            // A null body is treated as the end of the data: load-more is closed
                            // and the empty state is evaluated.
                            if (xcDataJson == null) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                showEmpty();
                                return;
                            }
                            // The field takes the new cursor, but inside this callback the plain
                            // name lastId still refers to the method parameter. The emptiness
                            // checks below therefore test the cursor this request was made with.
                            TopicMyFragment.this.lastId = xcDataJson.last_id;

                            if (!ListUtils.isEmpty(xcDataJson.list)) {
                                if (TextUtils.isEmpty(lastId)) {
                                    refreshLayout.scrollToPosition(0);
                                    adapter.setData(xcDataJson.list);
                                } else {
                                    adapter.addData(xcDataJson.list);
                                }
                            } else if (TextUtils.isEmpty(lastId)) {
                                adapter.clear();
                            }

                            // The server's more flag decides whether load-more stays open.
                            if (xcDataJson.more) {
                                refreshLayout.finishLoadMore();
                            } else {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                            showEmpty();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showError();
                        }
                    });
        } else {
            // The refresh indicator is still released, even though no request is made.
            EventBus.getDefault().post(new FinishRefreshEvent());
            adapter.clear();
            empty_view.showEmpty(getString(R.string.xc_empty_topic_text));
        }
    }

    @Override
    public void showEmpty() {
        // Called after every finished load, so the refresh-finished event is posted whether or not
        // rows came back.
        EventBus.getDefault().post(new FinishRefreshEvent());
        if (adapter.getData().isEmpty()) {
            empty_view.showEmpty(getString(R.string.xc_empty_topic_text));
        } else {
            empty_view.hideEmpty();
        }
    }
}

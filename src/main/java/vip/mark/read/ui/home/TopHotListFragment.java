/*
 * Hot-list tab. fetchData requests one page of topics, replaces the list on a refresh and appends
 * on load more, then sets the footer from the reply's more flag and updates the empty view through
 * the base class.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.text.TextUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.utils.ListUtils;

/**
 * 主题 列表 Tab 热榜
 */
public class TopHotListFragment extends TopHomeBaseFragment {
    public static TopHotListFragment newInstance() {
        TopHotListFragment fragment = new TopHotListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchData(String lastId) {
        // Cleared at the start of any fetch, so a load-more request also drops a pending reload.
        isRefresh = false;
        topicApi.getTopicList(lastId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(getContext(), false, true) {
                    @Override
                    public void onNext(BaseDataJson<TopicJson> json) {
                        // A null reply ends load more and shows the empty view if there is no
                        // data.
                        if (json == null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            showEmpty();
                            return;
                        }
                        TopHotListFragment.this.lastId = json.last_id;
                        if (!ListUtils.isEmpty(json.list)) {
                            // lastId here is the parameter, the cursor this request was made with,
                            // not the field just updated; an empty value means this was a refresh.
                            if (TextUtils.isEmpty(lastId)) {
                                // A refresh scrolls to the top before replacing the list, while an
                                // empty page leaves the current list as it is.
                                refreshLayout.scrollToPosition(0);
                                adapter.setData(json.list);
                            } else {
                                adapter.addData(json.list);
                            }
                        }
                        if (!json.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showError();
                    }
                });
    }
}

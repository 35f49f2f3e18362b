/*
 * Loads the rising topic list page by page for TopHomeBaseFragment, requesting from
 * topicApi.getTopicHotList with a cursor. The network call runs on the IO scheduler and results
 * arrive on the main thread. There the list is replaced for a first page or extended for a later
 * one, and the footer state is set from the response's more flag.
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
 * 主题 列表 Tab 上升
 *
 */
public class TopRiseListFragment extends TopHomeBaseFragment {
    public static TopRiseListFragment newInstance() {
        TopRiseListFragment fragment = new TopRiseListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchData(String lastId) {
        isRefresh = false;
        topicApi.getTopicHotList(lastId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<BaseDataJson<TopicJson>>(getContext(), false, true) {
                    @Override
                    public void onNext(BaseDataJson<TopicJson> recommendJson) {
                        // A null body is treated as the end of the data, and the page shows its
                        // empty state.
                        if (recommendJson == null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            showEmpty();
                            return;
                        }
                        // The field lastId, reached through TopRiseListFragment.this, takes the
                        // next cursor. The bare lastId below is still the parameter this request
                        // was made with.
                        TopRiseListFragment.this.lastId = recommendJson.last_id;
                        if (!ListUtils.isEmpty(recommendJson.list)) {
                            // A null or empty request cursor means a first page, so the list
                            // scrolls to the top and its data is replaced. A call made with a
                            // previously returned last_id appends instead.
                            if (TextUtils.isEmpty(lastId)) {
                                refreshLayout.scrollToPosition(0);
                                adapter.setData(recommendJson.list);
                            } else {
                                adapter.addData(recommendJson.list);
                            }
                        }
                        // A false more flag marks the end of the list, so the footer stops
                        // offering further pages.
                        if (!recommendJson.more) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        showEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The superclass handler runs first, then the page switches to its error
                        // view.
                        super.onError(e);
                        showError();
                    }
                });
    }
}

/*
 * Shows a topic's posts ordered by score in a pull-to-refresh list, loading pages through
 * PostApi.topicListPostByScore and paging with the last_id that each response returns. The first
 * load and pull-down call fetchData(null), whose subscriber replaces the adapter's data, while
 * load-more calls fetchData(lastId), whose subscriber removes duplicates and then appends.
 * Event-bus handlers run on the main thread to insert or remove posts, or to mark a post for
 * update, and a marked update is applied only in onResume. When the host is TopicDetailActivity,
 * the fragment also ends that activity's refresh and toggles its empty state.
 */
package vip.mark.read.ui.topic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.R;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.event.AddPostEvent;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.TopicDeletePostEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.ui.topic.event.UpdateTag2Event;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;

public class TopicPostByScoreFragment extends BaseFragment{
    public static final String INTENT_TID = "tid";
    @BindView(R.id.refreshlayout)
    public BaseRefreshLayout refreshLayout;
    protected PostOldAdapter adapter;
    private PostApi postApi = new PostApi();
    /**
     * Paging cursor taken from the latest response. When it is null or empty, load-more makes no
     * request and ends in the error state.
     */
    protected String lastId;
    private long tid;
    private boolean isSelf;
    /**
     * When true, each post of a refreshed page gets isShowAddFollow set; the flag is also passed
     * to the duplicate removal on load-more.
     */
    public boolean isShowAddFollow;
    public PostDataJson postDataJson;
    /**
     * Chooses which empty message showEmpty and setRendered display.
     */
    private boolean rendered;    //页面是否已经渲染
    /**
     * Pending update from an UpdatePostEvent, held until onResume applies it. Removals clear it
     * because the list indices shift.
     */
    public PostJson updatePost;
    private int updatePostPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_refresh, null);
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before initViews, which writes isSelfTopic into it, and before
        // setData, whose callbacks fill it.
        adapter=new PostOldAdapter(getContext(),label);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新，直接调用接口获取
                fetchData(null);
            }

            @Override
            public void onLoadMore() {
                //上拉加载，通过上一次加载加载更多的接口返回的last_id 属性,来获取更多的接口数据
                if (!TextUtils.isEmpty(lastId)) {
                    fetchData(lastId);
                } else {
                    //没有数据
                    refreshLayout.finishLoadmoreWithError();
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view reruns the full first-page load, including the
                // network check.
                setData();
            }
        });
        // initViews reads tid from the arguments, so it must run before setData sends the first
        // request; otherwise the request would go out with tid 0.
        initViews();
        setData();
    }

    /**
     * Stores tid in the arguments, where initViews reads it back, defaulting to 0 when it is
     * missing.
     */
    public static TopicPostByScoreFragment newInstance(long tid) {
        TopicPostByScoreFragment f = new TopicPostByScoreFragment();
        Bundle args = new Bundle();
        args.putLong(INTENT_TID, tid);
        f.setArguments(args);
        return f;
    }

    protected void initViews() {
        isShowAddFollow=true;
        tid= getArguments().getLong(INTENT_TID,0);
        adapter.isSelfTopic=isSelf;
    }

    /**
     * 设置数据---首页数据加载
     */
    protected void setData() {
        if (NetUtils.checkNet(getContext())) {
            //有网络且没有数据时显示加载中
            if (adapter.getData().isEmpty()) {
                // The loading view appears only when the list is empty, so existing posts stay
                // visible during a reload.
                empty_view.showLoading();
            }
            //通过接口加载首页数据
            fetchData(null);
        } else {
            //没网络显示错误页面
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            showError();
        }
    }

    /**
     * 调用接口--加载数据
     */
    protected void fetchData(String last_id) {
        // isRefresh is true when last_id is null or empty, so the subscriber replaces the list
        // instead of appending to it.
        postApi.topicListPostByScore(tid, last_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getProgressSubscriber(TextUtils.isEmpty(last_id)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addPostEvent(AddPostEvent addPostEvent) {
        if (addPostEvent == null || addPostEvent.postJson == null || adapter == null) {
            return;
        }
        // Only posts for this topic are inserted. If the list was empty, the host's empty state is
        // hidden first.
        if (addPostEvent.tid == tid) {
            if (ListUtils.isEmpty(adapter.getData()) && getActivity() instanceof TopicDetailActivity) {
                ((TopicDetailActivity) getActivity()).hideEmpty();
            }
            // Cleared the same way updateData clears topics on every loaded post.
            addPostEvent.postJson.topics = null;
            adapter.insertFirst(addPostEvent.postJson);
            empty_view.hideEmpty();
            refreshLayout.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void topicDeletePost(TopicDeletePostEvent deletePostEvent) {
        // A position past the end is ignored, and the post at that index must carry the same id,
        // so a stale index removes nothing. For example, position 5 with 3 items returns early.
        if (deletePostEvent == null || adapter == null || deletePostEvent.position >= adapter.getData().size()) {
            return;
        }
        if (deletePostEvent.postId == adapter.getData().get(deletePostEvent.position).id) {
            // A pending update holds an index that shifts after this removal, so it is dropped.
            updatePost = null;
            adapter.remove(deletePostEvent.position);
            showEmpty();
        }
    }

    /**
     * 设置空数据---空布局显示
     */
    protected void showEmpty() {
        // The host's refresh is ended on every call, whether or not any data exists.
        if (getActivity() instanceof TopicDetailActivity) {
            ((TopicDetailActivity) getActivity()).refreshLayout.finishRefresh();
        }
        if (adapter.getData().isEmpty()) {
            if (getActivity() instanceof TopicDetailActivity) {
                ((TopicDetailActivity) getActivity()).showEmpty();
            }
            // Once rendered is set, the empty view shows the "organizing articles" text with
            // ic_empty_waiting; otherwise it shows the default empty view.
            if (rendered) {
                empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later), R.mipmap.ic_empty_waiting);
            } else {
                empty_view.showEmpty();
            }
        } else {
            if (getActivity() instanceof TopicDetailActivity) {
                ((TopicDetailActivity) getActivity()).hideEmpty();
            }
            empty_view.hideEmpty();
        }
    }

    /**
     * 设置错误数据---错误布局显示
     */
    protected void showError() {
        if (getActivity() instanceof TopicDetailActivity) {
            ((TopicDetailActivity) getActivity()).refreshLayout.finishRefresh();
        }

        // Load-more is closed with an error on every failure. The error page replaces the list
        // only when there is nothing to show.
        refreshLayout.finishLoadmoreWithError();
        //判断当前页面是否有数据, 没有数据时显示错误页面
        if (adapter.getData().isEmpty()) {
            if (getActivity() instanceof TopicDetailActivity) {
                ((TopicDetailActivity) getActivity()).showEmpty();
            }
            empty_view.showError();
        } else {
            empty_view.hideEmpty();
        }

    }

    /**
     * Called for every loaded page in onNext. It strips topics and stamps each post with this
     * fragment's tid as topicId.
     */
    public void updateData(List<PostJson> data) {
        if (ListUtils.isEmpty(data)) {
            return;
        }
        for (PostJson postJson : data) {
            postJson.topics = null;
            postJson.topicId = tid;
        }
    }

    public void setSelf(boolean self) {
        // Acts only on a real change, so unchanged calls avoid a full adapter redraw.
        if (self != isSelf) {
            isSelf = self;
            if (adapter != null) {
                adapter.isSelfTopic = isSelf;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setRendered(boolean rendered) {
        if (this.rendered != rendered) {
            // The message is redrawn at once only when the value changes while the empty view's
            // state is 2, using the same choice as showEmpty. The field is stored in every case.
            if (empty_view != null && empty_view.state == 2) {
                if (rendered) {
                    empty_view.showEmpty(getString(R.string.organizing_articles_please_refresh_later));
                } else {
                    empty_view.showEmpty();
                }
            }
        }
        this.rendered = rendered;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateTagEvent(UpdateTag2Event updateTagEvent) {
        if (updateTagEvent != null && updateTagEvent.topicJson != null) {
            setData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the update deferred by the UpdatePostEvent handler, then clears it so it runs
        // once.
        if (updatePost != null) {
            updatePost();
            updatePost = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent updatePostEvent) {
        if (updatePostEvent == null || adapter == null || updatePostEvent.position >= adapter.getData().size()) {
            return;
        }
        // The update is only recorded here, and only if the id at that index matches; it is
        // applied when the fragment resumes.
        if (updatePostEvent.postJson.id == adapter.getData().get(updatePostEvent.position).id) {
            updatePost = updatePostEvent.postJson;
            updatePostPosition = updatePostEvent.position;
        }
    }

    private void updatePost() {
        // The list may have shrunk since the event arrived, so the index is checked again. The
        // stored post is merged into the existing object, re-initialised, and then its row is
        // refreshed.
        if (updatePostPosition < adapter.getData().size()) {
            PostJson postJson = adapter.getData().get(updatePostPosition);
            DataUtils.updatePost(postJson, updatePost);
            DataUtils.initPostData(postJson, false);
            adapter.refreshData(postJson, updatePostPosition);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deletePost(DeletePostEvent deletePostEvent) {
        if (deletePostEvent == null || adapter == null || deletePostEvent.position >= adapter.getData().size()) {
            return;
        }

        if (deletePostEvent.postId == adapter.getData().get(deletePostEvent.position).id) {
            updatePost = null;
            adapter.remove(deletePostEvent.position);
            showEmpty();
        }
    }

    protected ProgressSubscriber<PostDataJson> getProgressSubscriber(final boolean isRefresh) {
        return new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
            @Override
            public void onNext(PostDataJson postDataJson) {
                // A null response is replaced by a new PostDataJson so the code below has an
                // object to read.
                if (postDataJson == null) {
                    postDataJson = new PostDataJson();
                }
                DataUtils.initPostData(postDataJson.list);
                TopicPostByScoreFragment.this.postDataJson = postDataJson;
                updateData(postDataJson.list);
                // Refresh path: mark every post for the follow button if enabled, replace the
                // whole list, and scroll to the top.
                if (isRefresh) {
                    if (TopicPostByScoreFragment.this.isShowAddFollow) {
                        if (!ListUtils.isEmpty(postDataJson.list)) {
                            for (PostJson postJson : postDataJson.list) {
                                postJson.isShowAddFollow = true;
                            }
                        }
                    }
                    adapter.setData(postDataJson.list);
                    refreshLayout.scrollToPosition(0);
                } else {
                    if (!ListUtils.isEmpty(postDataJson.list)) {
                        // Load-more path: duplicates against the current list are removed before
                        // the page is appended.
                        DataUtils.removeUplicates(adapter.getData(), postDataJson.list, isShowAddFollow);
                        adapter.addData(postDataJson.list);
                    }

                }
                // When more is false, load-more shows the no-more-data footer; otherwise it simply
                // finishes.
                if (!postDataJson.more) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                //记录当前最后一个节点
                lastId = postDataJson.last_id;

                // Only a refresh can leave the list empty, so the empty state is re-evaluated only
                // on that path.
                if (isRefresh) {
                    showEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The base handler runs first, then the error or empty layout is chosen from the
                // current data.
                super.onError(e);
                showError();
            }
        };
    }
}

/*
 * Shows the signed-in user's feed of posts from followed accounts, with a horizontal strip of
 * followed members above it, and swaps to a paged list of recommended users when the feed comes
 * back empty. getData starts two requests: fetchData loads posts into the post adapter, and
 * userListFollowActivities rebuilds the member strip through setHeader. A post refresh ends in
 * showEmpty, which picks the post list, a one-row placeholder, or the recommendation adapter; a
 * non-null followUserAdapter is the flag for that recommendation mode throughout. EventBus events
 * and visibility callbacks set isRefresh, isRefreshFollow and a pending updatePost, and onRefresh
 * later acts on them.
 */
package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.event.GoneMsgEvent;
import vip.mark.read.event.UpdateMsgEvent;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.network.ProgressSubscriber;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.home.adaptet.RecommendUserAdapter;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.my.event.LogoutEvent;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.ui.search.SearchActivity;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.XHorizontalScrollView;
import vip.mark.read.widget.glide.GlideApp;

public class FollowPostFragment extends BaseFragment {

    public static FollowPostFragment newInstance() {
        // The bundle is empty; nothing in this class reads arguments.
        FollowPostFragment fragment = new FollowPostFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shared list widget; showEmpty, hideAttention and showAttention swap its adapter between the
     * post adapter and the recommended-user adapter.
     */
    @BindView(R.id.refreshlayout)
    public BaseSmartPreloadingRefreshLayout refreshLayout;@BindView(R.id.ll_tips)
    public View ll_tips;
    @BindView(R.id.tv_tips)
    public TextView tv_tips;
    /**
     * Horizontal strip inside headerView; it stays null until initViews runs, which is why
     * setHeader and logoutEvent check it.
     */
    XHorizontalScrollView hs_follow;
    protected PostOldAdapter adapter;
    private RecommendUserAdapter followUserAdapter;
    private PostApi postApi = new PostApi();
    private UserApi userApi = new UserApi();
    private TopicApi topicApi = new TopicApi();
    /**
     * Paging cursor for posts, taken from each response's last_id; empty means onLoadMore reports
     * no more data.
     */
    protected String lastId;
    /**
     * Separate cursor for recommended members, used only while followUserAdapter is non-null.
     */
    protected String recommendLastId;
    /**
     * Post edited elsewhere, held until onRefresh applies it at updatePostPosition and clears it.
     */
    public PostJson updatePost;
    /**
     * Last feed response, read by showEmpty and showAttention to decide on and fill recommendation
     * mode.
     */
    public PostDataJson postDataJson;
    private int updatePostPosition;
    private View headerView;
    //是否需要刷新
    private boolean isRefresh = true;
    //是否需要刷新关注列表
    private boolean isRefreshFollow = false;
    /**
     * Time of the last pause in recommendation mode; onRefresh waits 60 000 ms after it before a
     * follow-triggered reload.
     */
    private long lastTime;
    /**
     * True while the home tab shows its refresh icon; it keeps the scroll listener from posting
     * the same icon event again.
     */
    private boolean isShowHomeRefresh;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_post, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The post adapter is created before initViews, which adds headerView to it and reads its
        // scroll position.
        adapter = new PostOldAdapter(getContext(), label);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // The same refresh layout serves both modes, so these callbacks check followUserAdapter to
        // decide which list to page.
        refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
            @Override
            public void onRefresh() {
                MobclickAgent.onEvent(getContext(),"followPagePullDown");
                getData();
            }
            @Override
            public void onLoadMore() {
                // A non-null followUserAdapter means the recommendation list is showing, so
                // pulling up pages members with recommendationLastId, not posts.
                if(followUserAdapter!=null){
                    fetchRecmember(recommendLastId);
                }else {
                    if (!TextUtils.isEmpty(lastId)) {
                        MobclickAgent.onEvent(getContext(),"followPagePullUp");
                        fetchData(lastId);
                    } else {
                        // No cursor left: end the load-more spinner in the no-more-data state, and
                        // stop any refresh still running.
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.finishRefresh();
                    }
                }
            }
        });
        empty_view.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        initViews();
        getData();
    }

    @Override
    protected View isNeedLec() {
        return refreshLayout.recyclerView;
    }

    protected void initViews() {
        ClassicsHeader header = (ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader();
        // Sets the pull-to-refresh header's finish animation to 400 ms.
        header.setFinishDuration(400);
        // The follow strip lives in a list header, so it scrolls with the posts rather than
        // staying fixed.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_follow_post_header, null);
        hs_follow = (XHorizontalScrollView) headerView.findViewById(R.id.hs_follow);
        adapter.addHeaderView(headerView);
        // Over-scrolling the strip past its end opens the full followed-members screen; setHeader
        // turns this on only when the server reports more members. The fast-click check stops a
        // double trigger.
        hs_follow.setIXListViewListener(new XHorizontalScrollView.IXListViewListener() {
            @Override
            public void onLoadMore() {
                if(FastClickUtils.isFastClick()){
                    MobclickAgent.onEvent(getContext(),"followPageShowAllUser");
                    FollowTimeMemberActivity.open(getContext());
                }
            }
        });
        // Switches the home tab icon by scroll depth: moving down with the last visible item past
        // position 5 shows the refresh icon, and moving up to 5 or less restores the normal icon.
        // Each event is posted only on a change of isShowHomeRefresh.
        refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy>0&&!isShowHomeRefresh){
                    int lastVisibleItem = adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager());
                    if(lastVisibleItem>5){
                        isShowHomeRefresh = true;
                        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home_refresh,true));
                    }
                }else if(dy<0){
                    if(isShowHomeRefresh){
                        int lastVisibleItem = adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager());
                        if(lastVisibleItem<=5){
                            isShowHomeRefresh = false;
                            EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home,false));
                        }
                    }
                }
            }
        });
    }

    /**
     * Full reload. It resets the home icon, shows the loading view only when neither the posts nor
     * the recommendations have rows, then starts the posts request (null cursor, so first page)
     * and the member-strip request side by side.
     */
    protected void getData() {
        isShowHomeRefresh = false;
        EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home,false));
        if (NetUtils.checkNet(getContext())) {
            if (adapter.getData().isEmpty()&&(followUserAdapter==null||followUserAdapter.getData().isEmpty())) {
                empty_view.showLoading();
            }
            fetchData(null);
            userListFollowActivities();
        } else {
            ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
            showError();
        }
    }

    private void setHeader(List<MemberJson> user_list, boolean more) {
        // Item width grows with screen width: on a 1080 px screen 1080 / 12.43 is about 86.9 px,
        // and 49 dp converted to pixels is added; the int cast drops the fraction.
        int width = (int) (UIUtils.getScreenWidth() / 12.43f + UIUtils.dpToPx(49));
        // With members, each gets an avatar tile and an add tile goes last. With no members (or
        // not logged in) the else branch shows an add tile plus a fixed image, and strip paging is
        // turned off.
        if (!ListUtils.isEmpty(user_list)) {
            headerView.findViewById(R.id.view_line2).setVisibility(View.VISIBLE);
            // Clears old tiles first, since this runs on every refresh and would otherwise stack
            // duplicates.
            hs_follow.removeAllViews();
            for (int i=0;i<user_list.size(); i++) {
                final MemberJson json = user_list.get(i);
                final LinearLayout itemView = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_attention_view, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                View follow_group = itemView.findViewById(R.id.ffl_view);
                // Selected state marks members with unread activity (act_un_read above 0).
                follow_group.setSelected(json.act_un_read>0);
                ImageView iv = itemView.findViewById(R.id.ivIcon);
                ImageView ivAdd = itemView.findViewById(R.id.iv_add);
                TextView tv = itemView.findViewById(R.id.tvName);
                // Source values 1 and 14 show a badge icon chosen by unread state; every other
                // source hides the badge.
                switch (json.source){
                    case 1:
                        ivAdd.setVisibility(View.VISIBLE);
                        ivAdd.setImageResource(json.act_un_read>0?R.mipmap.ic_home_subscription_wechat:R.mipmap.ic_home_subscription_wechat_visited);
                        break;
                    case 14:
                        ivAdd.setVisibility(View.VISIBLE);
                        ivAdd.setImageResource(json.act_un_read>0?R.mipmap.ic_home_subscription_weibo:R.mipmap.ic_home_subscription_weibo_visited);
                        break;
                    default:
                        ivAdd.setVisibility(View.GONE);
                        break;
                }
                GlideApp.with(getContext()).load(json.avatar).diskCacheStrategy(DiskCacheStrategy.ALL).transition(new DrawableTransitionOptions().crossFade()).circleCrop().into(iv);
                tv.setText(StringUtil.notNull(json.nick));
                itemView.setLayoutParams(layoutParams);
                // json is final so each click listener keeps its own member; the fast-click guard
                // stops duplicate opens.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(FastClickUtils.isFastClick()){
                            MemberDetailActivity.open(getContext(),json);
                            MobclickAgent.onEvent(getContext(),"followPageGoUserDetail");
                            MobclickAgent.onEvent(getContext(),"clickHome",label);
                        }
                    }
                });
                hs_follow.addView(itemView);
            }


                final LinearLayout aView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_add, null);
                aView.setLayoutParams(new LinearLayout.LayoutParams((int) (width-UIUtils.dpToPx(11)), LinearLayout.LayoutParams.WRAP_CONTENT));
                aView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the shared targetJsons list on AppController before opening
                        // search in mode 1.
                        AppController.getInstance().targetJsons.clear();
                        SearchActivity.open(getActivity(),1,false,false);
                        getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                        MobclickAgent.onEvent(getContext(),"followPageClickAddNew");
                    }
                });
                hs_follow.addView(aView);
            // Recomputes the scroll range after all tiles are added, then allows strip paging only
            // if the server said more exist.
            hs_follow.initMaxScrollX();
            hs_follow.setEnableLoadMore(more);
        } else if (hs_follow != null) {
            hs_follow.removeAllViews();
            headerView.findViewById(R.id.view_line2).setVisibility(View.VISIBLE);
            final LinearLayout aView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_add, null);
            aView.setLayoutParams(new LinearLayout.LayoutParams((int) (width-UIUtils.dpToPx(11)), LinearLayout.LayoutParams.WRAP_CONTENT));
            aView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the add tile in the member branch, this one does nothing unless the
                    // user is logged in.
                    if (AccountManager.getInstance().isLogin(getContext())) {
                        AppController.getInstance().targetJsons.clear();
                        SearchActivity.open(getActivity(),1,false,false);
                        getActivity().overridePendingTransition(R.anim.swipe_slide_in_right, R.anim.swipe_slide_out_left);
                        MobclickAgent.onEvent(getContext(),"followPageClickAddNew");
                    }
                }
            });


            AppCompatImageView view = new AppCompatImageView(getContext());
            view.setImageResource(R.mipmap.ic_pop_img_add_follow);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // Height keeps a 52:79 ratio to the item width minus 22 dp, with integer arithmetic;
            // for example 104 px gives 104 * 79 / 52 = 158 px.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    (int) (width-UIUtils.dpToPx(22)) * 79/ 52);
            layoutParams.gravity = Gravity.TOP;
            view.setLayoutParams(layoutParams);


            hs_follow.setEnableLoadMore(false);
            hs_follow.addView(aView);
            hs_follow.addView(view);
        }
    }

    /**
     * Rebuilds only the member strip. It is called on its own by onRefresh when no full reload is
     * needed.
     */
    public void userListFollowActivities() {
        if (AccountManager.getInstance().isLogin()) {
            userApi.userListFollowActivities(0, null)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressSubscriber<BaseDataJson<MemberJson>>(getContext(), false, true) {
                        @Override
                        public void onNext(BaseDataJson<MemberJson> memberDataJson) {
                            // A null response becomes an empty object, so setHeader gets its list
                            // and flag without a null access and falls to its empty branch.
                            if (memberDataJson == null) {
                                memberDataJson = new BaseDataJson<>();
                            }
                            setHeader(memberDataJson.list,memberDataJson.more);
                        }
                    });
        } else {
            setHeader(null, false);
        }
    }

    //获取数据
    protected void fetchData(String lastId) {
        if (NetUtils.checkNet(getContext())) {
            long id = AccountManager.getInstance().getId();
            postApi.userFollowActivities(id, lastId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(getProgressSubscriber(TextUtils.isEmpty(lastId)));
            // The flags are cleared when the request starts, not when it finishes, so a failed
            // request does not bring a reload on the next onRefresh.
            isRefresh = false;
            isRefreshFollow = false;
        } else {
            // Offline: keep isRefresh set so the next time the page becomes visible it tries a
            // full reload again.
            isRefresh = true;
            showError();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts only when the fragment is shown again and is also the page the user sees.
        if (!hidden&&getUserVisibleHint()) {
           onRefresh();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&isResumed()) {
            MobclickAgent.onEvent(getContext(),"showFollowPage");
            // Becoming the visible page runs the refresh check and re-posts the icon state,
            // because another page may have changed the shared home icon.
            onRefresh();
            EventBus.getDefault().post(new UpdateHomeIconEvent(isShowHomeRefresh?R.drawable.selector_tab_home_refresh:R.drawable.selector_tab_home,isShowHomeRefresh));
        }
        // Leaving the page after following someone from the recommendations forces a full reload
        // next time, so the new follow's posts show up.
        if(!isVisibleToUser&&followUserAdapter!=null&&followUserAdapter.isFollowed()){
            isRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()){
           onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause time only in recommendation mode while visible, the only case where
        // onRefresh compares it.
        if (followUserAdapter != null&&getUserVisibleHint()) {
            lastTime = System.currentTimeMillis();
        }
    }

    /**
     * Set when showEmpty ran while hidden, so the GoneMsgEvent it skipped is posted on the next
     * light refresh.
     */
    private boolean isGoneMsg;

    /**
     * Cheap check on every return to the page. It does a full reload when isRefresh is set, or in
     * recommendation mode after a follow change once 60 * 1000 ms have passed since the pause.
     * Otherwise it only refreshes the member strip. Any pending post edit is applied in both
     * cases.
     */
    public void onRefresh() {
        long current = System.currentTimeMillis();
        if (isRefresh||(followUserAdapter!=null&&isRefreshFollow&& followUserAdapter.isFollowed()&& current-lastTime>=60*1000)) {
            // Jumps to the top before reloading, because the list is replaced.
            refreshLayout.scrollToPosition(0);
            getData();
        } else {
            if (isGoneMsg) {
                EventBus.getDefault().post(new GoneMsgEvent(0));
                isGoneMsg = false;
            }
            userListFollowActivities();
        }
        if (updatePost != null) {
            updatePost();
            updatePost = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void logoutEvent(LogoutEvent event) {
        // Empties the feed and strip right away and marks a full reload, so no data from the old
        // account stays on screen.
        isRefresh = true;
        adapter.clear();
        if(hs_follow!=null){
            hs_follow.removeAllViews();
        }
        headerView.findViewById(R.id.view_line1).setVisibility(View.GONE);
        headerView.findViewById(R.id.view_line1).setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent event) {
        // Shows the empty state and marks a reload; a reload starts at once only when the
        // recommendation list is not showing.
        empty_view.showEmpty();
        isRefresh = true;
        if(followUserAdapter==null){
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent event) {
        // Acts only for the visible page; autoRefresh goes through onRefresh, and
        // refreshLayout.isAutoRefresh later lets showEmpty and the subscriber tell this apart from
        // a manual pull.
        if (getUserVisibleHint() && refreshLayout != null) {
                if (adapter != null && adapter.getData().size() > 0) {
                    refreshLayout.recyclerView.scrollToPosition(0);
                }
                refreshLayout.autoRefresh();
        }
    }

    /*
     * 更新是否关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateFollow(UpdateUserFollowEvent event) {
        // Events with member id 0 are ignored.
        if (event.mid == 0) {
            return;
        }
        // In recommendation mode while visible, the reload is deferred and rate-limited through
        // isRefreshFollow; when hidden, or when the post list is showing, the next onRefresh does
        // a full reload.
        if (followUserAdapter != null) {
            if (getUserVisibleHint()) {
                isRefreshFollow = true;
            } else {
                isRefresh = true;
            }
        } else {
            isRefresh = true;
        }
        if (followUserAdapter != null) {
            for (int i = 0; i < followUserAdapter.getData().size(); i++) {
                MemberJson json = followUserAdapter.getData().get(i);
                if (json.mid == event.mid) {
                    json.is_followed = event.is_followed;
                    json.fans = event.fans;
                    json.follows = event.follows;
                    // Adapter rows are offset by its header count, so the row index is the data
                    // index plus header views.
                    followUserAdapter.notifyItemChanged(i+followUserAdapter.getHeadViewCount());
                    break;
                }
            }
        }
    }

    /*
     * 更新帖子数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePost(UpdatePostEvent event) {
        // Only records the change here; onRefresh applies it, so the list is not rebuilt while the
        // page is not being shown.
        if (event == null || adapter == null) {
            return;
        }
        // 帖子已经不在列表中。
        if (event.position >= adapter.getData().size()) {
            return;
        }
        // The position must still hold the same post id; if the list was reloaded since the event,
        // the update is dropped.
        if (event.postJson.id != adapter.getData().get(event.position).id) {
            return;
        }
        updatePost = event.postJson;
        updatePostPosition = event.position;
    }

    private void updatePost() {
        // Checked again because the list may have shrunk between the event and this call.
        if (updatePostPosition >= adapter.getData().size()) {
            return;
        }
        PostJson nowPost = adapter.getData().get(updatePostPosition);
        // Copies the changed fields onto the post already in the list, re-runs its setup, then
        // redraws that one row.
        DataUtils.updatePost(nowPost, updatePost);
        DataUtils.initPostData(nowPost, false);
        adapter.refreshData(nowPost, updatePostPosition);
    }

    /**
     * Runs after a first-page load and picks what the list shows. With posts it shows the post
     * adapter. With no posts and no recommended members it shows a single placeholder row. With no
     * posts but recommended members it switches to the recommendation adapter.
     */
    protected void showEmpty() {
        // Scrolls the follow strip back to its start on an automatic refresh.
        if (headerView!=null&&refreshLayout.isAutoRefresh) {
            hs_follow.scrollTo(0,0);
        }
        // The GoneMsgEvent is posted now if visible, else deferred through isGoneMsg to the next
        // light onRefresh.
        if (getUserVisibleHint()) {
            EventBus.getDefault().post(new GoneMsgEvent(0));
            isGoneMsg = false;
        } else {
            isGoneMsg = true;
        }
        refreshLayout.finishRefresh();
        if (adapter.getData().size() == 0) {
            if (postDataJson == null || ListUtils.isEmpty(postDataJson.rec_members)) {
                hideAttention();
                List<PostJson> jsons = new ArrayList<>();
                // The placeholder is a blank PostJson whose type holds a layout id, which the
                // adapter reads to draw the empty-feed row.
                PostJson commentJson = new PostJson();
                commentJson.type = R.layout.item_follow_post_empty;
                jsons.add(commentJson);
                adapter.setData(jsons);
                empty_view.hideEmpty();
            } else {
                showAttention();
            }
        } else {
            hideAttention();
            empty_view.hideEmpty();
        }
    }

    /**
     * Leaves recommendation mode: the post adapter returns and followUserAdapter becomes null,
     * which other methods read as the post list showing.
     */
    private void hideAttention(){
        refreshLayout.setAdapter(adapter);
        refreshLayout.setEnableLoadMore(true);
        followUserAdapter = null;
    }

    private void showAttention() {
        empty_view.hideEmpty();
        // Recommended members use their own cursor, taken from the same response as the empty
        // feed.
        recommendLastId = postDataJson.last_id;
        // The adapter and its header are made once; later calls reuse them and only replace their
        // data.
        if (followUserAdapter == null) {
            followUserAdapter = new RecommendUserAdapter(getContext(), label);
            followUserAdapter.addHeaderView(headerView);
        }
        refreshLayout.setAdapter(followUserAdapter);
        refreshLayout.setEnableLoadMore(true);
        MemberJson hearderJson = new MemberJson();
        hearderJson.type = R.layout.layout_follow_post_recommend_header;
        // A header row is put at index 0 of the response's own list before it becomes the adapter
        // data.
        postDataJson.rec_members.add(0, hearderJson);
        followUserAdapter.setData(postDataJson.rec_members);
        followUserAdapter.setOnRefreshListener(new RecommendUserAdapter.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.autoRefresh();
            }
        });
        // More pages with a cursor keep load-more on. Otherwise a footer row is added and
        // load-more is turned off.
        if (postDataJson.more && !TextUtils.isEmpty(postDataJson.last_id)) {
            refreshLayout.setEnableLoadMore(true);
        } else {
            MemberJson foodJson = new MemberJson();
            foodJson.type = R.layout.layout_follow_post_recommend_foot;
            followUserAdapter.addData(foodJson);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Appends the next page of recommended members and updates recommendationLastId from the
     * response.
     */
    public void fetchRecmember(String lastId) {
        userApi.listRecmember(lastId, false)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
                    @Override
                    public void onError(Throwable e) {
                        // On failure, load-more stays enabled so the user can pull up again to
                        // retry.
                        refreshLayout.finishLoadmoreWithError();
                        refreshLayout.setEnableLoadMore(true);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(PostDataJson dataJson) {
                        // Drops the result if the page left recommendation mode while the request
                        // was running.
                        if(followUserAdapter==null){return;}
                        if (dataJson == null) {
                            dataJson = new PostDataJson();
                        }
                        DataUtils.initPostData(dataJson.list);
                        if (!ListUtils.isEmpty(dataJson.rec_members)) {
                            followUserAdapter.addData(dataJson.rec_members);
                        }
                        if (dataJson.more && !TextUtils.isEmpty(dataJson.last_id)) {
                            refreshLayout.setEnableLoadMore(true);
                        } else {
                            MemberJson foodJson = new MemberJson();
                            foodJson.type = R.layout.layout_follow_post_recommend_foot;
                            followUserAdapter.addData(foodJson);
                            refreshLayout.setEnableLoadMore(false);
                            refreshLayout.finishLoadMore();
                        }
                        recommendLastId = dataJson.last_id;
                    }
                });
    }

    /**
     * Shows the tip bar with a fixed message for 2000 ms, then hides it.
     */
    private void showRecommendTips() {
        tv_tips.setText("暂无文章更新");
        ll_tips.setVisibility(View.VISIBLE);
        ll_tips.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_tips.setVisibility(View.GONE);
            }
        }, 2000);
    }

    /**
     * The parameter isRefresh shadows the field of the same name; it is true only for a first-page
     * request from fetchData.
     */
    protected ProgressSubscriber<PostDataJson> getProgressSubscriber(boolean isRefresh) {
        return new ProgressSubscriber<PostDataJson>(getContext(), false, true) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showError();
            }

            @Override
            public void onNext(PostDataJson dataJson) {
                if (dataJson == null) {
                    dataJson = new PostDataJson();
                }
                DataUtils.initPostData(dataJson.list);
                postDataJson = dataJson;
                if (isRefresh) {
                    // On an automatic refresh, a first post id no newer than the current top means
                    // nothing new arrived, so the tip bar is shown before the list is replaced.
                    if (!ListUtils.isEmpty(dataJson.list)&&!ListUtils.isEmpty(adapter.getData())&&refreshLayout.isAutoRefresh&&dataJson.list.get(0).id<=adapter.getData().get(0).id) {
                        showRecommendTips();
                    }
                    adapter.clear();
                    adapter.setData(dataJson.list);
                    refreshLayout.scrollToPosition(0);
                } else {
                    if (!ListUtils.isEmpty(dataJson.list)) {
                        // Load-more pages are checked against the loaded list for duplicates
                        // before appending.
                        DataUtils.removeUplicates(adapter.getData(), dataJson.list);
                        adapter.addData(dataJson.list);
                    }
                }
                if (!dataJson.more) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // The cursor is replaced even when the page is empty, so an empty last_id stops
                // further paging in onLoadMore.
                lastId = dataJson.last_id;
                // Only a first-page result can make the feed empty, so showEmpty runs just then.
                if (isRefresh) {
                    showEmpty();
                }
            }
        };

    }



    protected void showError() {
        isGoneMsg = false;
        refreshLayout.finishLoadmoreWithError();
        refreshLayout.finishRefresh();
        // The full-screen error appears only when nothing is listed and the recommendation list is
        // not showing; otherwise the rows already shown stay.
        if (adapter.getData().isEmpty()&&followUserAdapter==null) {
            empty_view.showError();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsg(UpdateMsgEvent event) {
        if (event.cntJson == null) {
            return;
        }
        // Unread activity for the user marks a full reload for the next onRefresh.
        if (event.cntJson.act_un_read > 0) {
            isRefresh = true;
        }
    }

}

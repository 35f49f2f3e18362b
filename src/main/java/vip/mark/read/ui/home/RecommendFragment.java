package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.common.RefreshListener;
import vip.mark.read.event.HomePageShowtopLineEvent;
import vip.mark.read.event.UpdateUserFollowEvent;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.resource.utils.ToastUtil;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.OnBHRefreshListener;
import vip.mark.read.ui.my.event.LoginEvent;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.post.event.AddPostEvent;
import vip.mark.read.ui.post.event.DeletePostEvent;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.ui.post.event.UpdatePostEvent;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.utils.ListUtils;
import vip.mark.read.utils.NetUtils;
import vip.mark.read.utils.StringUtil;
import vip.mark.read.widget.ShadowDrawable;
import vip.mark.read.widget.glide.GlideImageView;

public class RecommendFragment extends BaseFragment implements RecommendModel.LoadCacheCallback, RefreshListener {

	@BindView(R.id.refreshlayout)
	public BaseSmartPreloadingRefreshLayout refreshLayout;
	@BindView(R.id.ll_tips)
	public View ll_tips;
	@BindView(R.id.tv_tips)
	public TextView tv_tips;
	private RecommendModel model = new RecommendModel();
	private boolean isLoad = true;
	private PostOldAdapter adapter;
	private boolean isShowHomeRefresh;
	private List<PostJson> postIDs = new ArrayList<>();
	private PostJson updatePost;
	private int updatePostPosition;
	private int maxLast;
	private View headerView;

	public static RecommendFragment newInstance() {
		RecommendFragment fragment = new RecommendFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, null);
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews();
	}

	@Override
	protected View isNeedLec() {
		return refreshLayout.recyclerView;
	}

	protected void initViews() {
		((ClassicsHeader) refreshLayout.refreshLayout.getRefreshHeader()).setFinishDuration(400);
		model.setListener(this, this);
		adapter = new PostOldAdapter(getContext(), label);
		model.setAdapter(adapter);
		refreshLayout.setAdapter(adapter);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setEnableLoadMore(true);
		refreshLayout.setOnBHRefreshListener(new OnBHRefreshListener() {
			@Override
			public void onRefresh() {
				isLoad = true;
				model.refresh(0);
				isShowHomeRefresh = false;
				EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, isShowHomeRefresh));
				MobclickAgent.onEvent(getContext(), "recommendPagePullDown");

				postIDs.clear();
				if (maxLast > 0 && !ListUtils.isEmpty(adapter.getData()) && maxLast < adapter.getData().size() - 1) {
					int size = adapter.getData().size();
					postIDs.addAll(adapter.getData().subList(maxLast + 1, size));
				}
			}

			@Override
			public void onLoadMore() {
				isLoad = true;
				model.loadMore(0);
				MobclickAgent.onEvent(getContext(), "recommendPagePullUp");
			}
		});

		empty_view.setOnErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setData();
			}
		});
		setData();
		refreshLayout.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					if (!ListUtils.isEmpty(adapter.getData())) {
						RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
						int firstVisibleItemPosition = adapter.findFirstVisibleItemPosition(layoutManager);
						DataUtils.saveCache(adapter.getData(), firstVisibleItemPosition);
					} else {
						AppInstances.getCommonPreference().edit().putInt("key_recommend_first", 0).apply();
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				int lastVisiblePosition = adapter.findLastVisibleItemPosition(recyclerView.getLayoutManager());
				//向下滑动
				if (dy > 0 && !isShowHomeRefresh) {
					if (lastVisiblePosition > 5) {
						isShowHomeRefresh = true;
						EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home_refresh, isShowHomeRefresh));
					}
				} else if (dy < 0 && isShowHomeRefresh) {
					//向上滑动
					if (lastVisiblePosition <= 5) {
						isShowHomeRefresh = false;
						EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, isShowHomeRefresh));
					}
				}
				if (maxLast < lastVisiblePosition) {
					maxLast = lastVisiblePosition;
				}
			}
		});
	}

	public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
		ShadowDrawable shadowDrawable = new ShadowDrawable.Builder()
				.setShapeRadius(shapeRadius)
				.setShadowColor(shadowColor)
				.setShadowRadius(shadowRadius)
				.setOffsetX(offsetX)
				.setOffsetY(offsetY)
				.builder();
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		ViewCompat.setBackground(view, shadowDrawable);
	}

	protected void setData() {
		model.loadCache();
	}

	private void saveRefreshTime(){
		AppInstances.getCommonPreference().edit().putLong("key_home_recommend", System.currentTimeMillis()).apply();
	}
	@Override
	public void onRefreshed(boolean success, int repeat) {
		isLoad = false;
		saveRefreshTime();
		refreshLayout.finishRefresh();
		if (success) {
			if (repeat > 0) {
				model.reportUnread(postIDs);
			}
			maxLast = adapter.findFirstVisibleItemPosition(refreshLayout.recyclerView.getLayoutManager());
			showRecommendTips(null, repeat);
			showEmpty();
		} else {
			showError();
		}
	}

	@Override
	public void onLoadMore(boolean success, int size) {
		isLoad = false;
		if (!success) {
			refreshLayout.finishLoadmoreWithError();
		} else {
			if (size == 0) {
				refreshLayout.finishNoMoreDataEnableLoad();
			} else {
				if (adapter.getData().size() < 5) {
					refreshLayout.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (adapter.getData().size() < 5) {
								refreshLayout.finishNoMoreDataEnableLoad();
							}
						}
					}, 50);
				}
			}
		}
	}

	@Override
	public void loadSuccess() {
		isLoad = false;
		refreshLayout.finishRefresh();
		showEmpty();
		int position = AppInstances.getCommonPreference().getInt("key_recommend_first", 0);
		refreshLayout.MoveToPosition(position);
		if (!ListUtils.isEmpty(adapter.getData())) {
			maxLast = adapter.getData().size() - 1;
		}
	}

	@Override
	public void cfgNews(final PostJson postJson) {
		if (postJson != null) {
			if (headerView == null) {
				headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_recommend_header, null);
				adapter.addHeaderView(headerView);
				EventBus.getDefault().post(new HomePageShowtopLineEvent(false));
			}
			GlideImageView img_thum = (GlideImageView) headerView.findViewById(R.id.img_thum);
			TextView tv_desc = (TextView) headerView.findViewById(R.id.tv_desc);
			tv_desc.setText(StringUtil.notNull(postJson.title));
			if (!TextUtils.isEmpty(postJson.cover)) {
				img_thum.setImageURI(postJson.cover);
			}
			headerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (FastClickUtils.isFastClick()) {
						PostDetailNewsActivity.open(getContext(), postJson);
						MobclickAgent.onEvent(getContext(), "clickPostDetail", label);
						MobclickAgent.onEvent(getContext(), "recommendPageClickNews");
					}
				}
			});
		} else if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
			EventBus.getDefault().post(new HomePageShowtopLineEvent(true));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && getUserVisibleHint()) {
			refresh();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		MobclickAgent.onEvent(getContext(), "showRecommendPage");
		if (isVisibleToUser && isResumed()) {
			refresh();
			EventBus.getDefault().post(new UpdateHomeIconEvent(isShowHomeRefresh ? R.drawable.selector_tab_home_refresh : R.drawable.selector_tab_home, isShowHomeRefresh));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			if(updatePost!=null){
				updatePost();
				updatePost=null;
			}
			refresh();
		}
	}

	private void refresh() {
		if (!isLoad) {
			if (adapter.getData().size() == 0) {
				if (NetUtils.checkNet(getContext())) {
					isLoad = true;
					if (adapter.getData().isEmpty()) {
						empty_view.showLoading();
					}
					isShowHomeRefresh = false;
					EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, isShowHomeRefresh));
					model.refresh(1);
				} else {
					ToastUtil.showLENGTH_SHORT(R.string.network_connection_failed);
					showError();
				}
			} else {
				long lastTime = AppInstances.getCommonPreference().getLong("key_rec_refresh_last_time", 0);
				if (System.currentTimeMillis() - lastTime > 1000 * 60 * 60 * 4) {
					isShowHomeRefresh = false;
					EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, isShowHomeRefresh));
					model.refresh(1);
				}
			}
		}
	}

	private void showRecommendTips(String content, int repeat) {
		if (repeat == -1) {
			return;
		}
		if (TextUtils.isEmpty(content)) {
			if (repeat > 0) {
				content = "已为你推荐" + repeat + "条好文章";
			} else {
				content = "暂无更多推荐";
			}
		}
		tv_tips.setText(content);
		ll_tips.setVisibility(View.VISIBLE);
		ll_tips.postDelayed(new Runnable() {
			@Override
			public void run() {
				ll_tips.setVisibility(View.GONE);
			}
		}, 2000);
	}

	private void updatePost(){
		if(updatePostPosition<adapter.getData().size()){
			PostJson updatePost= adapter.getData().get(updatePostPosition);
			DataUtils.updatePost(updatePost, this.updatePost);
			DataUtils.initPostData(updatePost,false);
			adapter.refreshData(updatePost,updatePostPosition);
			DataUtils.refreshCache(updatePost);
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updatePost(UpdatePostEvent event) {
		if (event != null) {
			if (adapter != null) {
				if (event.position < adapter.getData().size()) {
					long id = adapter.getData().get(event.position).id;
					if (event.postJson.id == id) {
						updatePost = event.postJson;
						updatePostPosition = event.position;
					}
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deletePost(DeletePostEvent event) {
		if (event != null) {
			if (adapter != null) {
				if (event.position < adapter.getData().size()) {
					long id = adapter.getData().get(event.position).id;
					if (event.postId == id) {
						updatePost = null;
						adapter.remove(event.position);
						DataUtils.deleteCache(event.postId);
						showEmpty();
					}
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(HomeRefreshEvent event) {
		if (getUserVisibleHint() && refreshLayout != null) {
			if (adapter != null && adapter.getData().size() > 0) {
				refreshLayout.recyclerView.scrollToPosition(0);
			}
			if (!isLoad) {
				refreshLayout.autoRefresh();
			}
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginEvent(LoginEvent event) {
		if (refreshLayout != null) {
			if (adapter != null && adapter.getData().size() > 0) {
				refreshLayout.recyclerView.scrollToPosition(0);
			}
			refreshLayout.autoRefresh();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateFollow(UpdateUserFollowEvent event) {
		if (event.mid != 0) {
			for (int i = 0; i < adapter.getData().size(); i++) {
				MemberJson memberJson = adapter.getData().get(i).member;
				if (memberJson != null && memberJson.mid == event.mid) {
					memberJson.is_followed = event.is_followed;
					memberJson.fans = event.fans;
					memberJson.follows = event.follows;
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void addPostEvent(AddPostEvent event) {
		if(event!=null && event.postJson!=null && adapter!=null){
			adapter.insertFirst(event.postJson);
			maxLast++;
			empty_view.hideEmpty();
			refreshLayout.recyclerView.scrollToPosition(0);
		}
	}
	private void showEmpty() {
		if (adapter.getData().isEmpty()) {
			empty_view.showEmpty();
		} else {
			if (adapter.getData().size() < 5) {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (adapter.getData().size() < 5) {
							refreshLayout.finishNoMoreDataEnableLoad();
						}
					}
				}, 50);
			}
			empty_view.hideEmpty();
		}
	}

	private void showError() {
		refreshLayout.finishRefresh();
		if (adapter.getData().isEmpty()) {
			empty_view.showError();
		} else {
			empty_view.hideEmpty();
		}
	}
}

package vip.mark.read.ui.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.event.GoneMsgEvent;
import vip.mark.read.event.HomePageEvent;
import vip.mark.read.event.HomePageShowtopLineEvent;
import vip.mark.read.event.UpdateMsgEvent;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;
import vip.mark.read.ui.search.SearchActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.widget.RecommendRefreshImageView;
import vip.mark.read.widget.indicator.CommonNavigator;
import vip.mark.read.widget.indicator.MagicIndicator;
import vip.mark.read.widget.indicator.home.HomeNavigatorAdapter;

public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    @BindView(R.id.indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    private BaseFragmentPagerAdapter adapter;
    @BindView(R.id.view_top)
    View view_top;
    private boolean isShowTopLine=true;

    private String[] titles = {"关注", "推荐", "话题","发现"};
    private HomeNavigatorAdapter navigatorAdapter;
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    protected void initViews() {
        List<Fragment> fragments=new ArrayList<>();
        fragments.add(FollowPostFragment.newInstance());
        fragments.add(RecommendFragment.newInstance());
        fragments.add(TopicHomeFragment.newInstance());
        fragments.add(FindFragment.newInstance());
        adapter=new BaseFragmentPagerAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        navigatorAdapter = new HomeNavigatorAdapter(titles);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        viewPager.addOnPageChangeListener(this);
        navigatorAdapter.registerViewPager(viewPager);
        viewPager.setCurrentItem(1);
        int followCount = AppInstances.getCommonPreference().getInt("follow_crumbCount", 0);
        navigatorAdapter.setCrumbCount(titles[0],followCount);
    }
    @BindView(R.id.iv_refresh)
    public RecommendRefreshImageView iv_refresh;
    @OnClick({R.id.iv_search,R.id.iv_refresh})
    public void onclick(View view){
        switch (view.getId()){
            case R.id.iv_search:
                SearchActivity.open(getContext());
                break;
            case R.id.iv_refresh:
                EventBus.getDefault().post(new UpdateHomeIconEvent(R.drawable.selector_tab_home, false));
                EventBus.getDefault().post(new HomeRefreshEvent());
                iv_refresh.startAnimation();
                break;
        }
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (magicIndicator != null) {
            magicIndicator.onPageSelected(position);
        }
        if(position==1){
            view_top.setVisibility(isShowTopLine?View.VISIBLE:View.INVISIBLE);
        }else{
            view_top.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            magicIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (Fragment fragment:getChildFragmentManager().getFragments()){
            fragment.onHiddenChanged(hidden);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homePage(HomePageEvent event) {
        viewPager.setCurrentItem(event.position);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void homePageShowtopLine(HomePageShowtopLineEvent event) {
        isShowTopLine=event.isShowTopLine;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateMsg(UpdateMsgEvent event) {
        if (event.cntJson!=null){
            navigatorAdapter.setCrumbCount(titles[0], event.cntJson.act_un_read);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goneMsg(GoneMsgEvent event) {
        navigatorAdapter.setCrumbCount(titles[event.position], 0);
    }
}

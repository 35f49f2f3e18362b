/*
 * Hosts a three-page topic list (my topics, hot, rising) under a pull-to-refresh layout, with
 * three text tabs above a ViewPager. A tab click only moves the pager, and the pager's
 * page-selected callback restyles all three tabs. A pull gesture or a HomeRefreshEvent is
 * forwarded to whichever page is current, and a FinishRefreshEvent closes the refresh indicator.
 * When the fragment becomes the visible, resumed page it posts which home icon to show, based on
 * the current page.
 */
package vip.mark.read.ui.home;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.TextViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.BaseFragmentPagerAdapter;
import vip.mark.read.ui.post.event.FinishRefreshEvent;
import vip.mark.read.ui.post.event.HomeRefreshEvent;
import vip.mark.read.ui.post.event.UpdateHomeIconEvent;

/**
 * 主题 列表 Tab 我关注 热榜 上升
 *
 */
public class TopListFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_my_topic)
    TextView tv_my_topic;
    @BindView(R.id.tv_rise)
    TextView tv_rise;
    @BindView(R.id.tv_hot)
    TextView tv_hot;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    /**
     * Pages in tab order: index 0 my topics, 1 hot, 2 rising. This order must match the positions
     * used in onclick and onPageSelected.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private BaseFragmentPagerAdapter adapter;

    public static TopListFragment newInstance() {
        TopListFragment fragment = new TopListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container. ButterKnife then fills the annotated fields and wires the click
        // handler, so those fields are usable only after this returns.
        View view = inflater.inflate(R.layout.fragment_top_list, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads the bound views, so it has to run here, after onCreateView has bound
        // them.
        initViews();
    }

    protected void initViews() {
        refreshLayout.setEnableRefresh(true);
        mFragments.add(TopicMyFragment.newInstance());
        mFragments.add(TopHotListFragment.newInstance());
        mFragments.add(TopRiseListFragment.newInstance());
        // Using the child fragment manager ties the pages' lifecycle to this fragment rather than
        // to the activity.
        adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragments);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two neighbours any page can have, so all three pages stay
        // alive and keep their lists while switching tabs.
        viewPager.setOffscreenPageLimit(3);
        tv_my_topic.setSelected(true);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        // Pull-to-refresh is delegated to the visible page. The cast requires every entry in
        // mFragments to extend TopHomeBaseFragment.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                TopHomeBaseFragment topHomeBaseFragment = (TopHomeBaseFragment) mFragments.get(viewPager.getCurrentItem());
                topHomeBaseFragment.onRefresh();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Drawable topic_drawable, hot_drawable, rise_drawable;
                // Only positions 0 and 1 have their own cases; position 2 falls to default, which
                // highlights the rising tab. For example, selecting position 1 gives the hot tab
                // its highlighted icon and colour, and the other two tabs their plain icons and
                // CT_3 text.
                switch (position) {
                    case 0:
                        topic_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_collect_hl);
                        hot_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_hot);
                        rise_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_up);
                        tv_my_topic.setTextColor(0xffdfb000);
                        tv_hot.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        tv_rise.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        break;
                    case 1:
                        topic_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_collect);
                        hot_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_hot_hl);
                        rise_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_up);
                        tv_my_topic.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        tv_hot.setTextColor(0xffe4465a);
                        tv_rise.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        break;
                    default:
                        topic_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_collect);
                        hot_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_hot);
                        rise_drawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_topic_up_hl);
                        tv_my_topic.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        tv_hot.setTextColor(ContextCompat.getColor(getContext(), R.color.CT_3));
                        tv_rise.setTextColor(ContextCompat.getColor(getContext(), R.color.CM));
                        break;
                }
                // Relative start drawables with intrinsic bounds place each icon before the text
                // and follow right-to-left layout direction.
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_my_topic, topic_drawable, null, null, null);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_hot, hot_drawable, null, null, null);
                TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv_rise, rise_drawable, null, null, null);
                // The selected state is set too, so any state-based styling of the tabs matches
                // the current page.
                tv_my_topic.setSelected(position == 0);
                tv_hot.setSelected(position == 1);
                tv_rise.setSelected(position == 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This runs after the listener is registered, so the move from 0 to 1 fires onPageSelected
        // and highlights the hot tab. That overrides the earlier selection of the my-topics tab,
        // so the pager opens on hot.
        viewPager.setCurrentItem(1);
    }

    /**
     * Bound to all three tabs. Each id maps to its page index in mFragments, and the page-change
     * listener does the restyling.
     */
    @OnClick({R.id.tv_my_topic, R.id.tv_hot, R.id.tv_rise})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.tv_my_topic:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_hot:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_rise:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reacts when the fragment is shown again through hide/show, but only if it is also the
        // visible page of an outer pager.
        if (!hidden && getUserVisibleHint()) {
            onRefresh();
        }
    }

    public void onRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed guards against hint changes that arrive before the views and pages exist,
        // because viewPager and mFragments are read below.
        if (isVisibleToUser && isResumed()) {
            onRefresh();
            TopHomeBaseFragment topHomeBaseFragment = (TopHomeBaseFragment) mFragments.get(viewPager.getCurrentItem());
            // Reports the home tab icon for the current page: the refresh selector when that
            // page's isShowHomeRefresh is true, otherwise the plain home selector. The flag itself
            // is passed along as well.
            EventBus.getDefault().post(new UpdateHomeIconEvent
                    (topHomeBaseFragment.isShowHomeRefresh ? R.drawable.selector_tab_home_refresh : R.drawable.selector_tab_home, topHomeBaseFragment.isShowHomeRefresh));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning to the foreground while this fragment is already the visible page.
        if (getUserVisibleHint()) {
            onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(HomeRefreshEvent refreshEvent) {
        // Only the visible fragment reacts, and the null check skips events that arrive while no
        // view is bound. autoRefresh plays the pull animation and triggers the OnRefreshListener
        // set in initViews, which forwards the refresh to the current page.
        if (getUserVisibleHint() && refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishRefresh(FinishRefreshEvent refreshEvent) {
        // Closes the indicator opened either by a pull or by autoRefresh.
        refreshLayout.finishRefresh();
    }
}

/*
 * Base support fragment that registers with EventBus in onAttach and unregisters in onDetach. In
 * onViewCreated it binds views, can add a spinning loading image and attaches an optional
 * EmptyView. onResume, onPause, setUserVisibleHint and onHiddenChanged all report visibility to
 * pageObserver. pageObserver calls onThemeChange once the page is visible and the skin name
 * differs from the last one seen. Teardown clears a refresh layout's views and, in onDetach, nulls
 * the Fragment's manager fields by reflection.
 */
package vip.mark.read.ui.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

import vip.mark.read.R;
import vip.mark.read.resource.EmptyEvent;
import vip.mark.read.widget.EmptyView;

public abstract class BaseFragment extends Fragment {

    public String label;
    public View rootView;
    public EmptyView empty_view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard matters because EventBus throws when a subscriber registers twice, which a
        // reattached fragment would otherwise do.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        label = getClass().getSimpleName();
        // This skin name is the baseline pageObserver compares against.
        skinName = SkinCompatManager.getInstance().getCurSkinName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        ButterKnife.bind(this,rootView);
        // Off by default. When enabled, the root view must be a ViewGroup for this cast.
        if (enableProgerss()) {
            viewGroup = (ViewGroup) view;
            imageView = new ImageView(getActivity());
            imageView.setImageResource(R.drawable.loading);
            imageView.setId(R.id.fragment_view_progress_hub);
            // The image turns 0 to 360 degrees every 1500 ms and repeats without end (-1). A null
            // interpolator gives a linear, even spin.
            animator = ValueAnimator.ofFloat(0f, 360f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    imageView.setRotation((Float) animation.getAnimatedValue());
                }
            });

            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(-1);
            animator.setDuration(1500);
            animator.setInterpolator(null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            // Only a FrameLayout root gets the image added and the animation started; other roots
            // leave the animator built but idle.
            if (viewGroup instanceof FrameLayout) {
                viewGroup.addView(imageView);
                animator.start();
            }
        }
        /**
         * 需要缺省就传这个
         */
        if (isNeedLec() != null) {
            // isNeedLec is called twice; a non-null view is passed to EmptyView.setView and the
            // result kept in empty_view.
            empty_view = EmptyView.setView(isNeedLec());
        }
    }

    public boolean enableProgerss() { //默认禁用这种方式了
        return false;
    }

    private ValueAnimator animator;
    private ViewGroup viewGroup;
    private ImageView imageView;

    public void hideProgerss() {
        // Returns if the progress image was never set up.
        if (viewGroup == null || animator == null) return;
        animator.cancel();
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
            viewGroup.removeView(imageView);
        }
    }

    protected View isNeedLec() {
        return null;
    }

    /**
     * 监听页面可见状态
     */
    @Override
    public void onResume() {
        super.onResume();
        pageObserver("onResume", true);
    }

    @Override
    public void onPause() {
        super.onPause();
        pageObserver("onPause", false);
    }

    @Override
    public void onDestroyView() {
        try {
            // If rootView is null or the view has another type, the exception is ignored before
            // super.onDestroyView.
            BaseSmartPreloadingRefreshLayout refreshlayout = (BaseSmartPreloadingRefreshLayout) this.rootView.findViewById(R.id.refreshlayout);
            if (refreshlayout != null) {
                refreshlayout.recyclerView.getLayoutManager().removeAllViews();
            }
        } catch (Exception e) {
            //ignore
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        try {
            // Uses reflection to set the support Fragment's private mChildFragmentManager and
            // mFragmentManager fields to null before super.onDetach; if a field lookup fails, the
            // error is only printed.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            Field fragmentManager = Fragment.class.getDeclaredField("mFragmentManager");
            fragmentManager.setAccessible(true);
            fragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //在这里触发一下对fragment可见变化的监听
        pageObserver("setUserVisibleHint", !isHidden() && isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The mirror rule: visible only when shown and the user-visible hint is true.
        pageObserver("onHiddenChanged", !hidden && getUserVisibleHint());
    }

    private String skinName;

    protected void pageObserver(String from, boolean visible) {
        String skinNameTemp = SkinCompatManager.getInstance().getCurSkinName();
        // Example: the baseline is skin "A" and the skin switches to "B" while the page is hidden.
        // No callback fires until the page next turns visible, then one fires and "B" becomes the
        // new baseline. The comparison ignores case.
        if (visible) { //当前是可见的，此时判断一下皮肤是否有变化
            if (!skinNameTemp.equalsIgnoreCase(skinName)) {
                skinName = skinNameTemp;
                onThemeChange(SkinCompatManager.getInstance().isNightMode());
            }
        }

    }

    /**
     * 对外提供监听判断本页面是否可刷新
     */
    public boolean isRefreshable() {
        // True only when not hidden, marked user-visible and currently visible.
        return !isHidden() && getUserVisibleHint() && isVisible();
    }

    /**
     * 页面可见且皮肤有变化时回调
     */
    @MainThread
    public void onThemeChange(boolean isNightMode) {

    }

    /**
     * 是否可以滑动
     */
    public boolean enableSwipeBack() {
        return true;
    }

    /**
     * if enable to swipeback
     */
    public final boolean useSwipeBack() {
        // Final so subclasses change the result only through enableSwipeBack; below API 21 it is
        // always false.
        return enableSwipeBack() && Build.VERSION.SDK_INT >= 21;
    }


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void emptyEvent(EmptyEvent emptyEvent) {

    }
}

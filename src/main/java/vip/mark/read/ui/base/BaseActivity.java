/*
 * Base activity that prepares the window before super.onCreate: status bar styling, optional
 * full-screen layout flags and hardware acceleration. After that it sets up optional swipe-back,
 * inflates the layout, runs initData, binds views and calls initViews, in that order. Subclasses
 * supply the layout id and view setup and can tune behaviour through the overridable boolean
 * hooks. The swipe-back helper is created, post-created and destroyed under the same useSwipeBack
 * check, so its calls stay paired. Back presses go to dialogs first, then a MainActivity parent,
 * then the fragment back stack.
 */
package vip.mark.read.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import cn.xiaochuan.sys.ROM;

import com.android.support.statusbar.StatusBarCompat;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.jude.swipbackhelper.SwipeUtils;
import com.umeng.socialize.UMShareAPI;

import skin.support.SkinCompatManager;
import skin.support.content.res.SkinCompatResources;

import vip.mark.read.R;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.widget.EmptyView;

public abstract class BaseActivity extends BaseParentActivity {

    public EmptyView empty_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (enableStatusBarColor()) { //是否启用设置状态
            if (isFullScreen()) {
                setFullScreenFlag(getWindow());
            }
            // On API 21–22, when the ROM check matches, a skin colour is set on the status bar;
            // everywhere else only light or dark status bar icons are chosen from the skin's light
            // mode.
            if (Build.VERSION.SDK_INT <= 22 && Build.VERSION.SDK_INT >= 21 && (ROM.isMIUI() || ROM.isFlyme())) {
                StatusBarCompat.setStatusBarColor(this, SkinCompatResources.getInstance().getColor(R.color.CB));
            } else {
                StatusBarCompat.setLightStatusBar(getWindow(), SkinCompatManager.getInstance().isLightMode());//状态栏白底黑字
            }
        }

        // The flag is added before super.onCreate and setContentView, so it is in place before any
        // content is attached.
        if (Build.VERSION.SDK_INT >= 18) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        super.onCreate(savedInstanceState);

        if (useSwipeBack()) {
            // The value returned by convertActivityFromTranslucent is passed inverted to
            // setPageTranslucent.
            boolean fromTranslucent = SwipeUtils.convertActivityFromTranslucent(this);
            SwipeBackHelper.onCreate(this);
            SwipeBackHelper.getCurrentPage(this)
                    .setSwipeSensitivity(1f)
                    .setSwipeRelateEnable(false)
                    .setDragMode(isDragMode())
                    .setPageTranslucent(!fromTranslucent);
        }

        // A layout id of 0 skips inflation here.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // When initData returns false the activity finishes and returns at once, so ButterKnife
        // binding and initViews never run.
        if (!initData(savedInstanceState)) {
            finish();
            return;
        }
        // Binding must follow setContentView so the annotated views exist.
        ButterKnife.bind(this);

        if (isNeedLec() != null) {
            empty_view = EmptyView.setView(isNeedLec());
        }

        initViews();
    }

    protected boolean enableStatusBarColor() {
        return true;
    }

    /**
     * if enable to swipeback
     */
    public boolean useSwipeBack() {
        // Both conditions must hold: a subclass returning true from enableSwipeBack still gets no
        // swipe-back below API 21.
        return enableSwipeBack() && Build.VERSION.SDK_INT >= 21;
    }

    public boolean enableSwipeBack() {
        return true;
    }

    /**
     * 全屏的Activity
     */
    protected boolean isFullScreen() {
        return true;
    }


    public boolean isDragMode() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (useSwipeBack()) {
            SwipeBackHelper.onPostCreate(this);
        }
    }

    protected boolean initData(Bundle savedInstanceState) {
        return true;
    }

    protected abstract int getLayoutResId();

    protected abstract void initViews();

    protected View isNeedLec() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // A dismissed dialog consumes the press. Nothing else happens.
        if (dismissDialogIfNeeded()) {
            return;
        }
        Activity activity = getParent();
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            mainActivity.onBackPressed();
            return;
        }
        // With exactly one back stack entry the activity finishes. With 0 or 2 or more entries it
        // pops the stack (unless finishing) and then calls super; exceptions from either step are
        // swallowed.
        if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
            this.finish();
        } else {
            if (!isFinishing()) {
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            try {
                super.onBackPressed();
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to UMShareAPI so its share callbacks receive them.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (useSwipeBack()) {
            SwipeBackHelper.onDestroy(this);
        }

        // If the R.id.refreshlayout view is not that type, or has no layout manager, the exception
        // is ignored and destruction continues.
        try {
            BaseSmartPreloadingRefreshLayout refreshlayout = (BaseSmartPreloadingRefreshLayout) this.findViewById(R.id.refreshlayout);
            if (refreshlayout != null) {
                refreshlayout.recyclerView.getLayoutManager().removeAllViews();
            }
        } catch (Exception e) {
            //ignore
        }

        super.onDestroy();
    }


    /**
     * 此方法对5.0以前无效
     */
    protected void setFullScreenFlag(Window window) {
        // Does nothing below API 21 or for a null window.
        if (window == null || Build.VERSION.SDK_INT < 21) {
            return;
        }

        View decorView = window.getDecorView();
        // The flags are OR'ed onto the current visibility, so flags already set are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}

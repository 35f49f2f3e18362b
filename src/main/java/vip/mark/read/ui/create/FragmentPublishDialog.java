/*
 * Shows a full-width sheet of three create actions over the host activity, with entry and exit
 * animations. onStart schedules show() 12 ms later. show() builds the entry animations and starts
 * them on the root, the close icon, the optional bound tab icon and each action row. hide() builds
 * the exit animations, and when the sheet's slide-out ends it calls dismiss(), but only while
 * isShowing is still true. The flags isShowing, isClick and fromOpen are shared by the lifecycle
 * callbacks, the key listener and the animation listeners; they block repeated starts and decide
 * when the dialog closes. bindTabIcon must be called before showing for an outside icon to rotate
 * with the sheet.
 */
package vip.mark.read.ui.create;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.event.HomePageEvent;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.search.SearchActivity;

/**
 * 用处：创建帖子的 dialog
 */
public class FragmentPublishDialog extends AppCompatDialogFragment {
    /**
     * Entry length for the rotations and the fade. Each action row adds 40 ms per index, so the
     * rows finish at 180, 220 and 260 ms, which staggers them.
     */
    private static final int ANIM_DURATION_IN = 180;
    /**
     * Shared by every exit animation and by the slide-out animator, so the sheet fades, rotates
     * and slides out in step.
     */
    private static final int ANIM_DURATION_OUT = 120;

    /**
     * Action rows in the order initAnimInValue animates them; a row's index sets its extra
     * duration of index × 40 ms.
     */
    private static final int[] ICON_ID_ARRAY = new int[] {
        R.id.tv_publish_link,
        R.id.tv_create_subscription,
        R.id.tv_create_topic};



    @BindView(R.id.publish_root)
    View                root;
    @BindView(R.id.layout_sheet_dialog)
    View                layout;
    @BindView(R.id.iv_close)
    View                cancel;

    /**
     * True from onStart until onDismiss. The back key handler and the slide-out end callback act
     * only while it is set.
     */
    private boolean isShowing;
    private Unbinder unbinder;
    /**
     * Set while an entry or exit is running, and onStart returns early while it is set. The
     * fade-in end callback and the slide-out end callback clear it.
     */
    private boolean isClick; //防止重复点击
    /**
     * When true, onStart clears it once and skips showing, and onPause leaves the dialog open.
     */
    private boolean fromOpen;

    /**
     * Built again on every show() and hide(), so cancelAnim can only cancel the most recent
     * instances.
     */
    private Animation animationCancelIn, animationItemIn, animationIn, animationCancelOut, animationItemOut, animationOut;
    private ObjectAnimator animatorOut;
    /**
     * One translationY animator per action row, in ICON_ID_ARRAY order.
     */
    private List<ObjectAnimator> animatorInList;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_create_post, container, false);
        // The Unbinder is kept so that onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature has to be requested before super.onActivityCreated, because that
        // call sets the dialog's content view, and requesting a window feature after content is
        // set throws.
        Window window = getDialog().getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Limits the dialog to the height of the activity's visible frame; if that height is 0 or
        // less, the dialog fills the parent instead.
        int height = getContextRect(getActivity());
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height > 0 ? height : WindowManager.LayoutParams.MATCH_PARENT);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back plays the exit animation instead of closing at once, and returning true
                // consumes the key. When the sheet is not showing, returning false lets the dialog
                // handle back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isShowing) {
                        hide();
                        return true;
                    }
                }
                return false;
            }
        });
        // Resets the flags each time the activity is created, so a reused instance starts in a
        // known state.
        isShowing = false;
        fromOpen = false;
        isClick = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // If the host pauses while the sheet is up, the tab icon snaps back with a 10 ms
        // rotate-out and the dialog closes without its exit animation.
        if (isShowing && !fromOpen) {
            if (tabIcon != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_out_45);
                animation.setDuration(10);
                tabIcon.startAnimation(animation);
            }
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // An entry or exit still in progress blocks a restart.
        if (isClick) return;
        if (fromOpen) {
            fromOpen = false;
            return;
        }
        isShowing = true;
        this.isClick = true;
        // Runs 12 ms later on the main thread. If the views were unbound in the meantime, root is
        // null and the dialog is just dismissed.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (root == null) {
                    dismiss();
                    return;
                }
                root.setAlpha(1f);
                show();
            }
        }, 12, TimeUnit.MILLISECONDS);
    }

    /**
     * Nothing is written to outState, so no dialog state is carried across recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the remove transaction or from showing is printed and swallowed, so a
        // failed show leaves no dialog and no crash.
        try {
            /** 先移除已添加的 fragment */
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing isShowing here stops the slide-out end callback from calling dismiss a second
        // time. cancelAnim then stops anything still running.
        super.onDismiss(dialog);
        this.isShowing = false;
        cancelAnim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick({R.id.publish_root, R.id.fl_close, R.id.tv_publish_link,
              R.id.tv_create_subscription, R.id.tv_create_topic})
    public void onItemClick(View v) {
        switch (v.getId()) {
          // hide() runs after the post flow has started, so the sheet animates out over the new
          // screen.
          case R.id.tv_publish_link:// 创建帖子
              createPost();
              hide();
              MobclickAgent.onEvent(getContext(), "clickCreatePostBtn");
              break;
          case R.id.tv_create_subscription:
              //创建话题组
              if (AccountManager.getInstance().isLogin(getActivity())) {
                  AppController.getInstance().targetJsons.clear();
                  SearchActivity.open(getActivity(), 1,true,false);
                  getActivity().overridePendingTransition(R.anim.bottom_in,
                          R.anim.activity_stay);
                  EventBus.getDefault().post(new HomePageEvent(0));
                  if(getActivity() instanceof MainActivity){
                      ((MainActivity) getActivity()).showFragment(0);
                  }
              }
              hide();
              break;
          case R.id.tv_create_topic: // 创建话题
              // As with subscriptions, the topic screen opens only after login, while hide()
              // always runs.
              if (AccountManager.getInstance().isLogin(getActivity())) {
                  AppController.getInstance().targetJsons.clear();
                  CreateTopicTwoActivity.open(getActivity(), true,false);
                  getActivity().overridePendingTransition(R.anim.bottom_in,
                          R.anim.activity_stay);
              }
              hide();
              break;
          case R.id.fl_close:
          // A tap on the close button or on the root both hide the sheet and log the same
          // analytics event.
          case R.id.publish_root:
              hide();
              MobclickAgent.onEvent(getContext(), "clickCreateTopicBtn");
              break;
          default:break;
        }
    }

    /**
     * Does nothing when the host is not MainActivity.
     */
    private void createPost(){
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).createPost();
        }
    }

    /**
     * If the fragment has no view, the method returns before loading any Animation, so those
     * fields keep their earlier values (null on the first show) and the row list stays empty. Each
     * row moves from 180 px below its place, up to 40 px above it, and then settles at 0.
     */
    private void initAnimInValue() {
        animatorInList = new ArrayList<>(ICON_ID_ARRAY.length);
        View decorView = getView();
        if (decorView == null) return;
        for (int i = 0; i < ICON_ID_ARRAY.length; i++) {
            View view = decorView.findViewById(ICON_ID_ARRAY[i]);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 180, -40, 0);
            objectAnimator.setDuration(ANIM_DURATION_IN + i * 40);
            objectAnimator.setInterpolator(new LinearInterpolator());
            animatorInList.add(objectAnimator);
        }
        animationCancelIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_in_45);
        animationCancelIn.setDuration(ANIM_DURATION_IN);
        animationItemIn = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_in_45);
        animationItemIn.setDuration(ANIM_DURATION_IN);
        animationIn = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
        animationIn.setDuration(ANIM_DURATION_IN);
        animationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The end of the fade-in ends the entry phase that isClick guards.
                isClick = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void initAnimOutValue() {
        animationCancelOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_out_45);
        animationCancelOut.setDuration(ANIM_DURATION_OUT);
        animationItemOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate_out_45);
        animationItemOut.setDuration(ANIM_DURATION_OUT);
        animationOut = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
        animationOut.setDuration(ANIM_DURATION_OUT);

        // Slides the sheet 240 px down while the root fades out. The end of this slide, not the
        // fade, is what closes the dialog.
        animatorOut = ObjectAnimator.ofFloat(layout, "translationY", 0, 240);
        animatorOut.setInterpolator(new LinearInterpolator());
        animatorOut.setDuration(ANIM_DURATION_OUT);
        animatorOut.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // dismiss() is called only if onDismiss has not already cleared isShowing. Any
                // exception here is ignored, and isClick stays set when one occurs.
                try {
                    if (isShowing) {
                        dismiss();
                    }
                    isClick = false;
                } catch (Exception e) {
                }
            }

        });
    }

    /**
     * The rotations and the fade start at once. The row animators start 12 ms later, and that
     * callback returns early if the list is empty.
     */
    private void show() {
        initAnimInValue();
        if (root != null && animationCancelIn != null) {
            root.startAnimation(animationIn);
        }
        if (cancel != null && animationCancelIn != null) {
            cancel.startAnimation(animationCancelIn);
        }
        if (tabIcon != null && animationItemIn != null) {
            tabIcon.startAnimation(animationItemIn);
        }
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (animatorInList == null || animatorInList.isEmpty()) {
                    return;
                }
                for (ObjectAnimator animator : animatorInList) {
                    if (animator != null) {
                        animator.start();
                    }
                }
            }
        }, 12, TimeUnit.MILLISECONDS);
    }

    private void hide() {
        initAnimOutValue();
        // If the views are already unbound, the dialog closes immediately with no animation.
        if (root == null) {
            dismiss();
            return;
        }
        // The slide-out starts only together with the fade, so without animationOut the dialog is
        // never dismissed from here.
        if (animationOut != null) {
            root.startAnimation(animationOut);
            animatorOut.start();
        }
        // Set during the exit, so onStart cannot restart the entry while the sheet is leaving.
        this.isClick = true;
        if (cancel != null && animationCancelOut != null) {
            cancel.startAnimation(animationCancelOut);
        }
        if (tabIcon != null && animationItemOut != null) {
            tabIcon.startAnimation(animationItemOut);
        }
    }

    /**
     * Cancels every animation built so far. The row loop comes last, because its early return for
     * an empty list would skip anything placed after it.
     */
    private void cancelAnim() {
        if (animationCancelOut != null) {
            animationCancelOut.cancel();
        }
        if (animationCancelIn != null) {
            animationCancelIn.cancel();
        }
        if (animationOut != null) {
            animationOut.cancel();
        }
        if (animationIn != null) {
            animationIn.cancel();
        }
        if (animatorOut != null) {
            animatorOut.cancel();
        }
        if (animatorInList == null || animatorInList.isEmpty()) {
            return;
        }
        for (ObjectAnimator animator : animatorInList) {
            if (animator != null) {
                animator.cancel();
            }
        }
    }

    /**
     * Optional outside view that rotates in on show and rotates out on hide or pause. If it is
     * null, those rotations are skipped.
     */
    public void bindTabIcon(View view) {
        tabIcon = view;
    }

    private View tabIcon;

    /**
     * 获取activity中窗口实际可见高度
     */
    private int getContextRect(Activity source) {
        // The visible frame leaves out areas covered by system windows. On a 1920-px screen with a
        // 60-px status bar, for example, it returns 1860, which is the whole frame height.
        Rect rectangle = new Rect();
        Window window = source.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.height();
        return statusBarHeight;
    }
}

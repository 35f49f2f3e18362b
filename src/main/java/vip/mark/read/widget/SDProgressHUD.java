/*
 * Shows a loading overlay on top of an activity's content: a spinning image with an optional
 * message. Each static entry point first resolves the root activity through
 * UIUtils.getRootActivity, then looks in its content view for a view with the id
 * view_progress_hub. Showing reuses an overlay that is already there and only updates its message.
 * Dismissing stops the spin and removes the overlay. That view id is the only state linking the
 * show, update, isShowing and dismiss calls.
 */
package vip.mark.read.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class SDProgressHUD extends FrameLayout {

    private TextView textMessage;
    private ImageView imageProgress;
    private RotateAnimation animation;


    /**
     * Instances are created only by showProgressHUB. isTransparent clears the background of the
     * inner viewProgressHub view, leaving only the spinner and the text over the content.
     */
    private SDProgressHUD(Context context, boolean isTransparent) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_sd_progress_hud, this, true);

        textMessage = findViewById(R.id.textProgress);
        imageProgress = findViewById(R.id.imageProgress);
        if (isTransparent) {
            View viewProgressHub = findViewById(R.id.viewProgressHub);
            viewProgressHub.setBackgroundResource(0);
        }
        buildAni();
    }


    private void buildAni() {
        // One full turn around the image centre every 1500 ms. The linear interpolator keeps the
        // speed constant, and INFINITE repeats the turn until clearAnimation runs in dismiss.
        animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
    }


    public static SDProgressHUD showProgressHUB(Activity activity) {
        return showProgressHUB(activity, null, false);
    }


    /**
     * 显示加载进度
     */
    public static SDProgressHUD showProgressHUB(Activity activity, String message) {
        return showProgressHUB(activity, message, false);
    }

    /**
     * 显示加载进度
     */
    public static SDProgressHUD showProgressHUB(Activity activity, int resId) {
        String string = activity.getString(resId);
        return showProgressHUB(activity, string, false);
    }

    public static SDProgressHUD showProgressHUB(Activity activity, boolean isTransparent) {
        return showProgressHUB(activity, null, isTransparent);
    }

    /**
     * 显示加载进度
     */
    private static SDProgressHUD showProgressHUB(Activity activity, String message, boolean isTransparent) {
        // The lookup and the insertion both use the root activity, so a later dismiss on the same
        // activity finds this overlay.
        Activity rootActivity = UIUtils.getRootActivity(activity);
        SDProgressHUD progressHUB = (SDProgressHUD) getActivityHubView(rootActivity);
        // An overlay that is already present is reused, so repeated calls never stack two
        // overlays. Only its message changes, and isTransparent is ignored.
        if (progressHUB != null) {
            progressHUB.updateMessage(message);
            return progressHUB;
        }
        progressHUB = new SDProgressHUD(rootActivity, isTransparent);
        progressHUB.updateMessage(message);
        ViewGroup decorView = getActivityRootView(rootActivity);
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // getActivityHubView searches for this id; without it the overlay could never be found or
        // removed.
        progressHUB.setId(R.id.view_progress_hub);
        // The overlay is added last, so it is drawn above the activity's existing content views.
        decorView.addView(progressHUB);
        progressHUB.show();
        return progressHUB;
    }

    private static View getActivityHubView(Activity activity) {
        View viewContent = activity.findViewById(android.R.id.content);
        return viewContent.findViewById(R.id.view_progress_hub);
    }

    private static ViewGroup getActivityRootView(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }


    public static boolean isShowing(Activity activity) {
        return getActivityHubView(activity) != null;
    }

    /**
     * 关闭加载进度
     */
    public static void dismiss(Activity activity) {
        // A null or finishing activity is left as is; nothing is looked up or removed.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Activity rootActivity = UIUtils.getRootActivity(activity);
        SDProgressHUD progressHUB = (SDProgressHUD) getActivityHubView(rootActivity);
        if (progressHUB == null) {
            return;
        }

        // Stops the endless rotation before the view is detached.
        progressHUB.dismiss();
        ViewGroup decorView = getActivityRootView(rootActivity);
        decorView.removeView(progressHUB);
    }


    public static void updateMessage(Activity activity, String message) {
        activity = UIUtils.getRootActivity(activity);
        SDProgressHUD progressHUB = (SDProgressHUD) getActivityHubView(activity);
        if (progressHUB == null) {
            return;
        }
        progressHUB.updateMessage(message);
    }

    private void updateMessage(String message) {
        // TextUtils.isEmpty also covers null, so the overloads without a message hide the text
        // line entirely.
        if (TextUtils.isEmpty(message)) {
            textMessage.setVisibility(GONE);
        } else {
            textMessage.setVisibility(VISIBLE);
            textMessage.setText(message);
        }

    }


    private void show() {
        imageProgress.startAnimation(animation);
    }

    private void dismiss() {
        imageProgress.clearAnimation();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch keeps taps from reaching the content underneath while the overlay
        // covers it.
        return true;
    }
}

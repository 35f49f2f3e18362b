/*
 * Shows a toast-like overlay by adding itself straight to an activity's content view. getView
 * builds the view, adds it centred at wrap size and fades it in over 200 ms. Callers then set the
 * title and icon, and later call performDismiss, which fades the view out and removes it from its
 * parent.
 */
package vip.mark.read.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import vip.mark.read.resource.R;

/**
 * 自定义 toast：居中显示在当前页面内容之上的图标 + 文字，点击或到时后淡出移除
 */
public class AttentionSuccessLayout extends FrameLayout {

    /**
     * Milliseconds, used for both the fade-in and the fade-out.
     */
    private static final long ANIM_DURATION = 200;

    public ImageView iv_attention_icon;
    private TextView tv_attention_title;

    public AttentionSuccessLayout(Context context) {
        super(context);
        init();
    }

    public AttentionSuccessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this
        // FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_attention_success, this);
        setBackgroundResource(R.drawable.bg_attention_success);
        iv_attention_icon = (ImageView) findViewById(R.id.iv_attention_icon);
        tv_attention_title = (TextView) findViewById(R.id.tv_attention_title);
    }

    /**
     * 创建并显示在 activity 的内容区域中间
     */
    public static AttentionSuccessLayout getView(Activity activity) {
        // The content view is a FrameLayout, so the gravity in the FrameLayout.LayoutParams below
        // centres the overlay over the page.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        AttentionSuccessLayout layout = new AttentionSuccessLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        content.addView(layout, params);
        // Alpha starts at 0 so the fade-in begins from invisible.
        layout.setAlpha(0f);
        layout.animate().alpha(1f).setDuration(ANIM_DURATION).start();
        return layout;
    }

    public void setTitle(String title) {
        tv_attention_title.setText(title);
    }

    public void setImage(@DrawableRes int resId) {
        iv_attention_icon.setImageResource(resId);
    }

    /**
     * 淡出并从页面移除
     */
    public void performDismiss() {
        // Cancelling first stops a fade-in that is still running, so the fade-out starts from the
        // current alpha.
        animate().cancel();
        animate().alpha(0f).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // getParent is null once the view has already been removed, and then the removal
                // is skipped.
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(AttentionSuccessLayout.this);
                }
            }
        }).start();
    }
}

/*
 * Spins the image one full turn about its own centre, at constant speed, each time
 * startAnimation() is called.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 首页"刷新推荐"按钮：点击后图标绕中心转一圈
 */
public class RecommendRefreshImageView extends AppCompatImageView {

    /**
     * Milliseconds for one full turn.
     */
    private static final long DURATION = 600;

    public RecommendRefreshImageView(Context context) {
        super(context);
    }

    public RecommendRefreshImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendRefreshImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(DURATION);
        rotate.setInterpolator(new LinearInterpolator());
        // Calling this again during a turn replaces the running animation, which restarts from 0
        // degrees.
        startAnimation(rotate);
    }
}

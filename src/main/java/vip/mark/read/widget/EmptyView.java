/*
 * Provides a full-size overlay that switches among four states recorded in state: hidden, loading
 * with a spinning progress image, empty with an image and message, and error with a refresh
 * control. Each show method sets the overlay's own visibility, shows its panel and hides the
 * others, and all but showLoading stop the spinner through dismissLoading. setView builds an
 * instance, attaches it to a given view's parent and starts it hidden. Refresh clicks are
 * forwarded to the listener set with setOnErrorClickListener. Detaching from the window puts it
 * into the empty state.
 */
package vip.mark.read.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import vip.mark.read.R;

public class EmptyView extends FrameLayout {

    @BindView(R.id.ll_empty)
    View ll_empty;
    @BindView(R.id.iv_empty)
    ImageView iv_empty;
    @BindView(R.id.ll_error)
    View ll_error;
    @BindView(R.id.tv_text)
    TextView tv_text;
    @BindView(R.id.tv_refresh)
    TextView tv_refresh;

    @BindView(R.id.imageProgress)
    ImageView imageProgress;
    /**
     * Built once in init and reused by every showLoading call.
     */
    private RotateAnimation animation;

    // 0 hidden, 1 loading, 2 empty, 3 error
    public int state;

    private OnClickListener listener;

    public EmptyView(@NonNull Context context) {
        super(context);
        init();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflate, then bind, then build the animation; the layout comes from getLayoutId, so an
     * overriding layout must contain every bound id.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        ButterKnife.bind(this);
        buildAni();
    }

    /**
     * rootView must already have a ViewGroup parent or the cast and addView fail. The overlay is
     * added as that parent's last child with MATCH_PARENT params, so whether it covers rootView
     * depends on the parent's layout: a FrameLayout, for example, draws it above earlier children.
     */
    public static EmptyView setView(View rootView) {
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        EmptyView emptyView = getView( rootView.getContext());
        viewGroup.addView(emptyView);
        emptyView.hideEmpty();
        return emptyView;
    }

    private void buildAni() {
        // Pivots at 0.5 of the image's own width and height so it spins about its centre: one
        // linear turn every 1500 ms, and a repeat count of -1 (INFINITE) keeps it running until
        // clearAnimation.
        animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
    }


    public static EmptyView getView(Context context) {
        EmptyView emptyView = new EmptyView(context);
        // -1 is MATCH_PARENT for both width and height.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
        emptyView.setLayoutParams(params);
        return emptyView;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        imageProgress.setVisibility(VISIBLE);
        imageProgress.startAnimation(animation);
        ll_empty.setVisibility(GONE);
        ll_error.setVisibility(GONE);
        state = 1;
    }


    /**
     * Stops the spinner as well as hiding, so no animation keeps running on a GONE view.
     */
    public void hideEmpty() {
        setVisibility(GONE);
        dismissLoading();
        state = 0;
    }

    public void setOnErrorClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public void showError() {
        setVisibility(VISIBLE);
        dismissLoading();
        ll_empty.setVisibility(GONE);
        ll_error.setVisibility(VISIBLE);
        state = 3;
    }


    /**
     * Uses the built-in empty image and string; the overloads below let callers replace the text,
     * and the image too.
     */
    public void showEmpty() {
        setVisibility(VISIBLE);
        dismissLoading();
        ll_empty.setVisibility(VISIBLE);
        ll_error.setVisibility(GONE);
        iv_empty.setImageResource(R.mipmap.ic_empty_data);
        tv_text.setText(R.string.xc_empty_text);
        state = 2;
    }

    public void showEmpty(String text) {
        setVisibility(VISIBLE);
        dismissLoading();
        ll_empty.setVisibility(VISIBLE);
        iv_empty.setImageResource(R.mipmap.ic_empty_data);
        ll_error.setVisibility(GONE);
        tv_text.setText(text);
        state = 2;
    }

    /**
     * ImageId is a drawable resource id passed to setImageResource.
     */
    public void showEmpty(String text,int ImageId) {
        setVisibility(VISIBLE);
        dismissLoading();
        iv_empty.setImageResource(ImageId);
        ll_empty.setVisibility(VISIBLE);
        ll_error.setVisibility(GONE);
        tv_text.setText(text );
        state = 2;
    }

    /**
     * With no listener set, tapping refresh does nothing.
     */
    @OnClick(R.id.tv_refresh)
    public void onClick(View view) {
        if (listener != null)
            listener.onClick(view);
    }


    /**
     * The animation is cleared before hiding so the repeating rotation stops.
     */
    private void dismissLoading() {
        imageProgress.clearAnimation();
        imageProgress.setVisibility(GONE);
    }

    /**
     * Calls showEmpty before the superclass, which clears any running spinner and sets state to 2
     * even if the overlay was hidden, so a reattached view shows the empty panel.
     */
    @Override
    protected void onDetachedFromWindow() {
        showEmpty();
        super.onDetachedFromWindow();
    }

    /**
     * Public and non-final so a subclass can supply its own layout with the same child ids.
     */
    public int getLayoutId() {
        return R.layout.layout_empty;
    }
}

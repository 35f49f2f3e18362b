// Stand-in for SmartRefreshLayout 1.1.0-alpha (com.scwang.smartrefresh.layout.header.ClassicsHeader), which is not served.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * The classic header: a line of text ("下拉可以刷新" / "释放立即刷新" / "正在刷新..." / "刷新完成")
 * with a spinning progress bar while refreshing. 60dp high, transparent unless given a primary colour.
 */
public class ClassicsHeader extends RelativeLayout implements RefreshHeader {

    private static final String REFRESH_HEADER_PULLING = "下拉可以刷新";
    private static final String REFRESH_HEADER_RELEASE = "释放立即刷新";
    private static final String REFRESH_HEADER_REFRESHING = "正在刷新...";
    private static final String REFRESH_HEADER_FINISH = "刷新完成";
    private static final String REFRESH_HEADER_FAILED = "刷新失败";

    private TextView mTitleText;
    private ProgressBar mProgressView;
    private int mFinishDuration = 500;

    public ClassicsHeader(Context context) {
        super(context);
        init();
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Builds only a progress bar and one title line; the library's ClassicsHeader also shows an
     * arrow that turns with the pull and a last-update time line, and neither exists in this stub.
     */
    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));

        LinearLayout center = new LinearLayout(getContext());
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER_VERTICAL);

        mProgressView = new ProgressBar(getContext());
        int progressSize = (int) (20 * density);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(progressSize, progressSize);
        progressParams.rightMargin = (int) (10 * density);
        mProgressView.setVisibility(GONE);
        center.addView(mProgressView, progressParams);

        mTitleText = new TextView(getContext());
        mTitleText.setTextColor(0xff666666);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleText.setText(REFRESH_HEADER_PULLING);
        center.addView(mTitleText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(center, centerParams);
    }

    /**
     * Background colour of the header (and of the gap above it when pulled further), from a colour resource.
     */
    public ClassicsHeader setPrimaryColorId(int colorId) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        return this;
    }

    /**
     * How long (ms) "刷新完成" stays before the header scrolls back.
     */
    public ClassicsHeader setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullDownCanceled:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                mProgressView.setVisibility(GONE);
                break;
            // Only the text changes here, whereas the library also rotates its arrow on this
            // state.
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                mProgressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return mFinishDuration;
    }
}

/*
 * A horizontal scroller whose only direct child is an internal row holding a fixed spacer, the
 * caller's items and a footer. addView and removeAllViews work on the slots between spacer and
 * footer and show or hide the scroller. When load-more is enabled, dragging left at the right end
 * grows the footer's right padding. On release, if that padding passed a threshold, the listener
 * is told to load more, and the padding then animates back to zero through a ViewWrapper.
 * initMaxScrollX must run once content is added, since the pull only engages when maxScrollX is
 * positive.
 */
package vip.mark.read.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;

public class XHorizontalScrollView extends HorizontalScrollView {
    /**
     * -1 marks that no pointer position is recorded yet.
     */
    private float mLastX = -1;
    private IXListViewListener mIXListViewListener;
    private LinearLayout linearLayout;
    private int mFooterWidth;
    private LinearLayout mFooterView;
    ViewWrapper viewWrapper;
    /**
     * Pull threshold in pixels: right padding above it on release triggers loading, and padding
     * may grow to three times it.
     */
    private int PULL_LOAD_MORE_DELTA;
    private boolean mEnableLoadMore;

    public XHorizontalScrollView(Context context) {
        this(context, null);
    }

    public XHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = new View(getContext());
        view.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dpToPx(11), LinearLayout.LayoutParams.MATCH_PARENT));
        linearLayout.addView(view);

        mFooterView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_attention_all, null);
        mFooterView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Negative right padding applied to the footer while load-more is disabled.
        mFooterWidth = -UIUtils.dpToPx(56);
        PULL_LOAD_MORE_DELTA = UIUtils.dpToPx(20);
        linearLayout.addView(mFooterView);
        viewWrapper = new ViewWrapper(mFooterView);
        // super.addView is used because this class's addView inserts into the row instead.
        super.addView(linearLayout);
    }

    @Override
    public void addView(View child) {
        // Index childCount - 1 puts the item just before the footer; with only spacer and footer
        // present it lands at index 1.
        linearLayout.addView(child, linearLayout.getChildCount() - 1);
        setVisibility(VISIBLE);
    }

    @Override
    public void removeAllViews() {
        // Removing index 1 repeatedly keeps the first child (spacer) and the last (footer).
        while (linearLayout.getChildCount() > 2) {
            linearLayout.removeViewAt(1);
        }
        requestLayout();
        setVisibility(GONE);
    }

    public int getChildCountNews() {
        return linearLayout.getChildCount() - 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Inside the bounds the parent may not intercept; moving outside lets it take the
                // gesture back. Down and up always claim it.
                if (x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight()) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    int maxScrollX;

    public void initMaxScrollX() {
        linearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured once, because the listener removes itself. Example: row 1500 px, view
                // 1080 px, 2dp as 6 px gives 414.
                maxScrollX = linearLayout.getWidth() - getWidth() - UIUtils.dpToPx(2);

            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {// 如果可以加载更多,则一直处理touch事件

        if (mEnableLoadMore) {
            if (mLastX == -1) {
                mLastX = ev.getRawX();
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = ev.getRawX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging left makes deltaX negative, so the negated value grows the padding.
                    final float deltaX = ev.getRawX() - mLastX;
                    mLastX = ev.getRawX();
                    if (maxScrollX > 0 && getScrollX() >= maxScrollX) {
                        updateFooterWidth((int) -deltaX);
                    }
                    break;
                default:
                    // The default branch covers up, cancel and other actions; each resets the
                    // stored position.
                    mLastX = -1; // reset
                    if (mFooterView.getPaddingRight() > PULL_LOAD_MORE_DELTA) {// invoke load more.
                        startLoadMore();
                    }
                    // The padding is animated back on every such event, whether or not loading was
                    // triggered.
                    stopLoadMore();
                    break;
            }
        }

        // The scroller's own scrolling still runs after the pull handling.
        return super.onTouchEvent(ev);
    }

    private void updateFooterWidth(int deltaX) {
        final int footerWidth = mFooterView.getPaddingRight();
        int newWidth = footerWidth + deltaX;
        // Out-of-range steps are dropped, not clamped: with a threshold of 60 px the cap is 180,
        // so padding 170 plus 15 is ignored and stays 170.
        if ((newWidth >= 0) && (newWidth <= PULL_LOAD_MORE_DELTA * 3)) {
            mFooterView.setPadding(0, 0, newWidth, 0);
        }
    }

    /**
     * 设置是否可以加载更多的功能
     *
     * @param enable true 打开,则显示FooterView, false 关闭则隐藏FooterView.
     */
    public void setEnableLoadMore(boolean enable) {
        mEnableLoadMore = enable;
        if (!mEnableLoadMore) {
            mFooterView.setPadding(0, 0, mFooterWidth, 0);
        } else {
            mFooterView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 重置footerView宽度
     */
    private void stopLoadMore() {
        // Animates the wrapper's "paddingRight" property to 0 over 250 ms.
        ObjectAnimator move = ObjectAnimator.ofInt(viewWrapper, "paddingRight", 0).setDuration(250);
        move.start();
    }

    public void setIXListViewListener(IXListViewListener lvListViewListener) {
        mIXListViewListener = lvListViewListener;
    }

    /**
     * 开始加载数据
     */
    private void startLoadMore() {
        // With no listener set, a triggered load does nothing.
        if (mIXListViewListener != null) {
            mIXListViewListener.onLoadMore();
        }
    }

    /**
     * 定义XListView回调接口
     */
    public interface IXListViewListener {
        void onLoadMore();
    }
}

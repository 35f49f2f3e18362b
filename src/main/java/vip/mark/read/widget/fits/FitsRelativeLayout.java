/*
 * Passes system window insets from the window down to descendant views as padding. Insets arrive
 * through the compat listener on API 20 and up, or through the fitSystemWindows override on API
 * 19. Both paths store them in mInsets and run setChildPadding on each child, and addView does the
 * same for children added later. setChildPadding pads groups marked fitsSystemWindows, hands
 * nested FitsLayout views a copy through a reflective call, and otherwise descends further.
 */
package vip.mark.read.widget.fits;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import skin.support.widget.SkinCompatSupportable;
import skin.support.widget.helper.SkinCompatBackgroundHelper;

/**
 * 处理系统窗口的Layout
 * 监听Fits
 */
public class FitsRelativeLayout extends RelativeLayout implements FitsLayout, SkinCompatSupportable{
    private SkinCompatBackgroundHelper backgroundHelper;
    /**
     * Holds the last insets received, overwritten in place on each dispatch; getWindowInsets
     * returns this same object, not a copy.
     */
    private Rect mInsets;

    public FitsRelativeLayout(Context context) {
        this(context, null);
    }

    public FitsRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitsRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mInsets = new Rect();
        backgroundHelper = new SkinCompatBackgroundHelper(this);
        backgroundHelper.loadFromAttributes(attrs, defStyleAttr);
        init();
    }

    private void init() {
        ViewCompat.setOnApplyWindowInsetsListener(this, new android.support.v4.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                if (Build.VERSION.SDK_INT >= 20) {
                    mInsets.left   = insets.getSystemWindowInsetLeft();
                    mInsets.top    = insets.getSystemWindowInsetTop();
                    mInsets.right  = insets.getSystemWindowInsetRight();
                    mInsets.bottom = insets.getSystemWindowInsetBottom();
                    int childCount = getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View childAt = getChildAt(i);
                        setChildPadding(childAt, mInsets);
                    }
                    // Only bottom is passed on, since the children have already taken the other
                    // sides as padding: insets (0, 72, 0, 96) become (0, 0, 0, 96).
                    return insets.replaceSystemWindowInsets(0, 0, 0, mInsets.bottom);
                } else {
                    // Below API 20 the insets are consumed here; API 19 handles them in the
                    // fitSystemWindows override instead.
                    return insets.consumeSystemWindowInsets();
                }
            }
        });
    }

    public Rect getWindowInsets() {
        return mInsets;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Until the first dispatch mInsets is all zero, so a fitsSystemWindows group added before
        // then gets zero padding.
        setChildPadding(child, mInsets);
    }

    /**
     * 将 insets 作为 padding 设置给 childView，必要时递归其 child
     */
    protected void setChildPadding(View child, Rect padding) {
        if(!(child instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) child;
        // A nested FitsLayout gets its own copy, so its changes, such as zeroing top, leave
        // mInsets alone; a marked Toolbar is padded on every side except the bottom.
        if (viewGroup instanceof FitsLayout) {
            /*
            如果是FitsLayout,我们同样需要分发一次
             */
            fitChildSystemWindows(viewGroup, new Rect(padding));
        } else if (ViewCompat.getFitsSystemWindows(viewGroup)) {
            /*
            如果ViewGroup有fitsSystemWindows属性,则直接设置该ViewGroup的padding
             */
            if(child instanceof Toolbar) {
                /*
                Toolbar不设置底部padding
                 */
                viewGroup.setPadding(padding.left, padding.top, padding.right, 0);
            } else {
                viewGroup.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            }
        } else {
            /*
                如果childView既不是FitsLayout,也没有fitsSystemWindows属性，则分发给childView的child
             */
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setChildPadding(viewGroup.getChildAt(i), padding);
            }
        }
    }

    private static boolean fitChildSystemWindows(View child, Rect insets) {
        try {
            // fitSystemWindows(Rect) is protected on View, so it is made accessible first; invoke
            // still runs the child's own override, and any exception yields false.
            Method method = View.class.getDeclaredMethod("fitSystemWindows", Rect.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(child, insets);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if(Build.VERSION.SDK_INT == 19) {
            mInsets.set(insets);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = getChildAt(i);
                setChildPadding(childAt, mInsets);
            }
            // Zeroing top before super is called keeps this view, if it is itself marked
            // fitsSystemWindows, from taking top padding; the caller's Rect is changed as well.
            insets.top = 0;
            return super.fitSystemWindows(insets);
        } else {
            return super.fitSystemWindows(insets);
        }
    }


    @Override
    public void applySkin() {
        if (backgroundHelper != null) {
            backgroundHelper.applySkin();
        }
    }
}

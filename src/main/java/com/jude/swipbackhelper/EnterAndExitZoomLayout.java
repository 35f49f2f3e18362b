/*
 * A FrameLayout that animates its content view between a thumbnail rectangle and a centred, fitted
 * placement, while fading a black background to match. transformIn and transformOut only set the
 * status and flags and then invalidate. The next dispatchDraw builds the start and end transforms
 * if they are missing, draws the content through a clip plus a scale-and-translate matrix taken
 * from animTransform, and then starts a ValueAnimator. Each animator frame rewrites animTransform
 * and invalidates again. When the animator ends, the listener is told the status, the enter status
 * returns to normal and transforming is cleared. setThumbRect and setWidthAndHeightRatio must be
 * called before transformIn, because transformIn and the first draw read them.
 */
package com.jude.swipbackhelper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 在Activity里包含一个EnterAndExitZoomLayout布局，这个布局能够放大或者缩小成一个缩略图的样子
 */
public class EnterAndExitZoomLayout extends FrameLayout {

    /**
     * Durations in milliseconds passed to ValueAnimator.setDuration: 300 for entering and 200 for
     * exiting.
     */
    private static final int ENTER_TRANSFORM_DURATION = 300;
    private static final int EXIT_TRANSFORM_DURATION = 200;

    /**
     * In STATE_NORMAL, dispatchDraw draws children the usual way; in STATE_IN and STATE_OUT all
     * drawing goes through animTransform.
     */
    protected Status mStatus = Status.STATE_NORMAL;


    /**
     * This starts in screen coordinates; updateSelfLocationY edits this same Rect in place to move
     * it into this view's vertical coordinates, so the caller's Rect changes too.
     */
    private Rect thumbRect;
    private float widthAndHeightRatio;
    public View mContentView;
    /**
     * These are the unscaled content size used by the matrix: the screen's short side, and the
     * long side minus selfLocationY.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private int selfLocationY;
    private Matrix matrix = new Matrix();

    /**
     * startTransform is the thumbnail placement, endTransform is the fitted placement,
     * animTransform is the current frame, and markTransform keeps the first computed endTransform
     * even after changeTransformAndFinish replaces endTransform.
     */
    private Transform startTransform;
    private Transform endTransform;
    private Transform animTransform;
    private Transform markTransform;

    private OnTransformListener onTransformListener;
    /**
     * Set by transformIn and transformOut so that the next draw starts the animator once.
     */
    private boolean transformStart;
    ValueAnimator animator;
    /**
     * While this is true, further transformIn and transformOut calls are ignored.
     */
    private boolean transforming;

    public EnterAndExitZoomLayout(@NonNull Context context) {
        this(context,null);
    }

    public EnterAndExitZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public EnterAndExitZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mStatus == Status.STATE_OUT || mStatus == Status.STATE_IN) {
            // The transforms are built lazily because they need this view's size; if the view has
            // no size yet, initTransform leaves them null and the plain draw below is used.
            if (startTransform == null || endTransform == null || animTransform == null) {
                initTransform();
            }
            if (animTransform == null) {
                super.dispatchDraw(canvas);
                return;
            }
            // The background alpha follows the animated alpha on every frame.
            setBackgroundAlpha(animTransform.alpha);

            int saveCount = canvas.getSaveCount();
            matrix.setScale(animTransform.scale, animTransform.scale);

            // This centres the scaled content inside the current rectangle. For example,
            // bitmapWidth 1080 at scale 0.2 gives 216 px; with an animTransform.width of 200,
            // transX = -(216-200)/2 = -8, so the clip below trims 8 px from each side.
            float transX = -(bitmapWidth * animTransform.scale - animTransform.width) / 2;
            float transY = -(bitmapHeight * animTransform.scale - animTransform.height) / 2;
            matrix.postTranslate(transX, transY);

            // The translate must come before the clip so that the clip is measured from the
            // rectangle's top-left corner, not from the view origin.
            canvas.translate(animTransform.left, animTransform.top);
            canvas.clipRect(0, 0, animTransform.width, animTransform.height);
            canvas.concat(matrix);

            // Only the content view is drawn during a transition; other children are not drawn
            // because super.dispatchDraw is skipped.
            if (mContentView != null) {
                mContentView.draw(canvas);
            }

            canvas.restoreToCount(saveCount);
            // The animator starts only after the first frame has been drawn at its starting state.
            if (transformStart)
                startTransform();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * 显示进入动画
     */
    public void transformIn() {
        if (transforming) {
            return;
        }

        // This must run before the first draw, because initTransform uses selfLocationY and the
        // shifted thumbRect.
        updateSelfLocationY();

        transforming = true;
        transformStart = true;
        mStatus = Status.STATE_IN;

        // The redraw this triggers is what builds the transforms and starts the animator.
        invalidate();
    }

    /**
     * 显示退出动画
     */
    public void transformOut() {
        if (transforming) {
            return;
        }

        transforming = true;

        // A view-level scale set earlier would otherwise be combined with the matrix scale used
        // while drawing.
        if (getScaleX() != 1.0f) {
            setScaleX(1.0f);
            setScaleY(1.0f);
        }

        transformStart = true;
        mStatus = Status.STATE_OUT;

        invalidate();
    }

    /**
     * 界面透明化处理
     */
    public void checkPageTranslucent() {
        // This only acts when the context is an Activity, and the completion callback does
        // nothing.
        if (getContext() instanceof Activity) {
            SwipeUtils.convertActivityToTranslucent((Activity) getContext(), new SwipeUtils.PageTranslucentListener() {
                @Override
                public void onPageTranslucent() {

                }
            });
        }
    }

    /**
     * 设置ContentView，默认点击会触发返回
     * @param contentView
     */
    public void setContentView(View contentView) {
        // contentView must not be null, because a click listener is set on it at once; this
        // replaces any click listener it already had.
        mContentView = contentView;
        // 点击事件
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击返回
                transformOut();
            }
        });
    }

    /**
     * 设置背景透明度
     * @param backgroundAlpha
     */
    public void setBackgroundAlpha(int backgroundAlpha) {
        // The alpha is clamped to 0..255 by getColorWithAlpha before it is combined with black.
        setBackgroundColor(getColorWithAlpha(backgroundAlpha, Color.BLACK));
    }

    /**
     * 设置缩略图的位置
     *
     * @param thumbRect 缩略图Rect
     */
    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /**
     * This is the content's width-to-height ratio. initTransform compares it with the thumbnail's
     * ratio, and values of 0.4 or below make the start height equal the thumbnail height.
     */
    public void setWidthAndHeightRatio(float widthAndHeightRatio) {
        this.widthAndHeightRatio = widthAndHeightRatio;
    }

    public void setOnTransformListener(OnTransformListener onTransformListener) {
        this.onTransformListener = onTransformListener;
    }

    /**
     * 改变当前的动画效果，并结束动画
     * <b>请在finish之前调用</b>
     *
     * @param x 要改变的x坐标
     * @param y 要改变的y坐标
     * @param alpha 要改变的透明度
     * @param scale 要改变的放大比例
     */
    protected void changeTransformAndFinish(float x, float y, int width, int height, int alpha, float scale) {
        // The exit is rebuilt from the first fitted transform, with a new position, alpha and
        // scale.
        if (markTransform == null)
            initTransform();
        Transform newTransform = markTransform.clone();
        newTransform.left = x;
        newTransform.top = y;
        newTransform.alpha = alpha;
        newTransform.scale = scale;
        // Separate copies are kept because the animator mutates animTransform, and that must not
        // move the exit's starting point held in endTransform.
        animTransform = newTransform.clone();
        endTransform = newTransform.clone();
        // transformOut then animates from this endTransform back to startTransform.
        transformOut();
    }

    /**
     * 动画监听
     */
    public interface OnTransformListener {
        /**
         * This is called when the animator ends, or at once when the thumbnail rect is all zeros.
         */
        public void onTransformCompleted(Status status);
    }

    // start *************************** 退出动画进入动画 ***************************
    public interface OnEnterAndExitZoomListener {
        void transformIn();

        void transformOut(int position);
    }

    /**
     * 开始动画
     */
    private void startTransform() {
        // The flag is cleared first, so the redraws caused by the animator do not start another
        // animator.
        transformStart = false;
        if (animTransform == null) {
            transforming = false;
            return;
        }

        // With an all-zero thumbnail rect there is nothing to zoom from or to, so no animation
        // runs and the completion steps are done immediately.
        if (thumbRect.left == 0 && thumbRect.top == 0 && thumbRect.right == 0 && thumbRect.bottom == 0) {
            if (onTransformListener != null) {
                onTransformListener.onTransformCompleted(mStatus);
                if (mStatus == Status.STATE_IN) {
                    setBackgroundAlpha(255);
                }
            }

            if (mStatus == Status.STATE_IN) {
                mStatus = Status.STATE_NORMAL;
            }

            transforming = false;

            return;
        }

        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Entering runs from startTransform to endTransform; exiting runs the same six properties
        // in reverse, with a shorter duration.
        if (mStatus == Status.STATE_IN) {
            PropertyValuesHolder scaleValuesHolder = PropertyValuesHolder.ofFloat("animScale", startTransform.scale, endTransform.scale);
            PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofInt("animAlpha", startTransform.alpha, endTransform.alpha);
            PropertyValuesHolder leftValuesHolder = PropertyValuesHolder.ofFloat("animLeft", startTransform.left, endTransform.left);
            PropertyValuesHolder topValuesHolder = PropertyValuesHolder.ofFloat("animTop", startTransform.top, endTransform.top);
            PropertyValuesHolder widthValuesHolder = PropertyValuesHolder.ofFloat("animWidth", startTransform.width, endTransform.width);
            PropertyValuesHolder heightValuesHolder = PropertyValuesHolder.ofFloat("animHeight", startTransform.height, endTransform.height);
            animator.setDuration(ENTER_TRANSFORM_DURATION);
            animator.setValues(scaleValuesHolder, alphaValuesHolder, leftValuesHolder, topValuesHolder, widthValuesHolder, heightValuesHolder);
        } else if (mStatus == Status.STATE_OUT) {
            PropertyValuesHolder scaleValuesHolder = PropertyValuesHolder.ofFloat("animScale", endTransform.scale, startTransform.scale);
            PropertyValuesHolder alphaValuesHolder = PropertyValuesHolder.ofInt("animAlpha", endTransform.alpha, startTransform.alpha);
            PropertyValuesHolder leftValuesHolder = PropertyValuesHolder.ofFloat("animLeft", endTransform.left, startTransform.left);
            PropertyValuesHolder topValuesHolder = PropertyValuesHolder.ofFloat("animTop", endTransform.top, startTransform.top);
            PropertyValuesHolder widthValuesHolder = PropertyValuesHolder.ofFloat("animWidth", endTransform.width, startTransform.width);
            PropertyValuesHolder heightValuesHolder = PropertyValuesHolder.ofFloat("animHeight", endTransform.height, startTransform.height);
            animator.setDuration(EXIT_TRANSFORM_DURATION);
            animator.setValues(scaleValuesHolder, alphaValuesHolder, leftValuesHolder, topValuesHolder, widthValuesHolder, heightValuesHolder);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The casts match the holder types: alpha is animated with ofInt and the other
                // five values with ofFloat.
                animTransform.alpha = (int) animation.getAnimatedValue("animAlpha");
                animTransform.scale = (float) animation.getAnimatedValue("animScale");
                animTransform.left = (float) animation.getAnimatedValue("animLeft");
                animTransform.top = (float) animation.getAnimatedValue("animTop");
                animTransform.width = (float) animation.getAnimatedValue("animWidth");
                animTransform.height = (float) animation.getAnimatedValue("animHeight");
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {

                // If the view has a tag under item_image_key, that tag and the long-click listener
                // are removed when the animation starts.
                if (getTag(R.id.item_image_key) != null) {
                    setTag(R.id.item_image_key, null);
                    setOnLongClickListener(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The listener sees the status before it is reset. On exit the view is hidden only
                // when a listener is set.
                if (onTransformListener != null) {
                    onTransformListener.onTransformCompleted(mStatus);
                    if (mStatus == Status.STATE_OUT)
                        setVisibility(View.GONE);
                }

                if (mStatus == Status.STATE_IN) {
                    mStatus = Status.STATE_NORMAL;
                    setBackgroundAlpha(255);
                } else if (mStatus == Status.STATE_OUT) {
                    setBackgroundAlpha(0);
                }

                transforming = false;
            }
        });
        animator.start();
    }

    // end *************************** 退出动画进入动画 ***************************

    private void updateSelfLocationY() {
        // The thumbnail moves only vertically. For example, a thumbnail top of 500 with this view
        // at screen Y 75 becomes 425.
        int[] location = new int[2];
        getLocationOnScreen(location);
        selfLocationY = location[1];
        if (thumbRect != null) {
            thumbRect.top -= selfLocationY;
            thumbRect.bottom -= selfLocationY;
        }
    }

    private void initTransform() {
        // The method does nothing if all three transforms already exist.
        if (startTransform != null && endTransform != null && animTransform != null) {
            return;
        }

        // Before layout the size is 0, so the method returns with the transforms still null;
        // dispatchDraw then draws normally and startTransform stops.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // For example, a 1080x2340 portrait screen with selfLocationY 75 gives a content size of
        // 1080x2265.
        int bitmapWidth = getScreenWidth(getContext());
        int bitmapHeight = getScreenHeight(getContext(), selfLocationY);
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;

        startTransform = new Transform();
        startTransform.alpha = 0;

        if (thumbRect == null) {
            thumbRect = new Rect();
        }
        startTransform.left = thumbRect.left;
        startTransform.top = thumbRect.top;
        startTransform.width = thumbRect.width();
        startTransform.height = thumbRect.height();

        float startWidth;
        float startHeight;
        // For example, a 300x300 thumbnail with ratio 0.5 takes this branch: width 300, height
        // 300/0.5 = 600. The scales are then 300/1080 ≈ 0.278 and 600/2265 ≈ 0.265.
        if ((float) thumbRect.width() / thumbRect.height() >= widthAndHeightRatio) {
            startWidth = thumbRect.width();
            startHeight = widthAndHeightRatio > 0.4f ? thumbRect.width() / widthAndHeightRatio : thumbRect.height();
        } else {
            startWidth = thumbRect.height() * widthAndHeightRatio;
            startHeight = thumbRect.height();
        }

        float startWScale = startWidth / bitmapWidth;
        float startHScale = startHeight / bitmapHeight;
        // The larger scale is taken so the content covers the thumbnail rectangle; the clip crops
        // whatever overflows.
        startTransform.scale = startWScale > startHScale ? startWScale : startHScale;

        float screenWScale = (float) getWidth() / bitmapWidth;
        float screenHScale = (float) getHeight() / bitmapHeight;
        endTransform = new Transform();
        // The smaller scale is taken so the whole content fits the view; for a 1080x2265 view over
        // 1080x2265 content, the scale is 1.
        endTransform.scale = screenWScale < screenHScale ? screenWScale : screenHScale;
        endTransform.alpha = 255;

        int targetWidth = (int) (endTransform.scale * bitmapWidth);
        int targetHeight = (int) (endTransform.scale * bitmapHeight);
        endTransform.left = (int) (getWidth() - targetWidth) / 2;
        // The content is centred horizontally; vertically it is centred unless a full-screen
        // layout flag is set, in which case it is placed at the top.
        endTransform.top = isFullScreenLayout(this) ? 0 : (int) (getHeight() - targetHeight) / 2;
        endTransform.width = targetWidth;
        endTransform.height = targetHeight;

        // The first frame is drawn from the thumbnail when entering and from the fitted placement
        // when exiting.
        if (mStatus == Status.STATE_IN) {
            animTransform = startTransform.clone();
        } else if (mStatus == Status.STATE_OUT) {
            animTransform = endTransform.clone();
        }

        markTransform = endTransform;
    }

    /**
     * 判断一个View是否是全屏状态
     * @param view
     * @return
     */
    private boolean isFullScreenLayout(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int uiVisibility = view.getSystemUiVisibility();
            // The view counts as full screen if either layout flag is set; below Lollipop the
            // result is always false.
            return (uiVisibility & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)) != 0;
        } else {
            return false;
        }
    }

    public enum Status {
        STATE_NORMAL,
        STATE_IN, // 进入动画播放
        STATE_OUT, // 退出动画播放
    }

    /**
     * Holds a rectangle plus the content scale and background alpha for one frame. The fields are
     * public and are changed in place.
     */
    public static class Transform implements Cloneable {
        public float left;
        public float top;
        public float width;
        public float height;
        public float scale;
        public int alpha;

        @Override
        public Transform clone() {
            Transform transform = null;
            try {
                // Since the class implements Cloneable, this makes a field-by-field copy and the
                // catch branch does not run.
                transform = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return transform;
        }
    }

    /**
     * 设置透明度
     *
     * @param alpha     透明度
     * @param baseColor 底色
     * @return 带透明度的颜色
     */
    public static int getColorWithAlpha(int alpha, int baseColor) {
        // The alpha is clamped to 0..255. Alpha 128 over black gives 0x80000000; the addition acts
        // like OR because the two parts do not overlap.
        alpha = Math.min(255, Math.max(0, alpha));
        return (alpha << 24) + (baseColor & 0x00ffffff);
    }

    /**
     * Returns the display's shorter side whatever the orientation, so it is the portrait width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int minSide;
        if (width >= height) {
            minSide = height;
        } else {
            minSide = width;
        }
        return minSide;
    }

    /**
     * Returns the display's longer side minus the given offset, so it is the portrait height below
     * this view's top.
     */
    public static int getScreenHeight(Context context, int selfLocationY) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        if (width >= height) {
            return width - selfLocationY;
        } else {
            return height - selfLocationY;
        }
    }
}

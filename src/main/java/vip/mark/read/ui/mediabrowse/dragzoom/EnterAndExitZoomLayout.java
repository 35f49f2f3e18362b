/*
 * Runs a zoom transition between a thumbnail rectangle and a full view for the content view,
 * fading a black background as it goes. transformIn or transformOut sets the status and requests a
 * redraw. dispatchDraw then builds the start and end Transforms once the layout has a size, draws
 * the content through the interpolated animTransform, and on that first frame starts a
 * ValueAnimator. The animator rewrites animTransform and invalidates on each tick until it ends.
 * The transforming flag drops any new request while a transition runs, and
 * changeTransformAndFinish lets a dragged state become the start of the exit.
 */
package vip.mark.read.ui.mediabrowse.dragzoom;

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
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import vip.mark.read.R;

public class EnterAndExitZoomLayout extends FrameLayout {

    /**
     * STATE_IN and STATE_OUT mean a transition is being drawn through animTransform; in
     * STATE_NORMAL the children are drawn the usual way.
     */
    @IntDef({Status.STATE_NORMAL, Status.STATE_IN, Status.STATE_OUT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int STATE_NORMAL = 0;
        int STATE_IN = 1;
        int STATE_OUT = 2;
    }

    @Status
    protected int mStatus = Status.STATE_NORMAL;

    private static int ENTER_TRANSFORM_DURATION = 300;
    private static int EXIT_TRANSFORM_DURATION = 200;

    /**
     * Content width divided by height, compared with the thumbnail's own ratio in initTransform to
     * fit the starting scale; set it before transformIn.
     */
    private float widthAndHeightRatio;
    /**
     * Thumbnail bounds, stored by reference; updateSelfLocationY shifts its top and bottom in
     * place into this layout's coordinates.
     */
    private Rect thumbRect;
    private int selfLocationY;// 自身在屏幕上的Y坐标
    private int screenWidth; //屏幕宽度
    private int screenHeight; //屏幕高度

    private Matrix matrix = new Matrix();

    //动画起点变换参数
    private Transform startTransform;
    //动画终点变换参数
    private Transform endTransform;
    /**
     * Frame being drawn during a transition, which the animator rewrites on every update.
     */
    private Transform animTransform;
    /**
     * Same object as the first computed endTransform, kept so changeTransformAndFinish can copy
     * the fitted end size even after endTransform has been replaced.
     */
    private Transform markTransform;

    //正在转场
    private boolean transforming;
    //下一次绘制时开始转场动画
    private boolean transformStart;

    private OnTransformListener onTransformListener;

    public EnterAndExitZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EnterAndExitZoomLayout(@NonNull Context context) {
        this(context, null);
    }

    public EnterAndExitZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public View mContentView;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // During a transition only mContentView is drawn, scaled and clipped by hand, so other
        // children are not drawn until the status returns to normal.
        if (mStatus == Status.STATE_OUT || mStatus == Status.STATE_IN) {
            if (startTransform == null || endTransform == null || animTransform == null) {
                // Transforms need a measured size, so they are built lazily here; if the view is
                // still unmeasured, animTransform stays null and the plain draw below is used.
                initTransform();
            }
            if (animTransform == null) {
                super.dispatchDraw(canvas);
                return;
            }
            setBackgroundAlpha(animTransform.alpha);
            int checkCount = canvas.getSaveCount();
            matrix.setScale(animTransform.scale, animTransform.scale);
            // Centres the scaled screen-sized content in the animTransform box: with screen
            // 1080x1920, scale 0.5 and box 400x300, the content is 540x960 and is shifted by -70
            // and -330.
            float moveRight = -(screenWidth * animTransform.scale - animTransform.width) / 2;
            float moveBottom = -(screenHeight * animTransform.scale - animTransform.height) / 2;
            matrix.postTranslate(moveRight, moveBottom);
            canvas.translate(animTransform.left, animTransform.top);
            // Clipping to the box lets a zoomed content view be cropped to the thumbnail's shape
            // at the start of the enter.
            canvas.clipRect(0, 0, animTransform.width, animTransform.height);
            canvas.concat(matrix);
            if (mContentView != null)
                mContentView.draw(canvas);
            canvas.restoreToCount(checkCount);
            // The animator starts only after a frame has been drawn with the initial transform, so
            // the first visible frame already matches the start state.
            if (transformStart) {
                startTransform();
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public void transformIn() {
        if (transforming) {
            return;
        }

        // Converts thumbRect from screen to local coordinates before initTransform reads it;
        // because the Rect is changed in place, a repeated call shifts it again.
        updateSelfLocationY();
        transforming = true;
        transformStart = true;
        mStatus = Status.STATE_IN;
        invalidate();
    }

    public void transformOut() {
        if (transforming) {
            return;
        }

        transforming = true;
        // Clears any view scaling left over from earlier, so that only the matrix in dispatchDraw
        // sets the content size while it animates out.
        if (getScaleX() != 1.0f) {// 1.0f 是默认状态
            setScaleX(1.0f);
            setScaleY(1.0f);
        }

        transformStart = true;
        mStatus = Status.STATE_OUT;
        invalidate();
    }

    /**
     * 将所在的Activity转为半透明
     */
    public void checkPageTranslucent() {
        // Only an Activity context can be converted; the listener given to SwipeUtils does nothing
        // when the page becomes translucent.
        if (getContext() instanceof Activity) {
            SwipeUtils.convertActivityToTranslucent((Activity) getContext(),
                    new SwipeUtils.PageTranslucentListener() {
                        @Override
                        public void onPageTranslucent() {
                        }
                    }
            );
        }
    }

    public interface OnEnterAndExitZoomListener {
        void transformIn();
        void transformOut();
    }

    /**
     * Starts the exit from a state set by the caller: the fitted end size is copied, left, top,
     * alpha and scale are replaced, and the copy becomes both the current frame and the end the
     * exit animates from.
     */
    protected void changeTransformAndFinish(float safeX, float safeY, int safeLeft, int safeTop,
                                            int alpha, float scale) {
        if (markTransform == null) {
            // If the layout is still unmeasured, this leaves markTransform null.
            initTransform();
        }
        // Cloning keeps markTransform unchanged, so every later call starts again from the
        // original fitted size.
        Transform lastTransform = markTransform.clone();
        lastTransform.left = safeX;
        lastTransform.top = safeY;
        lastTransform.alpha = alpha;
        lastTransform.scale = scale;
        animTransform = lastTransform.clone();
        endTransform = lastTransform.clone();
        transformOut();
    }

    /**
     * 设置内容的view，在过渡中展示的就是该view的状态
     *
     * @param view 内容view，点击后退出
     */
    public void setContentView(View view) {
        this.mContentView = view;
        // view must be non-null; a click on the content starts the exit transition.
        this.mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                transformOut();
            }
        });
    }

    /**
     * 设置背景的透明度
     *
     * @param alpha 0-255
     */
    public void setBackgroundAlpha(int alpha) {
        // alpha 0 gives a clear background and 255 a solid black one; the color itself comes from
        // Util.getColorWithAlpha with Color.BLACK.
        setBackgroundColor(Util.getColorWithAlpha(alpha, Color.BLACK));
    }

    public void setThumbRect(Rect thumbRect) {
        this.thumbRect = thumbRect;
    }

    /**
     * 设置 宽/高 比例, 用于判断动画效果
     *
     * @param widthAndHeightRatio 宽高比
     */
    public void setWidthAndHeightRatio(float widthAndHeightRatio) {
        this.widthAndHeightRatio = widthAndHeightRatio;
    }

    /**
     * 设置过渡动画的开始结束的监听
     *
     * @param onTransformListener 监听
     */
    public void setOnTransformListener(OnTransformListener onTransformListener) {
        this.onTransformListener = onTransformListener;
    }

    /**
     * 用于反映动画和过渡之间状态变化的接口
     */
    public interface OnTransformListener {
        /**
         * 动画结束的监听，结束有两种状态 STATE_IN:转场入场   STATE_OUT：转场退出
         *
         * @param status 结束时的状态
         */
        void onTransformCompleted(int status);
    }

    private void startTransform() {
        // Cleared first, so later redraws made by the animator don't start a second animator.
        transformStart = false;
        if (animTransform == null) {
            transforming = false;
            return;
        }

        //缩略图区域为空时不做动画，直接结束
        if(thumbRect.left == 0 && thumbRect.top == 0 &&
                thumbRect.right == 0 && thumbRect.bottom == 0) {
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
        // Enter animates start to end over 300 ms. The exit below runs the same six values
        // backwards, end to start, over 200 ms, so alpha falls from the end value to 0.
        if (mStatus == Status.STATE_IN) {
            PropertyValuesHolder animScale = PropertyValuesHolder.ofFloat(
                    "animScale", startTransform.scale, endTransform.scale);

            PropertyValuesHolder animAlpha = PropertyValuesHolder.ofInt(
                    "animAlpha", startTransform.alpha, endTransform.alpha);

            PropertyValuesHolder animLeft = PropertyValuesHolder.ofFloat(
                    "animLeft", startTransform.left, endTransform.left);

            PropertyValuesHolder animTop = PropertyValuesHolder.ofFloat(
                    "animTop", startTransform.top, endTransform.top);

            PropertyValuesHolder animWidth = PropertyValuesHolder.ofFloat(
                    "animWidth", startTransform.width, endTransform.width);

            PropertyValuesHolder animHeight = PropertyValuesHolder.ofFloat(
                    "animHeight", startTransform.height, endTransform.height);

            animator.setDuration(ENTER_TRANSFORM_DURATION);

            animator.setValues(
                    animScale, animAlpha, animLeft, animTop, animWidth, animHeight);
        } else if (mStatus == Status.STATE_OUT) {

            PropertyValuesHolder animScale = PropertyValuesHolder.ofFloat(
                    "animScale", endTransform.scale, startTransform.scale);

            PropertyValuesHolder animAlpha = PropertyValuesHolder.ofInt(
                    "animAlpha", endTransform.alpha, startTransform.alpha);

            PropertyValuesHolder animLeft = PropertyValuesHolder.ofFloat(
                    "animLeft", endTransform.left, startTransform.left);

            PropertyValuesHolder animTop = PropertyValuesHolder.ofFloat(
                    "animTop", endTransform.top, startTransform.top);

            PropertyValuesHolder animWidth = PropertyValuesHolder.ofFloat(
                    "animWidth", endTransform.width, startTransform.width);

            PropertyValuesHolder animHeight = PropertyValuesHolder.ofFloat(
                    "animHeight", endTransform.height, startTransform.height);

            animator.setDuration(EXIT_TRANSFORM_DURATION);

            animator.setValues(
                    animScale, animAlpha, animLeft, animTop, animWidth, animHeight);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //更新动画效果
                animTransform.alpha = (int) animation.getAnimatedValue("animAlpha");
                // Each value is read under the same name it was given in its PropertyValuesHolder;
                // a mismatched name would return null here.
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
                // When the item_image_key tag is set, both it and the long-click listener are
                // cleared once motion begins.
                if (getTag(R.id.item_image_key) != null) {
                    setTag(R.id.item_image_key, null);
                    setOnLongClickListener(null);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (onTransformListener != null) {
                    // Reports the status before it is reset, so the listener sees STATE_IN or
                    // STATE_OUT; the layout is only hidden after an exit when a listener is set.
                    onTransformListener.onTransformCompleted(mStatus);
                    if (mStatus == Status.STATE_OUT) {
                        setVisibility(GONE);
                    }
                }
                if (mStatus == Status.STATE_IN) {
                    mStatus = Status.STATE_NORMAL;
                    // The enter ends with a solid background, and from then on the normal child
                    // drawing takes over.
                    setBackgroundAlpha(255);
                } else if (mStatus == Status.STATE_OUT){
                    setBackgroundAlpha(0);
                }
                // Cleared last, so a new transformIn or transformOut is accepted only after the
                // end callbacks have run.
                transforming = false;
            }
        });
        animator.start();
    }

    ValueAnimator animator;
    private void updateSelfLocationY() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // location[1] is the top of this layout on screen. It is subtracted from thumbRect here
        // and from the screen height in initTransform.
        selfLocationY = location[1];
        if (thumbRect != null) {
            thumbRect.top -= selfLocationY;
            thumbRect.bottom -= selfLocationY;
        }
    }

    private void initTransform() {
        // Runs at most once for each set of transforms; a transform is rebuilt only when it is
        // null.
        if (startTransform != null && endTransform != null && animTransform != null) {
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return; //尚未测量，无法计算
        }

        screenWidth = Util.getScreenWidth(getContext()); //屏幕宽度
        // The usable height is the screen below this layout's top edge.
        screenHeight = Util.getScreenHeight(getContext()) - selfLocationY; //屏幕高度

        startTransform = new Transform();
        startTransform.alpha = 0;
        if (thumbRect == null) {
            thumbRect = new Rect();
        }
        startTransform.left = thumbRect.left;
        startTransform.top = thumbRect.top;
        startTransform.width = thumbRect.width();
        startTransform.height = thumbRect.height();

        //计算判断图片是宽图还是长图
        float fitWidth;
        float fitHeight;
        // 判断是否是宽图
        if ((float) thumbRect.width() / thumbRect.height() >= widthAndHeightRatio) {
            fitWidth = thumbRect.width();
            // For ratio 0.4 or below, the height is kept at the thumbnail height instead of width
            // divided by ratio.
            if (widthAndHeightRatio > 0.4f) {
                fitHeight = thumbRect.width() / widthAndHeightRatio;
            } else {//长图不超出边界
                fitHeight = thumbRect.height();
            }
        } else {
            fitWidth = thumbRect.height() * widthAndHeightRatio;
            fitHeight = thumbRect.height();
        }

        //比较两个缩放比例，取较大的一个
        float fitXScale = fitWidth / screenWidth;
        float fitYScale = fitHeight / screenHeight;
        // The larger ratio makes the scaled content cover the thumbnail box on both axes, and the
        // clip trims the overflow.
        startTransform.scale = fitXScale > fitYScale ? fitXScale : fitYScale;

        float maxXScale = (float) getWidth() / screenWidth;
        float maxYScale = (float) getHeight() / screenHeight;
        endTransform = new Transform();
        // The smaller ratio fits the whole content inside the layout. A 1080x1700 view over a
        // 1080x1700 usable area gives scale 1, placed at 0,0.
        endTransform.scale = maxXScale < maxYScale ? maxXScale : maxYScale;
        endTransform.alpha = 255;
        int animWidth = (int) (endTransform.scale * screenWidth);
        int animHeight = (int) (endTransform.scale * screenHeight);
        endTransform.left = (getWidth() - animWidth) / 2;
        endTransform.top = (getHeight() - animHeight) / 2;
        endTransform.width = animWidth;
        endTransform.height = animHeight;
        // Enter begins drawing at the thumbnail and exit at the full size; with any other status,
        // animTransform stays null and dispatchDraw falls back.
        if (mStatus == Status.STATE_IN) {
            animTransform = startTransform.clone();
        } else if (mStatus == Status.STATE_OUT) {
            animTransform = endTransform.clone();
        }
        markTransform = endTransform;
    }

    //过渡使用的封装数据类
    public static class Transform implements Cloneable {
        public float scale;
        public int alpha;
        public float left;
        public float top;
        public float width;
        public float height;

        @Override
        public Transform clone() {
            Transform copy = null;
            try {
                // All six fields are primitives, so the shallow copy is fully independent of the
                // original.
                copy = (Transform) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return copy;
        }
    }
}

/*
 * Shows the image behind a Uri by letting Glide download it to a local file and handing that file
 * to a SubsamplingScaleImageView that fills this frame. showImage cancels the previous download
 * and removes any leftover progress overlay before starting the next one. A ProgressIndicator, if
 * set, supplies an optional overlay view and gets start, progress and finish calls. An optional
 * ready listener sets zoom limits and a top-aligned start for tall images. canScrollVertically
 * reports whether the image can still pan vertically, for a parent deciding on drags.
 */
package vip.mark.read.widget.bigImage;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

/**
 * 大图浏览：用 Glide 把原图下载到磁盘缓存，再交给 SubsamplingScaleImageView 分块显示（可缩放）
 */
public class BigImageView extends FrameLayout {

    /**
     * Input values for setInitScaleType; CENTER_INSIDE, FIT_CENTER and any unknown value all end
     * up as the library's center-inside.
     */
    public static final int INIT_SCALE_TYPE_CENTER_CROP = 1;
    public static final int INIT_SCALE_TYPE_CENTER_INSIDE = 2;
    public static final int INIT_SCALE_TYPE_FIT_CENTER = 3;
    public static final int INIT_SCALE_TYPE_CUSTOM = 7;
    public static final int INIT_SCALE_TYPE_START = 8;

    /**
     * 高宽比超过它算长图
     */
    private static final float LONG_IMAGE_RATIO = 2f;

    /**
     * Created in init, which every constructor calls, so it is never null after construction.
     */
    private SubsamplingScaleImageView imageView;
    private ProgressIndicator progressIndicator;
    /**
     * The overlay currently added to this frame; null when none is shown.
     */
    private View progressIndicatorView;
    /**
     * Kept so the next showImage can clear the previous request through Glide.
     */
    private ImageDownloadTarget downloadTarget;

    public BigImageView(Context context) {
        super(context);
        init();
    }

    public BigImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        imageView = new SubsamplingScaleImageView(getContext());
        // The image view fills the frame; a progress overlay added later sits above it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SubsamplingScaleImageView getImageView() {
        return imageView;
    }

    /**
     * @param initScaleType INIT_SCALE_TYPE_*，决定图片初始（最小）缩放方式
     */
    public void setInitScaleType(int initScaleType) {
        // Each case picks the library's minimum scale type, the scale below which the user cannot
        // zoom out.
        switch (initScaleType) {
            case INIT_SCALE_TYPE_CENTER_CROP:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                break;
            case INIT_SCALE_TYPE_CUSTOM:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM);
                break;
            case INIT_SCALE_TYPE_START:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_START);
                break;
            case INIT_SCALE_TYPE_CENTER_INSIDE:
            case INIT_SCALE_TYPE_FIT_CENTER:
            default:
                imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
                break;
        }
    }

    /**
     * 图片就绪后优化显示：长图按宽铺满并从顶部开始看，双击放大到铺满屏幕宽/高
     */
    public void setOptimizeDisplay(boolean optimizeDisplay) {
        // false sets the listener to null, which also removes a listener set directly on
        // getImageView().
        imageView.setOnImageEventListener(optimizeDisplay ? displayOptimizeListener : null);
    }

    /**
     * Only read inside the download callbacks, so set it before showImage for it to take effect on
     * that download.
     */
    public void setProgressIndicator(ProgressIndicator progressIndicator) {
        this.progressIndicator = progressIndicator;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        // The inner image view covers the whole frame, so the listener is put on it rather than on
        // this frame.
        imageView.setOnClickListener(listener);
    }

    public void showImage(Uri uri) {
        // Clearing the old target through Glide cancels its request before a new target replaces
        // it.
        if (downloadTarget != null) {
            Glide.with(getContext()).clear(downloadTarget);
        }
        // An overlay left by a download that never finished would otherwise stay on screen under
        // the new one.
        if (progressIndicatorView != null) {
            removeView(progressIndicatorView);
            progressIndicatorView = null;
        }
        downloadTarget = new ImageDownloadTarget(uri.toString()) {
            @Override
            public void onDownloadStart() {
                if (progressIndicator != null) {
                    // getView may return null; progress calls still go to the indicator, but
                    // nothing is added to the frame.
                    progressIndicatorView = progressIndicator.getView(BigImageView.this);
                    if (progressIndicatorView != null) {
                        addView(progressIndicatorView);
                    }
                    progressIndicator.onStart();
                }
            }

            @Override
            public void onProgress(int progress) {
                if (progressIndicator != null) {
                    progressIndicator.onProgress(progress);
                }
            }

            @Override
            public void onDownloadFinish() {
                if (progressIndicator != null) {
                    progressIndicator.onFinish();
                }
                if (progressIndicatorView != null) {
                    removeView(progressIndicatorView);
                    progressIndicatorView = null;
                }
            }

            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                // The superclass handling runs before the file is shown.
                super.onResourceReady(resource, transition);
                // The downloaded file is passed as a file Uri, so the image view decodes it in
                // tiles from disk.
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
            }
        };
        // downloadOnly makes Glide deliver a File instead of a decoded bitmap, which
        // SubsamplingScaleImageView needs for tiled decoding.
        Glide.with(getContext()).downloadOnly().load(uri).into(downloadTarget);
    }

    /**
     * 图片还能往上（direction &lt; 0）或往下滚动时返回 true，外层据此决定是否拦截拖动
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // Before the image is ready there is nothing to pan, so a parent may take the drag.
        if (!imageView.isReady()) {
            return false;
        }
        RectF panRemaining = new RectF();
        imageView.getPanRemaining(panRemaining);
        // getPanRemaining fills how far the image can still move each way: a top above 0 means
        // more image above the view, and a bottom above 0 means more below it.
        return direction < 0 ? panRemaining.top > 0 : panRemaining.bottom > 0;
    }

    private final SubsamplingScaleImageView.OnImageEventListener displayOptimizeListener =
            new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                @Override
                public void onReady() {
                    int sWidth = imageView.getSWidth();
                    int sHeight = imageView.getSHeight();
                    int vWidth = imageView.getWidth();
                    int vHeight = imageView.getHeight();
                    // A zero size would divide by zero below, so the defaults stay.
                    if (sWidth == 0 || sHeight == 0 || vWidth == 0 || vHeight == 0) {
                        return;
                    }
                    float fitWidthScale = (float) vWidth / sWidth;
                    float fitHeightScale = (float) vHeight / sHeight;
                    // Example: a 1000x3000 image in a 1080x1920 view gives fitWidth 1.08 and
                    // fitHeight 0.64, so fillScale is 1.08, double-tap zooms to 1.08, and the max
                    // scale is raised to at least 2.16.
                    float fillScale = Math.max(fitWidthScale, fitHeightScale);
                    imageView.setMaxScale(Math.max(imageView.getMaxScale(), fillScale * 2));
                    imageView.setDoubleTapZoomScale(fillScale);
                    // In the same example 3000 / 1000 = 3 > 2 and 3000 * 1.08 = 3240 > 1920, so
                    // the image starts at width scale centred on its top edge.
                    if ((float) sHeight / sWidth > LONG_IMAGE_RATIO && sHeight * fitWidthScale > vHeight) {
                        // 长图：宽度铺满，从顶部开始
                        imageView.setScaleAndCenter(fitWidthScale, new PointF(sWidth / 2f, 0));
                    }
                }
            };
}

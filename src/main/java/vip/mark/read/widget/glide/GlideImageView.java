/*
 * Image view that sends every image request through ImageLoaderUtils, with the placeholder, error
 * image, corner radius, GIF and circle settings taken from XML attributes or set in code.
 * setImageURI, given either a String or a Uri, stores that one source, clears the other and calls
 * load. load then picks the loader from whichever source is set and from isCircle.
 */
package vip.mark.read.widget.glide;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import vip.mark.read.R;

/**
 * 配置默认值
 */
public class GlideImageView extends AppCompatImageView {
    public String url;
    public Uri uri;
    public int defaultImage = R.drawable.bg_img_placeholder;
    public int errorImage = R.drawable.bg_img_placeholder;
    public float radius;
    public boolean isGif;
    public boolean isCircle;
    public int maskColor;

    public GlideImageView(Context context) {
        this(context, null);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray obtainStyledAttributes = this.getContext().obtainStyledAttributes(attrs, R.styleable.GlideImageView);
            defaultImage = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_giv_placeHolder, defaultImage);
            // A missing giv_error falls back to the placeholder that was just read, not to the
            // field's initial value.
            errorImage = obtainStyledAttributes.getResourceId(R.styleable.GlideImageView_giv_error, defaultImage);
            radius = obtainStyledAttributes.getDimension(R.styleable.GlideImageView_giv_radius, 0);
            isGif = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_giv_gif, false);
            isCircle = obtainStyledAttributes.getBoolean(R.styleable.GlideImageView_giv_circle, false);
            maskColor = obtainStyledAttributes.getColor(R.styleable.GlideImageView_giv_maskColor, ContextCompat.getColor(getContext(), R.color.CB_6));
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * placeholder, error, setRadius and setGif only store their values; they take effect on the
     * next load.
     */
    public GlideImageView placeholder(@DrawableRes int placeholder) {
        this.defaultImage = placeholder;
        return this;
    }

    public GlideImageView error(@DrawableRes int error) {
        this.errorImage = error;
        return this;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setImageURI(String url) {
        this.url = url;
        this.uri = null;
        load();
    }

    @Override
    public void setImageURI(Uri uri) {
        this.uri = uri;
        this.url = null;
        load();
    }

    /**
     * uri wins over url. With isCircle set, radius and isGif are not passed, and only the url
     * branch passes the scale type. With no source at all, the placeholder itself is loaded as the
     * image.
     */
    public void load() {
        if (uri != null) {
            if (isCircle) {
                ImageLoaderUtils.loadCircle(this.getContext(), this, uri, defaultImage, errorImage);
            } else {
                ImageLoaderUtils.load(this.getContext(), this, uri, defaultImage, errorImage, radius, isGif);
            }
        } else if (url != null) {
            if (isCircle) {
                ImageLoaderUtils.loadCircle(this.getContext(), this, url, defaultImage, errorImage);
            } else {
                ImageLoaderUtils.load(this.getContext(), this, url, defaultImage, errorImage, radius, isGif, this.getScaleType());
            }
        } else {
            ImageLoaderUtils.loadImgId(this.getContext(), this, defaultImage, defaultImage, errorImage, radius, isGif);
        }
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    /**
     * Skips the platform implementation and leaves url and uri as they were, so a later load call
     * replaces this resource with the stored source.
     */
    @Override
    public void setImageResource(@DrawableRes int resId) {
        ImageLoaderUtils.loadImgId(this.getContext(), this, resId, defaultImage, errorImage, radius,isGif);
    }
}

/*
 * Starts Glide image loads into an ImageView through the generated GlideApp request builder, from
 * a string URL, a Uri or a resource id. Each full overload picks a Bitmap request for still
 * images, or a Drawable request when isGif is set so animated GIFs keep their frames. It then adds
 * placeholder and error drawables and a disk cache strategy, and may add the rounded-corner
 * CornersTranform. The shorter overloads only fill in defaults, such as the shared placeholder
 * drawable and a radius of 0, and then delegate. The loadCircle methods instead crop the image to
 * a circle with a cross-fade.
 */
package vip.mark.read.widget.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import vip.mark.read.R;

public class ImageLoaderUtils {

    /**
     * Non-GIF loads go through asBitmap, which decodes only a still frame even if the source is
     * animated.
     */
    public static void load(Context ctx, final ImageView imageView, String url, int defaultImage, int errorImage, float radius, boolean isGif, ImageView.ScaleType scaleType) {
        if (!isGif) {
            GlideRequest<Bitmap> bitmapGlideRequest = GlideApp.with(ctx)
                    .asBitmap()
                    .load(url)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorImage);
            // Only a positive radius adds the corner transform, so the radius 0 passed by the
            // short overloads loads the image unrounded.
            if (radius > 0) {
                bitmapGlideRequest.transform(new CornersTranform(radius));
            }
            bitmapGlideRequest.into(imageView);
        } else {
            GlideRequest<Drawable> load = GlideApp.with(ctx)
                    .load(url)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorImage);

            if (radius > 0) {
                load.transform(new CornersTranform(radius));
            }
            load.into(imageView);
        }
    }

    /**
     * Unlike the String version, this one applies CornersTranform whatever the radius, including
     * 0.
     */
    public static void load(Context ctx, final ImageView imageView, Uri uri, int defaultImage, int errorImage, float radius, boolean isGif) {
        if (!isGif) {
            GlideApp.with(ctx)
                    .asBitmap()
                    .load(uri)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorImage)
                    .transform(new CornersTranform(radius))
                    .into(imageView);
        } else {
            GlideApp.with(ctx)
                    .load(uri)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorImage)
                    .transform(new CornersTranform(radius))
                    .into(imageView);
        }
    }


    /**
     * Delegates as a still-image load, passing CENTER_CROP as the scale type argument.
     */
    public static void load(Context ctx, final ImageView imageView, String url, int defaultImage, int errorImage, float radius) {
        load(ctx, imageView, url, defaultImage, errorImage, radius, false, ImageView.ScaleType.CENTER_CROP);
    }

    public static void load(Context ctx, final ImageView imageView, String url) {
        // The same placeholder drawable serves as both the loading image and the error image.
        load(ctx, imageView, url, R.drawable.bg_img_placeholder, R.drawable.bg_img_placeholder, 0);
    }

    public static void load(Context ctx, final ImageView imageView, String url, float radius) {
        load(ctx, imageView, url, R.drawable.bg_img_placeholder, R.drawable.bg_img_placeholder, radius);
    }

    /**
     * Loads a drawable resource id; the still-image branch caches only the decoded, transformed
     * result on disk (RESOURCE), while the GIF branch caches both the source data and the result
     * (ALL).
     */
    public static void loadImgId(Context ctx, final ImageView imageView, int url, int defaultImage, int errorImage, float radius, boolean isGif) {
        if (!isGif) {
            GlideApp.with(ctx)
                    .asBitmap()
                    .load(url)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .error(errorImage)
                    .transform(new CornersTranform(radius))
                    .into(imageView);
        } else {
            GlideApp.with(ctx)
                    .load(url)
                    .placeholder(defaultImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(errorImage)
                    .transform(new CornersTranform(radius))
                    .into(imageView);
        }
    }

    public static void loadImgId(Context ctx, final ImageView imageView, int url, int defaultImage, int errorImage, float radius) {
        loadImgId(ctx, imageView, url, defaultImage, errorImage, radius, false);
    }

    public static void loadImgId(Context ctx, final ImageView imageView, int url) {
        // Radius 0 here still goes through CornersTranform, because loadImgId applies it
        // unconditionally.
        loadImgId(ctx, imageView, url, R.drawable.bg_img_placeholder, R.drawable.bg_img_placeholder, 0);
    }

    public static void loadImgId(Context ctx, final ImageView imageView, int url, float radius) {
        loadImgId(ctx, imageView, url, R.drawable.bg_img_placeholder, R.drawable.bg_img_placeholder, radius);
    }

    public static void loadCircle(Context ctx, final ImageView imageView, String url, int defaultImage, int errorImage) {
        // circleCrop masks the image to a circle, and the cross-fade blends from the placeholder
        // into the loaded image.
        GlideApp.with(ctx)
                .load(url)
                .placeholder(defaultImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(imageView);
    }

    public static void loadCircle(Context ctx, final ImageView imageView, Uri uri, int defaultImage, int errorImage) {
        GlideApp.with(ctx)
                .load(uri)
                .placeholder(defaultImage)
                .error(errorImage)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transition(DrawableTransitionOptions.withCrossFade())
                .circleCrop()
                .into(imageView);
    }

    public static void loadCircle(Context ctx, final ImageView imageView, String url) {
        // Uses an oval drawable as both the placeholder and the error image.
        loadCircle(ctx, imageView, url, R.drawable.bg_oval_08000000, R.drawable.bg_oval_08000000);
    }
}

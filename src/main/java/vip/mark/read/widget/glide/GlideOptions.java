/*
 * A RequestOptions subtype whose apply returns GlideOptions, so chained option calls keep this
 * type.
 */
package vip.mark.read.widget.glide;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 4.8.0 生成 API 的 GlideOptions（手写，本包没有 @GlideModule 生成）；
 * GlideRequests 把默认选项都转成这个类型
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public GlideOptions apply(@NonNull RequestOptions options) {
        // The cast relies on super.apply returning an object of this same runtime class.
        return (GlideOptions) super.apply(options);
    }
}

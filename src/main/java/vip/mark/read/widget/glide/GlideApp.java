/*
 * A static entry point that returns Glide's request manager for a context, activity, fragment or
 * view, cast to GlideRequests.
 */
package vip.mark.read.widget.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Glide 4.8.0 生成 API 的入口（手写）。Glide 的 RequestManager 由
 * com.bumptech.glide.GeneratedAppGlideModuleImpl 注册的工厂创建为 GlideRequests，
 * 所以这里和生成代码一样直接转型
 */
public final class GlideApp {

    /**
     * No instances; only the static methods are used.
     */
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The overload chosen decides which lifecycle Glide ties the requests to. The cast throws
        // ClassCastException if the manager is not a GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}

/*
 * Static helpers that switch an Activity between translucent and opaque windows by reflection on
 * Activity's non-public methods, plus a window-flag check and a main-thread post. Making a window
 * translucent finds Activity's nested listener interface by name. It wraps a
 * PageTranslucentListener, held weakly, in a Proxy, and calls convertToTranslucent with the
 * signature that matches the platform level. Every reflection failure is swallowed; only
 * convertActivityFromTranslucent reports failure, through its return value.
 */
package com.jude.swipbackhelper;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SwipeUtils {
    private SwipeUtils() {

    }


    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 尝试将一个透明的activity切换回普通模式
     *
     * @param activity 要切换的activity
     * @return 是否调用成功
     */
    public static boolean convertActivityFromTranslucent(Activity activity) {
        // Any Throwable, including a missing method or a failed access, makes this return false.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 反射方法，透明化当前activity背景
     */
    public static void convertActivityToTranslucent(Activity activity, final PageTranslucentListener callback) {
        // Before Lollipop the one-argument signature is used; from Lollipop on, the Activity's
        // ActivityOptions are passed as well.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentBeforeL(activity, callback);
        } else {
            convertActivityToTranslucentAfterL(activity, callback);
        }

    }

    private static void convertActivityToTranslucentBeforeL(Activity activity, final PageTranslucentListener callback) {
        try {
            // The last nested class whose simple name matches is kept. If none matches,
            // getDeclaredMethod throws and the catch ends the call silently.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            // The conversion is first invoked with a null listener, and then again below with the
            // proxy listener.
            method.invoke(activity, new Object[]{
                    null
            });

            // The callback is held weakly, so if it has been collected the conversion still runs
            // but nobody is notified.
            InvocationHandler handler = new TranslucentInvocationHandler(new WeakReference<PageTranslucentListener>(callback));
            Object object = Proxy.newProxyInstance(
                    Activity.class.getClassLoader(),
                    new Class<?>[]{translucentConversionListenerClazz},
                    handler);
            method = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz);
            method.setAccessible(true);
            method.invoke(activity, object);
        } catch (Throwable t) {
        }

    }

    @RequiresApi(api = 16)
    private static void convertActivityToTranslucentAfterL(Activity activity, final PageTranslucentListener callback) {
        try {
            // The Activity's current options are read and passed on to the conversion.
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            InvocationHandler handler = new TranslucentInvocationHandler(new WeakReference<PageTranslucentListener>(callback));
            Object object = Proxy.newProxyInstance(
                    Activity.class.getClassLoader(),
                    new Class<?>[]{translucentConversionListenerClazz},
                    handler);
            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, object, options);
        } catch (Throwable t) {
        }

    }

    static class TranslucentInvocationHandler implements InvocationHandler {

        private WeakReference<SwipeUtils.PageTranslucentListener> listener;

        public TranslucentInvocationHandler(WeakReference<SwipeUtils.PageTranslucentListener> handler) {
            this.listener = handler;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                // The first argument is read as a boolean, and the callback runs only when it is
                // true. A missing or non-boolean argument throws, which is caught and printed.
                // Returning null is enough here because the proxied call returns nothing.
                if ((boolean) args[0]) {
                    if (listener.get() != null)
                        listener.get().onPageTranslucent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 页面透明化完成监听
     */
    public interface PageTranslucentListener {
        void onPageTranslucent();
    }

    static boolean isTranslucentStatus(Window window) {
        // FLAG_TRANSLUCENT_STATUS is only checked from API 19; on earlier versions the result is
        // always false.
        if (Build.VERSION.SDK_INT >= 19) {
            int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            int flags = window.getAttributes().flags;
            return (flags & flagTranslucentStatus) != 0;
        } else {
            return false;
        }
    }

    static void post(Runnable runnable) {
        // A null runnable is ignored rather than posted.
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }
}

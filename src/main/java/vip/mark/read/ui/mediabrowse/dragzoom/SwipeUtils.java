package vip.mark.read.ui.mediabrowse.dragzoom;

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

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean convertActivityFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }


    public static void convertActivityToTranslucent(Activity activity, PageTranslucentListener listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            convertActivityToTranslucentBeforeL(activity, listener);
        } else {
            convertActivityToTranslucentAfterL(activity, listener);
        }
    }

    private static void convertActivityToTranslucentBeforeL(Activity activity, PageTranslucentListener listener) {
        try {
            Class<?> aClass = null;
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    aClass = clazz;
                }
            }

            //反射执行
            Method method =
                    Activity.class.getDeclaredMethod("convertToTranslucent", aClass);
            method.setAccessible(true);
            method.invoke(activity, new Object[]{null});

            //反射修改方法
            TranslucentInvocationHandler h = new TranslucentInvocationHandler(new WeakReference<>(listener));
            Object o = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[]{aClass}, h);

            Method convertToTranslucent =
                    Activity.class.getDeclaredMethod("convertToTranslucent", aClass);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, o);

        } catch (Throwable t) {
        }
    }


    @RequiresApi(16)
    private static void convertActivityToTranslucentAfterL(Activity activity, PageTranslucentListener listener) {
        try {
            Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
            getActivityOptions.setAccessible(true);
            Object options = getActivityOptions.invoke(activity);

            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }

            TranslucentInvocationHandler h = new TranslucentInvocationHandler(new WeakReference<>(listener));
            Object o = Proxy.newProxyInstance(Activity.class.getClassLoader(), new Class[]{translucentConversionListenerClazz}, h);

            Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent",
                    translucentConversionListenerClazz, ActivityOptions.class);
            convertToTranslucent.setAccessible(true);
            convertToTranslucent.invoke(activity, o, options);

        } catch (Throwable t) {
        }
    }


    static class TranslucentInvocationHandler implements InvocationHandler {
        private WeakReference<PageTranslucentListener> listener;


        public TranslucentInvocationHandler(WeakReference<PageTranslucentListener> listener) {
            this.listener = listener;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            try {
                boolean translucent = (boolean) args[0];
                if (translucent) {
                    if (listener.get() != null) {
                        listener.get().onPageTranslucent();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    static boolean isTranslucentStatus(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        } else {
            return false;

        }
    }


    static void post(Runnable r) {
        if (r != null) {
            mainHandler.post(r);
        }
    }

    public interface PageTranslucentListener {
        void onPageTranslucent();
    }
}

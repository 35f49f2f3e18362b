/*
 * Detects two vendor ROMs and caches each answer in a static Boolean, so each probe runs at most
 * once per process. MIUI is recognised by a non-empty system property read through reflection;
 * Flyme by searching the build display string case-insensitively.
 */
package cn.xiaochuan.sys;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 手机系统（ROM）识别
 */
public class ROM {

    /**
     * A null field means the check has not run yet. The boxed type lets the first call tell that
     * apart from a cached false.
     */
    private static Boolean sMIUI;
    private static Boolean sFlyme;

    private ROM() {
    }

    /**
     * 小米 MIUI：系统属性 ro.miui.ui.version.name 有值
     */
    public static boolean isMIUI() {
        if (sMIUI == null) {
            sMIUI = !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
        }
        return sMIUI;
    }

    /**
     * 魅族 Flyme：版本号 Build.DISPLAY（ro.build.display.id）里带 Flyme
     */
    public static boolean isFlyme() {
        if (sFlyme == null) {
            sFlyme = Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
        }
        return sFlyme;
    }

    /**
     * Any failure to find or call the hidden method gives null, which isMIUI treats as an empty
     * property and so as not MIUI.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable t) {
            return null;
        }
    }
}

/*
 * Static helpers for Android screens and views: converting dp and sp to pixels, reading screen and
 * system-bar sizes, cutting text to a line count with an ellipsis, measuring views, and showing or
 * hiding the soft keyboard and navigation bar. initialize fills the static density and screen-size
 * fields, and dpToPx, dpToPxF, spToPx, getPixelDensity, getScreenWidth and getScreenHeight only
 * read those fields, so they return 0 until initialize has run. The getCurrent* methods instead
 * read the context's resources on each call, so they follow the current orientation.
 * getBottomStatusHeight combines getDpi with getCurrentScreenHeight.
 */
package vip.mark.read.resource.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import vip.mark.appbase.BaseApplication;

/**
 * 界面辅助类。
 */
public class UIUtils {

    /**
     * Reflective handle on TextView's private mShadowRadius, looked up lazily by
     * applyTextViewPaddingHack; it stays null if the lookup fails, so the lookup is tried again on
     * the next call.
     */
    @Nullable
    private static Field sShadowRadiusField;
    /**
     * Set only by initialize: the width field gets the shorter side and the height field the
     * longer side, whatever the orientation was at that moment.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    /**
     * Public and writable, and 0 until initialize runs, so every dp conversion yields 0 before
     * then.
     */
    public static float sPixelDensity;
    public static float sScaledPixelDensity;

    /**
     * The width comes from getMetrics, while the height comes from getRealHeight, which can
     * include system bars; the two sides can therefore come from different measurements.
     */
    public static void initialize(@NonNull final Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        sPixelDensity = metrics.density;
        sScaledPixelDensity = metrics.scaledDensity;

        int width = metrics.widthPixels;
        int height = UIUtils.getRealHeight(context);
        // Normalizes to portrait, for example a landscape 2340 by 1080 gives sScreenWidth 1080 and
        // sScreenHeight 2340; equal sides take this branch with no effect.
        if (width >= height) {
            sScreenWidth = height;
            sScreenHeight = width;
        } else {
            sScreenWidth = width;
            sScreenHeight = height;
        }

    }

    /**
     * On API 17 and later getRealMetrics gives the full display height including system
     * decorations; older devices try the reflective getRawHeight and, if that throws, fall back to
     * getMetrics, whose height may leave out decorations.
     */
    public static int getRealHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        } else {
            try {
                Method mRawHeightField = Display.class.getMethod("getRawHeight");
                int realWidth = (Integer) mRawHeightField.invoke(display);
                return realWidth;
            } catch (Exception e) {
            }
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            return dm.heightPixels;
        }
    }

    /***
     * 获取Activity
     */
    public static Activity getActivity(@NonNull View view) {
        // Unwraps wrapper contexts one base context at a time until an Activity is found; it
        // returns null for a view whose context chain has no Activity, such as one built with the
        // application context.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * @return 屏幕的density.
     */
    public static float getPixelDensity() {
        return sPixelDensity;
    }

    /**
     * @param dp dp尺寸大小
     * @return dp转像素
     */
    public static int dpToPx(final float dp) {
        // Rounds to the nearest pixel, for example density 2.75 and 10dp gives 27.5, which rounds
        // to 28.
        return Math.round(sPixelDensity * dp);
    }

    /**
     * @param dp dp尺寸大小
     * @return dp转精确像素
     */
    public static float dpToPxF(final float dp) {
        return sPixelDensity * dp;
    }

    /**
     * @param sp sp尺寸大小
     * @return sp转像素
     */
    public static int spToPx(final float sp) {
        // Uses scaledDensity, which also carries the user's font-size setting, so the same value
        // in sp can give more pixels than in dp.
        return Math.round(sScaledPixelDensity * sp);
    }

    /**
     * @return 屏幕宽度.
     */
    public static int getScreenWidth() {
        return sScreenWidth;
    }

    /**
     * @return 当前屏幕宽度
     */
    public static int getCurrentScreenWidth(Context context) {
        // Reads the resources' current metrics, so unlike getScreenWidth the value swaps when the
        // device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * @return 屏幕高度.
     */
    public static int getScreenHeight() {
        return sScreenHeight;
    }

    /**
     * @return 当前屏幕高度
     */
    public static int getCurrentScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * @param str     待截断、添加若干行数并用省略号结尾的字符串
     * @param tp      绘制文本的paint
     * @param width   文本所使用的layout的固定宽
     * @param lines   截断添加的省略号的行数
     * @param symbols 截断添加的省略号
     * @return Pair(first表示是否截断了，second表示截断后的字符串)
     */
    public static Pair<Boolean, String> truncateText(final String str, final TextPaint tp, int width,
                                                     int lines, String symbols) {

        // Lays the text out at the given width with no extra line spacing; if it fits in lines
        // lines the string is returned unchanged with false. The line index lines - 1 is read
        // outside the try, so lines must be at least 1.
        StaticLayout layout = new StaticLayout(str, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0F, false);
        if (layout.getLineCount() <= lines) { // 不截断
            return new Pair<>(false, str);
        }
        int lastEndNumber = 0;
        int tmp = 0;
        int lastLineStart = lines - 1;
        float lastLineWidth = layout.getLineWidth(lastLineStart);
        float wordsWidth = tp.measureText(symbols);
        int endLen = 1;
        int endPosition;
        // By default the cut drops the last character of line lines - 1. If that line plus the
        // symbols would overflow, the cut moves to the character at x = width - symbolsWidth,
        // minus one. For example width 300, line width 280 and symbols 30 gives 310 > 300, so the
        // cut is at the offset for x = 270, minus one.
        lastEndNumber = layout.getLineEnd(lastLineStart) - endLen;
        if (lastLineWidth + wordsWidth > width) {
            // 需要裁剪掉超出的字数
            tmp = (int) layout.getOffsetForHorizontal(lastLineStart, width - wordsWidth);
            lastEndNumber = tmp - endLen;
        }
        endPosition = lastEndNumber;
        // A negative cut index, such as when the offset found is 0, makes substring throw; the
        // original string is then returned flagged as not truncated.
        try {
            return new Pair<>(true, str.substring(0, endPosition) + symbols);
        } catch (Exception e) {
            return new Pair<>(false, str);
        }
    }

    /**
     * 截取到指定行数并在末尾添加省略号
     */
    public static String appendEllipsis(String str, final TextPaint tp, int width, int lines, String symbols) {
        if (str == null) return null;
        StaticLayout layout = new StaticLayout(str, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0F, false);
        int lineEndIndex;
        int maxLine = layout.getLineCount();
        if (maxLine > 0) {
            maxLine -= 1;
            int endLineNo = Math.min(lines - 1, maxLine);
            // One pixel is taken off the measured line width before the overflow test, so a line
            // exactly one pixel too wide for the symbols still keeps its full end.
            float lineWidth = layout.getLineWidth(endLineNo) - 1;
            float ellipsisWidth = tp.measureText(symbols);
            lineEndIndex = layout.getLineEnd(endLineNo);
            if (lineWidth + ellipsisWidth > width) {
                lineEndIndex = (int) layout.getOffsetForHorizontal(endLineNo, width - ellipsisWidth) - 1;
            }
        } else {
            lineEndIndex = str.length();
        }
        return str.substring(0, lineEndIndex) + (symbols);
    }

    /***
     * 获取放大后动画Rect
     * @param scale 放大倍数
     */
    public static Rect getScaledRect(@NonNull Rect from, float scale) {
        // Keeps the centre and scales the half extents, truncating them to int. For example
        // (0,0,100,50) at scale 1.5 has centre (50,25) and half sizes 75 and 37, giving
        // (-25,-12,125,62).
        Rect rect = new Rect();
        int cX = from.centerX();
        int cY = from.centerY();
        int halfWidth = (int) (from.width() * scale / 2);
        int halfHeight = (int) (from.height() * scale / 2);
        rect.set(cX - halfWidth, cY - halfHeight, cX + halfWidth, cY + halfHeight);
        return rect;
    }

    public static void setTextDrawableTop(TextView textview, int resourcesId) {
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set here to
        // its minimum size; the left, right and bottom drawables are cleared.
        Drawable drawableTop = BaseApplication.getAppContext().getResources().getDrawable(resourcesId);
        drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
        textview.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * 计算TextView的字符串长度
     */
    public static float getTextViewLength(TextView txt_content, String str) {
        float textLength = 0f;
        TextPaint paint = txt_content.getPaint();
        // Measures the string as a single unwrapped run in the TextView's paint, so the result is
        // in pixels and ignores line breaks and padding.
        textLength = paint.measureText(str);
        return textLength;
    }

    /**
     * 获取屏幕真实高度
     */
    @SuppressLint("NewApi")
    public static int getDpi(Context context) {
        // Despite the name, this returns the full display height in pixels: getRealMetrics on API
        // 17 and later, otherwise the same method called by reflection. Any failure is printed and
        // leaves the result at 0.
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();
        int screenHeight = 0;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                display.getRealMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;
            } else {
                Method mGetRawWidth = Display.class.getMethod("getRealMetrics", DisplayMetrics.class);
                mGetRawWidth.invoke(display, displayMetrics);
                screenHeight = displayMetrics.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenHeight;
    }

    /**
     * 获取底部状态栏高度
     */
    public static int getBottomStatusHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // The full display height minus the height the resources report, for example 2340 - 2210 =
        // 130 pixels. A null context gives 0.
        int totalHeight = getDpi(context);
        int contentHeight = getCurrentScreenHeight(context);
        return totalHeight - contentHeight;
    }

    public static int getNavigationBarHeight(Context context) {
        return getBottomStatusHeight(context);
    }

    /**
     * 获取状态栏高度——方法1
     */
    public static int getStatusHeightByDimen(Context context) {
        int statusHeight = 0;
        Resources resources = context.getResources();
        // Looks up the framework's status_bar_height dimension by name at runtime; if that
        // resource id is not found, 0 is returned.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        //获取status_bar_height资源的ID
        if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 获取状态栏高度——方法2
     */
    public static int getStatusHeightByDecor(Activity activity) {
        Rect rect = new Rect();
        // The top of the window's visible frame is taken as the status bar height, so the value
        // depends on the window having been laid out with the bar showing.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * 支持给TextView添加阴影
     */
    public static void applyTextViewPaddingHack(TextView view, float shadowWidth) {
        // The field is resolved once and made accessible; if it is missing, the stack trace is
        // printed and the method returns without changing the view. The value is written directly,
        // bypassing setShadowLayer.
        if (sShadowRadiusField == null) {
            try {
                sShadowRadiusField = TextView.class.getDeclaredField("mShadowRadius");
                sShadowRadiusField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        if (sShadowRadiusField == null) {
            return;
        }

        try {
            sShadowRadiusField.set(view, shadowWidth);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void hideNavigationBar(Window window) {
        // ORs the hide-navigation and fullscreen flags into the decor's current flags so that
        // other flags stay set; sticky immersive mode is added only when SDK_INT is at least 18.
        int uiOptions = window.getDecorView().getSystemUiVisibility();
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 18) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * measure viewgroup
     */
    public static void measureChildViews(@NonNull ViewGroup group) {
        // Uses the group's existing measured size, so the group must have been measured first, and
        // every child must have layout params. Positive sizes and MATCH_PARENT become EXACTLY
        // specs, and WRAP_CONTENT becomes AT_MOST of the group's size. A size of 0 leaves the spec
        // at 0, which means UNSPECIFIED with size 0.
        int width = group.getMeasuredWidth();
        int height = group.getMeasuredHeight();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidthMeasureSpec = 0;
            int childHeightMeasureSpec = 0;
            if (lp.width > 0) {
                childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
            }

            if (lp.height > 0) {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
            }
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

    }

    /**
     * Measures a view that may not have a parent yet, defaulting to MATCH_PARENT by WRAP_CONTENT
     * params. Width comes from getChildMeasureSpec against an empty parent spec; a positive height
     * is EXACTLY, any other is UNSPECIFIED. Any exception is swallowed, leaving the view
     * unmeasured.
     */
    public static void measureView(View child) {
        try {
            ViewGroup.LayoutParams p = child.getLayoutParams();
            if (p == null) {
                p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                    0, p.width);
            int lpHeight = p.height;
            int childHeightSpec;
            if (lpHeight > 0) {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                        View.MeasureSpec.EXACTLY);
            } else {
                childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
            }
            child.measure(childWidthSpec, childHeightSpec);
        } catch (Exception e) {
        }
    }

    /**
     * @return 获取父activity
     */
    public static Activity getRootActivity(@NonNull Activity activity) {
        // Follows getParent up through embedded activities and returns the topmost; an activity
        // with no parent is returned as is.
        if (activity.getParent() != null) {
            return getRootActivity(activity.getParent());
        } else {
            return activity;
        }
    }

    public static void showSoftInput(@NonNull View mEdSearch, @NonNull Context context) {
        // The view is focused and enabled before the request because the input method shows for a
        // focused view; SHOW_IMPLICIT marks the request as not made directly by the user.
        mEdSearch.requestFocus();
        mEdSearch.setEnabled(true);
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(mEdSearch, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(@NonNull Activity activity) {
        // Hides the keyboard through the window token of whichever view has focus; if no view has
        // focus, nothing happens.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static boolean isNotEmojiCharacter(char codePoint) {
        // Returns true for NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to 0xFFFD. A char cannot
        // exceed 0xFFFF, so a character beyond that range arrives as two surrogate halves, each in
        // 0xD800 to 0xDFFF, and each returns false.
        return (codePoint == 0x0)
                || (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20)
                && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000)
                && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}

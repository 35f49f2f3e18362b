// Stand-in for skin-support (skin.support), which is not served: one light skin, colours straight from the app's resources.
package skin.support;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

public class SkinCompat {
    public static void setNavigationColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static boolean isTranslucentNavigation(Window window) {
        return (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0;
    }

    public static int getVirtualBarHeigh(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

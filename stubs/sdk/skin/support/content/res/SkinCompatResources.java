// Stand-in for skin-support (skin.support), which is not served: one light skin, colours straight from the app's resources.
package skin.support.content.res;

import android.support.v4.content.ContextCompat;

import vip.mark.appbase.BaseApplication;

public class SkinCompatResources {
    private static final SkinCompatResources INSTANCE = new SkinCompatResources();

    public static SkinCompatResources getInstance() {
        return INSTANCE;
    }

    public int getColor(int resId) {
        // Always the app's colour; skin-support returns the loaded skin's same-named colour where
        // one exists.
        return ContextCompat.getColor(BaseApplication.getAppContext(), resId);
    }
}

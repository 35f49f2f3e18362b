// Stand-in for skin-support (skin.support), which is not served: one light skin, colours straight from the app's resources.
package skin.support;

public class SkinCompatManager {
    private static final SkinCompatManager INSTANCE = new SkinCompatManager();

    public static SkinCompatManager getInstance() {
        return INSTANCE;
    }

    public String getCurSkinName() {
        // Fixed here; skin-support returns the name of the skin last loaded.
        return "";
    }

    public boolean isNightMode() {
        return false;
    }

    public boolean isLightMode() {
        return true;
    }
}

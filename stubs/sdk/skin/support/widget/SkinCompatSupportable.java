// Stand-in for skin-support (skin.support), which is not served: one light skin, colours straight from the app's resources.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}

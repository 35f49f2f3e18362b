// Stand-in for skin-support (skin.support), which is not served: one light skin, colours straight from the app's resources.
package skin.support.widget.helper;

import android.util.AttributeSet;
import android.view.View;

public class SkinCompatBackgroundHelper {
    public SkinCompatBackgroundHelper(View view) {
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    }

    public void applySkin() {
    }
}

/*
 * Lazily loads two bundled asset fonts and hands them out by a numeric type.
 */
package vip.mark.read.utils;

import android.graphics.Typeface;

import vip.mark.appbase.BaseApplication;

public class TypeFaceInstances {

    private TypeFaceInstances() {
    }

    /**
     * Returns a new object on each call, so the fonts cached in its fields are reused only through
     * that same instance.
     */
    public static TypeFaceInstances getInstances() {
        return new TypeFaceInstances();
    }

    private Typeface oswaldMedium, BEBAS;

    public Typeface getTypeface(int type) {
        Typeface typeface = null;
        // Type 2 gives BEBAS; 1 and any other value give Oswald Medium. Each font is created from
        // assets on its first request and then kept in its field.
        switch (type) {
            case 1:
                if (oswaldMedium == null) {
                    oswaldMedium = Typeface.createFromAsset(BaseApplication.getAppContext().getAssets(),
                            "fonts/Oswald-Medium.otf");
                }
                typeface = oswaldMedium;
                break;
            case 2:
                if (BEBAS == null) {
                    BEBAS = Typeface.createFromAsset(BaseApplication.getAppContext().getAssets(),
                            "fonts/BEBAS.ttf");
                }
                typeface = BEBAS;
                break;
            default:
                if (oswaldMedium == null) {
                    oswaldMedium = Typeface.createFromAsset(BaseApplication.getAppContext().getAssets(),
                            "fonts/Oswald-Medium.otf");
                }
                typeface = oswaldMedium;
                break;
        }

        return typeface;
    }
}

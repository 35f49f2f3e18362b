/*
 * Tells whether a Uri uses http or https, ignoring case; a null Uri or a null scheme gives false.
 */
package vip.mark.read.utils;

import android.net.Uri;

public class UriUtil {

    public static boolean isNetworkUri(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}

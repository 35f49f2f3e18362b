// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: the media types the picker can be asked for, with their real mime names and extensions.
package com.zhihu.matisse;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public enum MimeType {
    // images
    JPEG("image/jpeg", "jpg", "jpeg"),
    PNG("image/png", "png"),
    GIF("image/gif", "gif"),
    BMP("image/x-ms-bmp", "bmp"),
    WEBP("image/webp", "webp"),

    // videos
    MPEG("video/mpeg", "mpeg", "mpg"),
    MP4("video/mp4", "mp4", "m4v"),
    QUICKTIME("video/quicktime", "mov"),
    THREEGPP("video/3gpp", "3gp", "3gpp"),
    THREEGPP2("video/3gpp2", "3g2", "3gpp2"),
    MKV("video/x-matroska", "mkv"),
    WEBM("video/webm", "webm"),
    TS("video/mp2ts", "ts"),
    AVI("video/avi", "avi");

    public final String mMimeTypeName;
    public final Set<String> mExtensions;

    MimeType(String mimeTypeName, String... extensions) {
        mMimeTypeName = mimeTypeName;
        mExtensions = new HashSet<>(Arrays.asList(extensions));
    }

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }

    /**
     * The formats phones take and play: still and animated pictures plus the usual camera videos.
     */
    public static Set<MimeType> ofNormal() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP, MP4, QUICKTIME, THREEGPP);
    }

    public static boolean isImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Whether a file of this mime type (or, when the mime type is unknown or spelled differently, of this extension) is this type.
     */
    boolean matches(String mimeType, String extension) {
        if (mMimeTypeName.equals(mimeType)) {
            return true;
        }
        return extension != null && mExtensions.contains(extension.toLowerCase());
    }
}

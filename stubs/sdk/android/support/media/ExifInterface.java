// Stand-in for the support library's exifinterface, which is not served: SubsamplingScaleImageView 3.10.0 reads a
// file's orientation with it; this hands on to the platform's android.media.ExifInterface.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    public static final String TAG_ORIENTATION = android.media.ExifInterface.TAG_ORIENTATION;

    private final android.media.ExifInterface exif;

    /**
     * Paths only; the support class also accepts streams.
     */
    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}

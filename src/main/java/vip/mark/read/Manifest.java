/*
 * Holds the app's custom permission name for push messages as a constant.
 */
package vip.mark.read;

/**
 * Refers to AndroidManifest.xml.
 */

public final class Manifest {

    public static final class permission {

        public static final String JPUSH_MESSAGE = "vip.mark.read.permission.JPUSH_MESSAGE";
    }
}

/*
 * Returns a per-install id, a random UUID with its hyphens removed (32 hex characters). It is
 * generated on the first call and kept in the common preferences.
 */
package vip.mark.read.common.uudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import vip.mark.read.utils.AppInstances;

/**
 * 设备唯一id，首次生成后保存
 */
public class UUDidHelper {
    private static final String KEY_UUDID = "uudid";

    /**
     * context is not used; the preferences come from AppInstances.
     */
    public static String getDid(Context context) {
        SharedPreferences pref = AppInstances.getCommonPreference();
        String did = pref.getString(KEY_UUDID, null);
        if (did == null) {
            did = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString(KEY_UUDID, did).apply();
        }
        return did;
    }
}

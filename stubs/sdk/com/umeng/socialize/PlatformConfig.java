// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: no share or sign-in service is rebuilt here.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}

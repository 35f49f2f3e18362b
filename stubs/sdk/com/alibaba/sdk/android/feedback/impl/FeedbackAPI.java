// Stand-in for Alibaba Cloud Feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which is not served: the feedback service is not rebuilt, so openFeedbackActivity() opens nothing; the other calls only keep what they are given.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

public class FeedbackAPI {

    private static Application sApplication;
    private static String sAppKey;
    private static String sAppSecret;
    private static JSONObject sAppExtInfo;
    private static boolean sTranslucent;

    public static void init(Application application, String appKey, String appSecret) {
        sApplication = application;
        sAppKey = appKey;
        sAppSecret = appSecret;
    }

    /**
     * Extra info (e.g. the user id) sent along with each feedback.
     */
    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static void setTranslucent(boolean translucent) {
        sTranslucent = translucent;
    }

    /**
     * Would open the SDK's feedback screen; there is no feedback service here, so nothing opens.
     */
    public static void openFeedbackActivity() {
    }
}

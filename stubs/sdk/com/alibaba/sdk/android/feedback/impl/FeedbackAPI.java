// Stand-in for Alibaba Cloud Feedback SDK (com.alibaba.sdk.android.feedback.impl.FeedbackAPI), which is not served: the feedback service is not rebuilt, so openFeedbackActivity() opens nothing; init() and setAppExtInfo() keep the app key and the extra info they are given.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;

import org.json.JSONObject;

public class FeedbackAPI {

    private static String sAppKey;
    private static JSONObject sAppExtInfo;

    public static void init(Application application, String appKey, String appSecret) {
        sAppKey = appKey;
    }

    /**
     * Extra info (e.g. the user id) sent along with each feedback.
     */
    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static void setTranslucent(boolean translucent) {
    }

    /**
     * Would open the SDK's feedback screen; there is no feedback service here, so nothing opens.
     */
    public static void openFeedbackActivity() {
    }
}

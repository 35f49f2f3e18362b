/*
 * Builds the addresses and common request fields for the app's HTTP API. serverAddress and
 * getSCHEME take the host and scheme from apiServer when it is set, and otherwise choose them from
 * debug. getUrlWithSuffix joins those with one of the path constants declared here.
 * fillHeaderInfo, getHeadString and commonParams write device, app and account details under
 * h_-prefixed keys into an org.json object, reading the app-wide singletons anew on each call. The
 * static fields debug and apiServer are shared mutable state that each address lookup rereads, so
 * changing them redirects later requests.
 */
package vip.mark.read.api;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

import vip.mark.read.AppController;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.utils.Util;

public class ServerHelper {

    /**
     * Fallback scheme that getSCHEME returns when apiServer is empty; it already ends in :// so a
     * bare host can be appended directly.
     */
    public static final String RELEASE_SCHEME = "https://";
    /**
     * Both API hosts are bare hosts with no scheme and no path; serverAddress returns one of them
     * only when apiServer is empty, and debug picks which one.
     */
    public static final String kReleaseApiServer = "api.readapp.example";
    public static final String kReleaseApiServerDebug = "api-test.readapp.example";
    /**
     * Unlike the API hosts, the H5 bases carry their own scheme, and the test one uses plain http;
     * getH5Server returns one of them whole.
     */
    public static final String h5Server = "https://share.readapp.example";
    public static final String h5TestServer = "http://share.test.mediasite.example";


    /**
     * Chooses the test API and H5 hosts. For API addresses it is consulted only after apiServer,
     * so a non-empty apiServer wins whatever debug holds.
     */
    public static boolean debug = false;
    // "scheme://host[:port]" from the setting api_server; when given, it replaces the addresses above
    public static String apiServer;


    /**
     * Filled lazily from Util.getAppVersionName on the first header build; an empty result leaves
     * it empty, so the lookup is repeated on the next call.
     */
    private static String appVersion;
    /**
     * Sent as h_dt in every header object.
     */
    private static final int kDeviceType = 1;

    /**
     * These four URLs are computed once during class initialization, while debug still holds its
     * initializer value false, so they always use h5Server; later changes to debug do not affect
     * them.
     */
    public static final String agreement = getH5Server()+ "/docs/agreement";
    public static final String privacy = getH5Server() + "/docs/privacy";
    public static final String communityConvention = getH5Server() + "/docs/convention";
    public static final String originalProtection = getH5Server() + "/docs/originalProtection";


    /**
     * Adds the common header fields to a caller-supplied object, overwriting any keys with the
     * same names. h_mid is written only for an account id above zero and h_token only for a
     * non-empty token, so a signed-out user sends neither. A JSONException is swallowed, and any
     * keys written before it stay in place.
     */
    public static void fillHeaderInfo(JSONObject body) {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = Util.getAppVersionName();
        }
        int osVersion = Build.VERSION.SDK_INT;
        try {
            body.put("h_av", appVersion);
            body.put("h_dt", kDeviceType);
            // The SDK level goes out as a string, for example 30 becomes "30", while h_dt stays
            // numeric.
            body.put("h_os", String.valueOf(osVersion));
            body.put("h_did",AppController.getInstance().deviceID());
            body.put("h_nt", Util.getNetworkType(AppController.getInstance()));
            body.put("h_jgid", JPushInterface.getRegistrationID(AppController.getInstance()));
            if (AccountManager.getInstance().getId() > 0) {
                body.put("h_mid", AccountManager.getInstance().getId());
            }
            if (!TextUtils.isEmpty(AccountManager.getInstance().getToken())) {
                body.put("h_token", AccountManager.getInstance().getToken());
            }
            body.put("h_ch", Util.getPackageChannel(AppController.getInstance()));
            // Milliseconds since the epoch at build time, so every call carries a fresh value.
            body.put("h_ts", System.currentTimeMillis());
            body.put("h_model", Build.MODEL);
        } catch (JSONException e) {

        }

    }

    /**
     * Builds the same fields into a new object and returns its JSON text. Unlike fillHeaderInfo,
     * h_token is put without a check; with org.json, putting null removes the key, so a null token
     * leaves h_token absent while an empty token is sent as "".
     */
    public static String getHeadString() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = Util.getAppVersionName();
        }
        int osVersion = Build.VERSION.SDK_INT;
        JSONObject body = new JSONObject();
        try {
            body.put("h_av", appVersion);
            body.put("h_dt", kDeviceType);
            body.put("h_os", String.valueOf(osVersion));
            body.put("h_did",AppController.getInstance().deviceID());
            body.put("h_nt", Util.getNetworkType(AppController.getInstance()));
            body.put("h_jgid", JPushInterface.getRegistrationID(AppController.getInstance()));
            if (AccountManager.getInstance().getId() > 0) {
                body.put("h_mid", AccountManager.getInstance().getId());
            }
            body.put("h_token", AccountManager.getInstance().getToken());
            body.put("h_ch", Util.getPackageChannel(AppController.getInstance()));
            body.put("h_ts", System.currentTimeMillis());
            body.put("h_model", Build.MODEL);
        } catch (JSONException e) {

        }
        return body.toString();

    }


    public static String getSCHEME() {
        if (!TextUtils.isEmpty(apiServer)) {
            return Uri.parse(apiServer).getScheme() + "://";
        }
        return RELEASE_SCHEME;
    }

    /**
     * Ignores apiServer; only debug chooses the H5 base, which has no trailing slash so that paths
     * starting with / can be appended.
     */
    public static String  getH5Server() {
        if (ServerHelper.debug) {
            return ServerHelper.h5TestServer;
        } else {
            return ServerHelper.h5Server;
        }
    }

    public static String serverAddress() {
        if (!TextUtils.isEmpty(apiServer)) {
            return Uri.parse(apiServer).getEncodedAuthority();
        }
        if (ServerHelper.debug) {
            return ServerHelper.kReleaseApiServerDebug;
        } else {
            return ServerHelper.kReleaseApiServer;
        }
    }

    public static String getUrlWithSuffix(String path) {
        String address = serverAddress();
        return ServerHelper.getSCHEME() + address + path;
    }

    public static final String kSendCode = "/account/get_verify_code";
    public static final String kLogin = "/account/login_verify_code";

    public static final String loginSignOut = "/account/login_sign_out";
    public static final String updateInitinfo = "/account/init_info";//初始化信息
    public static final String kOSSToken = "/cfg/ali_oss";
    public static final String kOSSTokenAuth = "/ali/signature";
    public static final String getUpdateTs = "/account/get_update_ts";
    public static final String cfgNews = "/cfg/news";
    public static final String cfgEvent = "/cfg/event";
    public static final String cfgAliId = "/cfg/ali_id";
    public static final String checkVersion = "/cfg/check_version";
    public static final String bootLoader = "/cfg/boot_loader";
    public static final String recList = "/rec/list";
    public static final String tagListChoice = "/topic/list_choice";



    //upload
    public static final String kUploadImg = "/upload/img";
    public static final String kSampleCheck ="/zyapi/upload/samplecheck";
    public static final String kAllCheck = "/zyapi/upload/allcheck";
    public static final String kBlockInit = "/zyapi/upload/blockinit";
    public static final String kBlockRequest = "/zyapi/upload/blockdata";
    public static final String kUploadComplete = "/zyapi/upload/blockcomplete";
    public static final String linkIGetnfo = "/link/get_info";


    public static final String statReport = "/stat/report";
    public static final String targetParse = "/target/parse"; // 链接解析
    public static final String targetParseName = "/target/parse_name"; // 用户链接信息解析
    public static final String targetReportLnk = "/target/report_link";
    public static final String createFromLink = "/post/create_from_link";
    public static final String postGet = "/post/get";
    public static final String postUp = "/post/up";
    public static final String postDown = "/post/down";
    public static final String postShare = "/post/share";
    public static final String postDelete = "/post/delete";
    public static final String postFavor = "/post/favor";
    public static final String postReport = "/post/report";

    //回复相关
    public static final String getReply = "/reply/get";
    public static final String listByScore = "/reply/list_by_score";
    public static final String listByTime = "/reply/list_by_time";
    public static final String listSubByScore = "/reply/list_sub_by_score";
    public static final String listSubByTime = "/reply/list_sub_by_time";
    public static final String createReply = "/reply/create";
    public static final String replyUp = "/reply/up";
    public static final String replyDown = "/reply/down";
    public static final String replyUpdownMemberList = "/reply/updown_member_list";
    public static final String replyDelete = "/reply/delete";
    public static final String replyReport = "/reply/report";


    //topic
    public static final String topiCreate = "/topic/create";
    public static final String topicUpdate = "/topic/update";
    public static final String topicUpdateGeneral = "/topic/update_general";
    public static final String topicDeletePost = "/topic/delete_post";
    public static final String topicSub = "/topic/sub";
    public static final String topicInfo = "/topic/info";
    public static final String topicSetSelfView = "/topic/set_self_view";
    public static final String topicSetOtherForbid = "/topic/set_other_forbid";
    public static final String topicAddTargets = "/topic/add_targets";
    public static final String topicDeleteTargets = "/topic/delete_targets";
    public static final String topicListSub = "/topic/list_sub";
    public static final String topicList = "/topic/list";
    public static final String topicListHot = "/topic/list_hot";
    public static final String topicSquare = "/topic/square";
    public static final String topicListPostByTime = "/topic/list_post_by_time";
    public static final String topicListPostByScore = "/topic/list_post_by_score";
    public static final String topicShare = "/topic/share";


    //search 搜索
    public static final String searchPost = "/search/post";
    public static final String searchUser = "/search/user";
    public static final String searchTopic = "/search/topic";
    public static final String searchFeedback = "/search/feedback";
    public static final String searchUserMix = "/search/user_mix";

    //user
    public static final String userInfo = "/user/info";
    public static final String userOtherFollow = "/user/list_user_follow";
    public static final String userOtherListFan = "/user/list_user_fan";
    public static final String listProfileTopic = "/user/list_profile_topic";
    public static final String listProfilePost = "/user/list_profile_post";
    public static final String listProfileReply = "/user/list_profile_reply";
    public static final String userListPost = "/user/list_post";
    public static final String userListReply = "/user/list_reply";
    public static final String userListUpPost = "/user/list_up";
    public static final String userListFavor = "/user/list_favor";
    public static final String userFollowMix = "/user/follow_mix";
    public static final String userFollows = "/user/list_follow";
    public static final String listRecmember = "/user/list_rec_member";
    public static final String userFollow = "/user/follow";
    public static final String userListFan = "/user/list_fan";
    public static final String userReport = "/user/report";
    public static final String shareCreateMemberList = "/post/share_create_member_list";
    public static final String updownMemberList = "/post/updown_member_list";

    public static final String listTopic = "/user/list_topic";
    public static final String listTopicActivity = "/user/list_topic_activity";
    public static final String userFollowActivities = "/user/follow_activities";
    public static final String userListFollowActivities = "/user/list_follow_activity";

    public static final String reportUnread = "/rec/report_unread";

    public static final String userProfile = "/user/profile";
    public static final String userShare = "/user/share";

    //msg
    public static final String msgCnt = "/msg/cnt";
    public static final String msgClearDot = "/msg/clear_dot";
    public static final String msgListUp = "/msg/list_up";
    public static final String msgListReply = "/msg/list_reply";
    public static final String msgListSys = "/msg/list_sys";


    public static final String setPushSwitch = "/user/set_push_switch";
    public static final String setRecMemberSwitch = "/user/set_rec_member_switch";

    public static final String updateAvatar = "/account/update_avatar";
    public static final String updateNick = "/account/update_nick";
    public static final String updateBirth = "/account/update_birth";
    public static final String updateGender = "/account/update_gender";
    public static final String updateDesc = "/account/update_desc";
    public static final String updateThirdInfo = "/account/update_third_info";



    /**
     * Returns a new object holding only the header fields, so each caller gets its own instance to
     * extend.
     */
    public static JSONObject commonParams() {
        JSONObject json = new JSONObject();
        ServerHelper.fillHeaderInfo(json);
        return json;
    }



}

/*
 * Routes the app to screens from links, system messages, push payloads and shared URIs. Push
 * payloads go through openMessage, which clears notifications. It then either routes the payload
 * at once via processCustomMessage when the app is in the foreground, or hands it to MainActivity
 * as a "notify" extra. Each screen is reached through an Intent whose extra keys must match what
 * the target activity reads. Analytics events are logged on the push post paths and the shared-URI
 * paths.
 */
package vip.mark.read.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import vip.mark.read.AppController;
import vip.mark.read.json.msg.SysMsgJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.push.ExtraJsonData;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.webview.WebActivity;

public class OpenActivityUtils {

    public static void openWeb(Context context, String url, int type) {
        openWeb(context, url, type, false);
    }

    /**
     * Type 1 hands the URL to whichever external app handles ACTION_VIEW, and any failure there,
     * such as no handler, is swallowed so nothing opens; every other type loads it in WebActivity.
     */
    public static void openWeb(Context context, String url, int type, boolean isTran) {
        if (type == 1) {
            try {
                Uri uri = Uri.parse(url);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {

            }
        } else {
            WebActivity.open(context, url, isTran);
        }

    }

    public static void openSys(Context context, SysMsgJson sysMsgJson) {
        // Kinds other than 2 and 3 are ignored; both cases also skip silently when the id is not
        // positive or the URL is empty.
        switch (sysMsgJson.kind) {
            case 2: // post
                if (sysMsgJson.post_id > 0)
                    openPost(context, sysMsgJson.post_id, false, -1, -1);
                break;
            case 3: // web page
                if (!TextUtils.isEmpty(sysMsgJson.url))
                    WebActivity.open(context, sysMsgJson.url);
                break;
        }
    }

    public static void openPost(Context context, long id, boolean isFromPush, int channelId, long replyId) {
        PostDetailNewsActivity.open(context, id, isFromPush, channelId, replyId);
    }

    public static void openPost(Context context, PostJson postJson, boolean isRecom, int pos, long replyId) {
        PostDetailNewsActivity.open(context, postJson, isRecom, pos, replyId);
    }

    /**
     * 跳转消息
     */
    public static void openMessage(Context context, String notify) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        if (AppController.getInstance().isForeground) {
            processCustomMessage(context, notify);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            // NEW_TASK is required when the context is not an Activity; CLEAR_TOP with SINGLE_TOP
            // reuses an existing MainActivity, delivering the intent to onNewIntent instead of
            // creating a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("notify", notify);
            context.startActivity(intent);
        }
    }

    public static void processCustomMessage(Context context, String notify) {
        try {
            // Any failure, from null or malformed JSON to a start error, is swallowed and nothing
            // opens.
            ExtraJsonData jsonData = JSON.parseObject(notify, ExtraJsonData.class);
            Intent intent;
            // k picks the target: 1 opens post p, 2 opens URL u, 3 and 4 open post p marked as a
            // recommendation with reply fr, and any other value opens MainActivity.
            switch (jsonData.k) {
                case 1:
                    MobclickAgent.onEvent(context, "clickPostDetail", "push");
                    intent = new Intent(context, PostDetailNewsActivity.class);
                    intent.putExtra("postID", jsonData.p);
                    intent.putExtra("from_push", true);
                    break;
                case 2:
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", jsonData.u);
                    break;
                case 3:
                case 4:
                    MobclickAgent.onEvent(context, "clickPostDetail", "push");
                    intent = new Intent(context, PostDetailNewsActivity.class);
                    intent.putExtra("isFromRecommend", true);
                    intent.putExtra("postID", jsonData.p);
                    intent.putExtra("replyId", jsonData.fr);
                    intent.putExtra("from_push", true);
                    break;
                default:
                    intent = new Intent(context, MainActivity.class);
                    break;
            }
            // Same flags as in openMessage, with the same reuse of existing instances.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    public static void handleUri(Context context, String uri) {
        try {
            // The query parameters pick the screen: type chooses post, member or topic and id is
            // parsed as a long; an unknown type does nothing.
            Map<String, String> urlRequest = CRequest.URLRequest(uri);
            if (TextUtils.equals(urlRequest.get("type"), "post")) {
                Intent intent = new Intent(context, PostDetailNewsActivity.class);
                // A missing or non-numeric id throws before startActivity, so nothing opens and no
                // analytics event is logged; the exception is only printed.
                intent.putExtra("postID", Long.parseLong(urlRequest.get("id")));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "clickPostDetail", "share");
            } else if (TextUtils.equals(urlRequest.get("type"), "member")) {
                Intent intent = new Intent(context, MemberDetailActivity.class);
                intent.putExtra("memberJsonID", Long.parseLong(urlRequest.get("id")));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "clickHome", "share");
            } else if (TextUtils.equals(urlRequest.get("type"), "topic")) {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topicId", Long.parseLong(urlRequest.get("id")));
                context.startActivity(intent);
                MobclickAgent.onEvent(context, "clickTopicDetail", "share");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Handles a link opened by URL: it clears the app's notifications, reads the query parameters,
 * opens the matching screen and then finishes itself.
 */
package vip.mark.read.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import vip.mark.read.AppController;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.utils.CRequest;

/**
 * 跳转页面
 */
public class JumpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 打开对应的界面
        openMessage(getIntent().getDataString());
    }

    public void openMessage(String url) {
        Intent targetIntent = null;
        NotificationManager notifymgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 清空所有通知
        notifymgr.cancelAll();
        // 获取请求参数
        Map<String, String> params = CRequest.URLRequest(url);
        //根据type值选择界面
        String type = params.get("type");
        // Only type post is routed; a missing or non-numeric id makes Long.parseLong throw, which
        // leaves no target.
        if (TextUtils.equals(type, "post")) {
            try {
                targetIntent = new Intent(this, PostDetailNewsActivity.class);
                targetIntent.putExtra("postID", Long.parseLong(params.get("id")));
            } catch (NumberFormatException e) {
                targetIntent = null;
            }
        }
        //判断程序是否在前台
        if (AppController.getInstance().isForeground) {
            if (targetIntent != null) {
                startActivity(targetIntent);
            }
        } else {
            if (targetIntent != null) {
                // When the app is in the background, MainActivity is started beneath the target,
                // so Back from the post leads to the main screen rather than out of the app.
                startActivities(new Intent[]{new Intent(this, MainActivity.class), targetIntent});
            } else {
                // With no usable target, the main screen is opened on its own.
                MainActivity.open(this);
            }
        }
        // Runs in every branch, including a foreground link with no target, so this activity does
        // not stay on the stack.
        this.finish();
    }
}

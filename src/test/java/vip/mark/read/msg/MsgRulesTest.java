/*
 * Robolectric tests that drive the app against the stub backend from StubServerRule, then assert
 * on views, started activities, notifications, toasts and requests received. Most tests log in or
 * build a MainActivity through the MsgJobsTest helpers, act, and call settle so that background
 * and network work finishes before the assertions read the UI. The statistics test runs its own
 * HttpServer instead: it points the api_server preference at that server and re-initialises
 * AppController before StatReport. Singletons outlive a single test, so shared state such as the
 * AccountManager's Api is rebound by reflection.
 */
package vip.mark.read.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;
import static vip.mark.read.msg.MsgJobsTest.AMING;
import static vip.mark.read.msg.MsgJobsTest.XIAOYU;
import static vip.mark.read.msg.MsgJobsTest.app;
import static vip.mark.read.msg.MsgJobsTest.main;
import static vip.mark.read.msg.MsgJobsTest.meView;
import static vip.mark.read.msg.MsgJobsTest.openMessages;
import static vip.mark.read.msg.MsgJobsTest.page;
import static vip.mark.read.msg.MsgJobsTest.tap;
import static vip.mark.read.msg.MsgJobsTest.text;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.jpush.android.api.JPushInterface;
import vip.mark.aop.permission.PermissionActivity;
import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.account.AccountApi;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.img.ImageJson;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.manager.StatReport;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.mediabrowse.GifBrowseFragment;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.msg.MsgDetailActivity;
import vip.mark.read.ui.msg.reply.ReplyUnFragment;
import vip.mark.read.ui.my.FeedBackActivity;
import vip.mark.read.ui.post.adapter.PostHolderFactory;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.webview.WebActivity;

/** The rules, branches and error paths the message, media, push and statistics jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class MsgRulesTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets a fresh rule and its own
     * server, logins and recorded toasts.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void messagesOpenOnTheUnreadTabAndTheDotStaysWhileSomethingIsUnread() throws Exception {
        // As XIAOYU, acts on reply 3 and replies on post 6, creating the two items AMING's message
        // badge will count once the login switches.
        stub.login(XIAOYU);
        first(new ReplyApi().replyUp(3, false));
        first(new ReplyApi().createReply(6, "同感", 0));
        stub.login(AMING);
        // Listing system notices as AMING before the screen opens leaves none unread, which is why
        // the detail screen later opens on tab 1 instead of tab 0.
        first(new MsgApi().listSys(null));
        MainActivity main = main();
        View badge = main.findViewById(R.id.tv_msg_count);
        // "2" is the two items created above: one on tab 1 and one on tab 2.
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.tv_msg_count));

        MsgDetailActivity msg = openMessages(main);
        assertEquals("no system notice unread: opens on 评论我的", 1, ((ViewPager) msg.findViewById(R.id.viewpager)).getCurrentItem());
        msg.onBackPressed();
        // Waits for the back-press network calls to finish before msgCnt is queried; without it
        // the dot and count could still show the old state.
        settle(1000);
        assertTrue("the like is unread: no /msg/clear_dot", first(new MsgApi().msgCnt()).is_msg_dot);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_msg_count));

        // Tab 1 was viewed and is now read, so the only unread item is on tab 2 and the screen
        // opens there.
        msg = openMessages(main);
        assertEquals(2, ((ViewPager) msg.findViewById(R.id.viewpager)).getCurrentItem());
        // Child 0 of the recycler is the single item on this tab, the action on reply 3.
        View liked = ((ReplyUnFragment) page(msg, 2)).refreshLayout.recyclerView.getChildAt(0);
        assertEquals("a like on my reply shows the reply", "第二部分确实精彩", text(liked, R.id.tv_to_comment));
        tap(liked);
        // The reply id travels as a long extra; -1 is returned only when the extra is absent, so
        // 3L proves the tap carried reply 3 from the first step.
        assertEquals(3L, started(PostDetailNewsActivity.class).getLongExtra("replyId", -1));

        // the AccountManager singleton outlives a test: give it an Api bound to this test's server
        Field api = AccountManager.class.getDeclaredField("accountApi");
        // setAccessible lets the reflection write the field whatever its declared access is.
        api.setAccessible(true);
        api.set(AccountManager.getInstance(), new AccountApi());
        // Both callbacks are empty because the result is checked through the views after settle,
        // not through the callback.
        AccountManager.getInstance().logout(main, new AccountManager.AccountCallback() {
            @Override
            public void onSuccess(String responseBody) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
        settle(1500);
        // Logging out has to clear all three unread markers: the tab count, the tab dot and the
        // row on the "me" page.
        assertEquals("logging out clears the badges", View.GONE, badge.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_msg_dot).getVisibility());
        assertEquals(View.GONE, meView(main).findViewById(R.id.meun_my_msg).findViewById(R.id.tv_right).getVisibility());
    }

    @Test
    public void pushRoutesByKindAndNotifiesOnlyInTheBackground() {
        // setup() runs the activity through resume, so the app is in the foreground when the
        // custom message arrives.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1000);
        Intent custom = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // "k" selects the route. Kind 1 carries "p", kind 2 carries "u", and kind 9 matches
        // neither, so the last broadcast is expected to fall back to MainActivity.
        custom.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1,\"p\":3}");
        custom.putExtra(JPushInterface.EXTRA_MESSAGE, "新文章");
        app().sendBroadcast(custom);
        settle(500);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow NotificationManager records every notification posted, so an empty list means
        // the foreground message was not notified.
        assertTrue("in the foreground a custom message is not notified", shadowOf(nm).getAllNotifications().isEmpty());

        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":2,\"u\":\"https://share.readapp.example/docs/convention\"}");
        app().sendBroadcast(opened);
        settle(500);
        assertEquals("https://share.readapp.example/docs/convention", started(WebActivity.class).getStringExtra("url"));

        // The same intent is sent again after its extra is replaced; putExtra overwrites the
        // earlier value under that key.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":9}");
        app().sendBroadcast(opened);
        settle(500);
        started(MainActivity.class);
    }

    /** A stand-in backend that answers /stat/report as told: "ok", "500" (server trouble) or "error" (refused). */
    static final class StatServer {
        /**
         * Port 0 lets the system pick a free port; tests read the actual port from getAddress().
         */
        final HttpServer http;
        /**
         * volatile because the test thread writes the mode while the server's handler thread reads
         * it.
         */
        volatile String mode = "ok";
        /**
         * Each entry is "mode:count". For example, two queued posts reported while the mode is
         * "500" give "500:2". The list is thread-safe because the handler thread adds to it.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        StatServer() throws Exception {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    JSONObject body = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    if (ex.getRequestURI().getPath().equals("/stat/report")) {
                        // Only /stat/report requests are recorded, and each records the size of
                        // the body's "data" array at the time of the request.
                        received.add(mode + ":" + body.getJSONArray("data").size());
                    }
                    // "error" answers HTTP 200 with ret 1002, a refusal at the application level.
                    // "500" answers ret 1 but with status 500, a transport failure. "ok" answers
                    // 200 with ret 1.
                    byte[] answer = ("error".equals(mode) ? "{\"ret\":1002,\"errmsg\":\"统计数据格式不正确\",\"data\":{}}"
                            : "{\"ret\":1,\"data\":{}}").getBytes(StandardCharsets.UTF_8);
                    ex.sendResponseHeaders("500".equals(mode) ? 500 : 200, answer.length);
                    ex.getResponseBody().write(answer);
                    ex.close();
                }
            });
            http.start();
        }
    }

    @Test
    public void statisticsKeptOnANetworkErrorDroppedWhenRefusedSentAtOnceWhenMany() throws Exception {
        StatServer server = new StatServer();
        try {
            // commit() writes synchronously, so the init() that follows already sees the new
            // server address.
            AppInstances.getCommonPreference().edit().putString("api_server", "http://127.0.0.1:" + server.http.getAddress().getPort()).commit();
            AppController.getInstance().init();
            StubServerRule.dropStatReport();
            StatReport.init(app());

            StatReport.addPost(1, 80, 30000);
            StatReport.addPost(2, 100, 5000);
            server.mode = "500";
            // The 500 reply makes this send fail, so both posts must stay queued. The next report
            // then resends them together, giving "500:2" followed by "ok:2".
            StatReport.getInstance().report();
            settle(1500);
            server.mode = "ok";
            StatReport.getInstance().report();
            settle(1500);
            assertEquals(Arrays.asList("500:2", "ok:2"), server.received);

            server.received.clear();
            StatReport.addPost(3, 10, 1000);
            server.mode = "error";
            // A ret 1002 reply drops the batch, so the following report finds nothing to send and
            // no "ok" entry appears.
            StatReport.getInstance().report();
            settle(1500);
            server.mode = "ok";
            StatReport.getInstance().report();
            settle(1500);
            assertEquals("a refused batch is not sent again", Collections.singletonList("error:1"), server.received);

            server.received.clear();
            // No report() call is made in this loop. The single "ok:61" entry shows that the 61st
            // queued entry triggers a send of the whole batch.
            for (int i = 0; i < 61; i++) {
                StatReport.addPost(1, 50, 2000);
            }
            settle(1500);
            assertEquals("more than 60 queued go without waiting for the timer", Collections.singletonList("ok:61"), server.received);
        } finally {
            // stop(0) releases the port at once, and the finally block runs it even when an
            // assertion fails.
            server.http.stop(0);
        }
    }

    @Test
    public void imageBrowserAsksForStorageShowsGifsAndHidesSaveWithoutOriginal() {
        MainActivity main = main();
        ImageJson gif = new ImageJson();
        // type 1 marks the image as a GIF. Setting raw_url gives it an original to save, while the
        // plain image below has none, so saving is hidden for it.
        gif.type = 1;
        gif.raw_url = gif.view_Url = stub.server.baseUrl() + "/files/seed-cover-3.png";
        ImageJson plain = new ImageJson();
        plain.view_Url = stub.server.baseUrl() + "/files/seed-cover-1.png";
        ArrayList<ImageJson> images = new ArrayList<>(Arrays.asList(gif, plain));

        // Storage is not granted yet, so the first open only starts PermissionActivity. The second
        // open, after the grant, starts the browser.
        MediaBrowseActivity.open(main, images, 0);
        started(PermissionActivity.class);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaBrowseActivity.open(main, images, 0);
        // Robolectric does not launch started intents itself, so the recorded intent is used to
        // build and set up the activity.
        MediaBrowseActivity browse = Robolectric.buildActivity(MediaBrowseActivity.class, started(MediaBrowseActivity.class)).setup().get();
        settle(3000);

        GifBrowseFragment gifPage = (GifBrowseFragment) browse.getSupportFragmentManager().getFragments().get(0);
        // isLocal returns non-null once the GIF file is in the cache.
        assertNotNull("the GIF is downloaded to the cache", gifPage.isLocal(gif.raw_url));
        assertNotNull(((ImageView) gifPage.getView().findViewById(R.id.wiv)).getDrawable());
        assertEquals(View.GONE, gifPage.getView().findViewById(R.id.roundPBar).getVisibility());
        assertEquals(View.VISIBLE, browse.findViewById(R.id.iv_save).getVisibility());

        ((ViewPager) browse.findViewById(R.id.viewpager)).setCurrentItem(1);
        settle(1000);
        // The position label is 1-based: item index 1 of 2 images shows "2/2".
        assertEquals("2/2", text(browse.getWindow().getDecorView(), R.id.tv_position));
        assertEquals("no original: nothing to save", View.GONE, browse.findViewById(R.id.iv_save).getVisibility());
    }

    @Test
    public void feedbackQrThatCannotBeDownloadedIsReported() {
        // The QR address points at a path on the stub server that the download is expected to fail
        // on.
        AppInstances.getCommonPreference().edit().putString("feedback_group",
                "{\"qr_code\":\"" + stub.server.baseUrl() + "/files/missing-qr.png\",\"wx\":\"readapp_helper\"}").commit();
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        settle(1000);
        tap(feedback.findViewById(R.id.tv_save_qr_code));
        settle(3000);
        assertTrue(stub.toasts.contains(app().getString(R.string.image_download_failure)));
        // listFiles returns null when the directory does not exist, which the check counts as zero
        // saved files.
        File[] saved = new File(PathManager.instance().getSavePicDir()).listFiles();
        assertEquals(0, saved == null ? 0 : saved.length);
    }

    @Test
    public void videoCardOfAnOutsideVideoOpensItsPage() {
        MainActivity main = main();
        RichContentJson video = new RichContentJson();
        // Type 3 is the video content type this card renders. The holder reads the video address
        // from the post's videos list, replaced below.
        video.type = 3;
        video.video = "https://www.zhihu.com/video/1001";
        PostJson post = first(new PostApi().postGet(3));
        post.videos = new ArrayList<>(Collections.singletonList(video));
        FrameLayout feed = new FrameLayout(main);
        // The holder is attached under a sized 320×480 frame inside the activity, so its views
        // have a parent and a layout before they are bound and tapped.
        main.addContentView(feed, new ViewGroup.LayoutParams(320, 480));
        BaseViewHolder holder = PostHolderFactory.generateViewHolder(feed, R.layout.item_post_video);
        feed.addView(holder.itemView);
        holder.bind(post, 0);
        tap(holder.itemView.findViewById(R.id.img_thum));
        assertEquals("video_type 0 is played in its web page", video.video, started(WebActivity.class).getStringExtra("url"));
    }
}

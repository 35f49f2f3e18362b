package vip.mark.read.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.dropStatReport;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.msg.CntJson;
import vip.mark.read.json.phototext.RichContentJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.manager.StatReport;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.SplashActivity;
import vip.mark.read.ui.base.BaseViewHolder;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.msg.MsgDetailActivity;
import vip.mark.read.ui.msg.reply.ReplyUnFragment;
import vip.mark.read.ui.msg.sys.SysFragment;
import vip.mark.read.ui.my.FeedBackActivity;
import vip.mark.read.ui.post.adapter.PostHolderFactory;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.video.VideoPlayerActivity;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.webview.WebActivity;
import vip.mark.read.widget.bigImage.BigImageView;
import vip.mark.read.widget.indicator.home.HomeindicatorTitleView;
import vip.mark.read.widget.indicator.msg.MsgIndicatorTitleView;

/** Messages, badges, feedback, image browser, video player, push, reading statistics. */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {
    static final long AMING = 13800000001L, XIAOYU = 13800000002L;

    @Rule
    public StubServerRule stub = new StubServerRule();

    // ------------------------------------------------------------------ helpers

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A tap, spaced from the last one so FastClickUtils and ButterKnife's debouncing let it through. */
    static void tap(View view) {
        // The 600 ms gap must stay longer than the debounce window of both FastClickUtils and
        // ButterKnife.
        settle(600);
        view.performClick();
    }

    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The shown list item whose view id has the text. */
    static View item(RecyclerView list, int id, String text) {
        // Only attached children are searched, so an item scrolled out of the list isn't found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no item shows " + text);
    }

    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** One frame drawn, as the phone does after invalidate(): enter/exit zoom animations start on a draw. */
    static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws on a zero width or height, so this needs an activity that has
        // been set up and laid out.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This lets the requests made at startup finish before any test reads the screen.
        settle(1500);
        return main;
    }

    static View meView(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("main_me").getView();
    }

    static Fragment page(FragmentActivity activity, int index) {
        // This is the tag FragmentPagerAdapter gives its pages. It finds only pages the ViewPager
        // has already created; otherwise it returns null.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index);
    }

    /** Me › 消息 opens the message centre. */
    static MsgDetailActivity openMessages(MainActivity main) {
        tap(main.findViewById(R.id.fl_tab_me));
        tap(meView(main).findViewById(R.id.meun_my_msg));
        // Robolectric doesn't launch a started activity. It is built here from the intent the tap
        // sent, so that intent's extras reach onCreate.
        MsgDetailActivity msg = Robolectric.buildActivity(MsgDetailActivity.class, started(MsgDetailActivity.class)).setup().get();
        settle(1500);
        return msg;
    }

    /** 小雨 replies to 阿明's post 6 and likes it, through the app's Api logged in as her; then 阿明 again. */
    CommentJson xiaoyuRepliesAndLikes() {
        stub.login(XIAOYU);
        CommentJson reply = first(new ReplyApi().createReply(6, "写得真好，收藏了", 0));
        first(new PostApi().postUp(6, false));
        // Switching back to 阿明 matters because the UI that follows runs as the logged-in account.
        stub.login(AMING);
        return reply;
    }

    static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Object field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        // The null receiver means only static fields can be read. getDeclaredField also skips
        // inherited fields, so the class must be the one that declares the field.
        return f.get(null);
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void systemMessagesOpenThePostOrThePage() {
        stub.login(AMING);
        MsgDetailActivity msg = openMessages(main());
        assertEquals("unread system notices open their tab", 0, ((ViewPager) msg.findViewById(R.id.viewpager)).getCurrentItem());

        RecyclerView list = ((SysFragment) page(msg, 0)).refreshLayout.recyclerView;
        View weekly = item(list, R.id.tv_title, "本周精选"), release = item(list, R.id.tv_title, "新版本功能介绍");
        assertTrue("newest first", list.indexOfChild(weekly) < list.indexOfChild(release));
        // Showing the system tab is what marks its notices read on the stub server.
        assertEquals(0, first(new MsgApi().msgCnt()).sys_un_read);

        tap(weekly);
        assertEquals(1L, started(PostDetailNewsActivity.class).getLongExtra("postID", -1));
        tap(release);
        assertEquals("https://share.readapp.example/docs/convention", started(WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void repliesAndLikesOnMyContentOpenTheReplyOrThePost() {
        CommentJson reply = xiaoyuRepliesAndLikes();
        MainActivity main = main();
        MsgDetailActivity msg = openMessages(main);
        List<MsgIndicatorTitleView> tabs = views(msg.findViewById(R.id.indicator), MsgIndicatorTitleView.class);

        // Tabs are in pager order: index 1 holds the replies and index 2 the likes. Within a tab,
        // the second TextView in depth-first order is the count.
        TextView replyCount = views(tabs.get(1), TextView.class).get(1);
        assertEquals("1", replyCount.getText().toString());
        tap(tabs.get(1));
        settle(1500);
        assertEquals("read once shown", View.GONE, replyCount.getVisibility());
        View replied = ((ReplyUnFragment) page(msg, 1)).refreshLayout.recyclerView.getChildAt(0);
        assertEquals("小雨", text(replied, R.id.tv_name));
        assertEquals("写得真好，收藏了", text(replied, R.id.tv_comment));
        tap(replied);
        Intent toReply = started(PostDetailNewsActivity.class);
        assertEquals(reply.id, toReply.getLongExtra("replyId", -1));

        tap(tabs.get(2));
        settle(1500);
        View liked = ((ReplyUnFragment) page(msg, 2)).refreshLayout.recyclerView.getChildAt(0);
        assertEquals("小雨", text(liked, R.id.tv_name));
        assertEquals(View.VISIBLE, liked.findViewById(R.id.iv_message_like).getVisibility());
        tap(liked);
        // The like item passes the whole post, while the reply item above passes only its replyId.
        assertEquals(6L, ((PostJson) started(PostDetailNewsActivity.class).getParcelableExtra("post")).id);

        msg.onBackPressed();
        settle(1500);
        CntJson cnt = first(new MsgApi().msgCnt());
        assertEquals(0, cnt.un_read);
        assertFalse("leaving with everything read clears the red dot", cnt.is_msg_dot);
        assertEquals(View.GONE, main.findViewById(R.id.tv_msg_count).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.view_msg_dot).getVisibility());
    }

    @Test
    public void jobA12_unreadCountPolledAndShownAsBadges() {
        stub.login(AMING);
        int unread = first(new MsgApi().msgCnt()).un_read;
        MainActivity main = main();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_count);
        TextView meCount = (TextView) meView(main).findViewById(R.id.meun_my_msg).findViewById(R.id.tv_right);
        assertEquals(String.valueOf(unread), badge.getText().toString());
        assertEquals(String.valueOf(unread), meCount.getText().toString());

        xiaoyuRepliesAndLikes();
        stub.login(XIAOYU);
        JSONObject link = new JSONObject();
        link.put("link", "https://sspai.com/post/reading-list");
        link.put("title", "读书清单");
        first(new PostApi().createFromLink(link));
        stub.login(AMING);

        // The clock moves 31 s so the unread count is polled again. The new badge values depend on
        // a poll falling inside this wait.
        settle(31000);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Only the reply and the like add to the count. The link post is expected to show only as
        // the 关注 dot.
        assertEquals("a reply and a like more", String.valueOf(unread + 2), badge.getText().toString());
        assertEquals(String.valueOf(unread + 2), meCount.getText().toString());
        HomeindicatorTitleView follow = views(main.findViewById(R.id.indicator), HomeindicatorTitleView.class).get(0);
        assertEquals("new posts of followed members mark 关注", View.VISIBLE, follow.iv_point.getVisibility());
    }

    // ------------------------------------------------------------------ feedback

    @Test
    public void feedbackGroupCopiedAndQrSaved() throws Exception {
        stub.login(AMING);
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(3000);
        started(MainActivity.class);
        MainActivity main = main();
        tap(main.findViewById(R.id.fl_tab_me));
        tap(meView(main).findViewById(R.id.meun_fendback));
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started(FeedBackActivity.class)).setup().get();
        settle(1500);
        assertEquals("readapp_helper", text(feedback.getWindow().getDecorView(), R.id.tv_wx_num));
        assertNotNull(((ImageView) feedback.findViewById(R.id.iv_ewm)).getDrawable());

        tap(feedback.findViewById(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("readapp_helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(stub.toasts.contains(app().getString(R.string.copy_success)));

        // Robolectric reports runtime permissions as denied until they are granted here.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(feedback.findViewById(R.id.tv_save_qr_code));
        settle(3000);
        File[] saved = new File(PathManager.instance().getSavePicDir()).listFiles();
        // Exactly one file is expected, so the save directory must be empty when the test starts.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        assertTrue(stub.toasts.contains(app().getString(R.string.image_download_success)));
        // The media-scan broadcast is expected to be the first one sent.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app()).getBroadcastIntents().get(0).getAction());

        tap(feedback.findViewById(R.id.meun_fendback));
        settle(1500);
        assertEquals("the SDK gets the keys of /cfg/ali_id", "stub-feedback-key", field(FeedbackAPI.class, "sAppKey"));
        assertEquals(1, ((org.json.JSONObject) field(FeedbackAPI.class, "sAppExtInfo")).getLong("h_mid"));
    }

    // ------------------------------------------------------------------ images / video

    @Test
    public void imageFullScreenZoomSaveAndDragToDismiss() {
        stub.login(AMING);
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = main();
        tap(main.findViewById(R.id.fl_tab_me));
        tap(meView(main).findViewById(R.id.avatarView));
        MediaBrowseActivity browse = Robolectric.buildActivity(MediaBrowseActivity.class, started(MediaBrowseActivity.class)).setup().get();
        settle(2000);
        // This draw starts the enter zoom, and the settle lets it finish before the page is read.
        draw(browse);
        settle(1000);
        assertEquals("1/1", text(browse.getWindow().getDecorView(), R.id.tv_position));
        BigImageView big = (BigImageView) browse.findViewById(R.id.big_image);
        assertTrue("the avatar is downloaded and shown", big.getImageView().hasImage());
        assertTrue(big.getImageView().isZoomEnabled());

        tap(browse.findViewById(R.id.iv_save));
        settle(3000);
        assertEquals(1, new File(PathManager.instance().getSavePicDir()).listFiles().length);
        // Exactly one toast: opening the browser must not show any other.
        assertEquals(Collections.singletonList(app().getString(R.string.image_download_success)), stub.toasts);
        assertEquals(1, shadowOf(app()).getBroadcastIntents().size());

        // a quick drag down the middle of the picture: it takes hold past the touch slop, at the centre where the save's
        // progress ring was shown
        View zoom = browse.findViewById(R.id.dragZoomLayout);
        int x = zoom.getWidth() / 2, y = zoom.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        // The down sits 60 px above the first move, which is beyond the touch slop, so the drag
        // takes hold on that first move. The eleven moves then run from y to y+200 in 20 px steps,
        // 16 ms apart, and the lift comes at 200 ms: 260 px in all.
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y - 60, 0));
        for (int i = 0; i <= 10; i++) {
            zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        // This is checked before the lift, while the finger is still down. After ACTION_UP the
        // view animates and the position no longer follows the touch.
        assertTrue("the picture moves with the finger", browse.findViewById(R.id.root).getY() > 0);
        zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 200, 0));
        // The exit animation starts on a draw, like the enter one, so the finish shows only after
        // this frame and the settle.
        draw(browse);
        settle(1000);
        assertTrue("dragged down far enough, the browser closes", browse.isFinishing());
    }

    @Test
    public void videoCardPlaysPausesAndResumes() throws Exception {
        MainActivity main = main();
        RichContentJson video = new RichContentJson();
        video.type = 3;
        video.video_type = 1;
        video.video = stub.server.baseUrl() + "/files/clip.mp4";
        PostJson post = first(new PostApi().postGet(3));
        // A mutable list replaces the videos, so the card plays the clip served by the stub
        // server.
        post.videos = new ArrayList<>(Collections.singletonList(video));
        FrameLayout feed = new FrameLayout(main);
        // The container gets a fixed size and is attached to the window, so the card lays out and
        // can take a tap.
        main.addContentView(feed, new ViewGroup.LayoutParams(320, 480));
        BaseViewHolder holder = PostHolderFactory.generateViewHolder(feed, R.layout.item_post_video);
        feed.addView(holder.itemView);
        holder.bind(post, 0);
        tap(holder.itemView.findViewById(R.id.img_thum));

        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, started(VideoPlayerActivity.class)).setup();
        // mUrl is declared on GSYBaseVideoPlayer itself. That is why the field is looked up there
        // and not on the player's own class.
        Field url = GSYBaseVideoPlayer.class.getDeclaredField("mUrl");
        url.setAccessible(true);
        assertEquals(video.video, url.get(player.get().findViewById(R.id.post_video_player)));
        ImageView start = (ImageView) player.get().findViewById(R.id.start);
        // The pause icon shows while the video plays, and the play icon while it is paused.
        assertEquals("playing", R.drawable.video_pause_normal, drawableRes(start));
        player.pause();
        assertEquals(R.drawable.video_play_normal, drawableRes(start));
        player.resume();
        assertEquals(R.drawable.video_pause_normal, drawableRes(start));
        tap(player.get().findViewById(R.id.back));
        assertTrue(player.get().isFinishing());
    }

    // ------------------------------------------------------------------ push / statistics

    @Test
    public void jobA6_pushOpenedAndCustomMessageNotified() {
        stub.login(AMING);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(1000);
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The p value comes back as the postID extra, as the assertion below checks.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":1,\"p\":3}");
        app().sendBroadcast(opened);
        settle(500);
        Intent post = started(PostDetailNewsActivity.class);
        assertEquals(3L, post.getLongExtra("postID", -1));
        assertTrue(post.getBooleanExtra("from_push", false));

        // The custom message is sent with MainActivity stopped. That is the state in which a
        // notification is expected.
        main.pause().stop();
        Intent custom = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Here p and fr come back as the postID and replyId extras.
        custom.putExtra(JPushInterface.EXTRA_EXTRA, "{\"k\":3,\"p\":1,\"fr\":2}");
        custom.putExtra(JPushInterface.EXTRA_TITLE, "新回复");
        custom.putExtra(JPushInterface.EXTRA_MESSAGE, "林溪 回复了你");
        app().sendBroadcast(custom);
        settle(500);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("新回复", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("林溪 回复了你", shadowOf(shown.get(0)).getContentText().toString());

        try {
            // send() throws a checked CanceledException. It is rethrown so the test fails with
            // that cause.
            shown.get(0).contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        settle(500);
        assertTrue("tapping it clears the notifications", shadowOf(nm).getAllNotifications().isEmpty());
        // Robolectric delivers no new intent to a running activity, so the captured one is handed
        // over and the activity resumed.
        Intent toMain = started(MainActivity.class);
        main.newIntent(toMain).resume();
        Intent reply = started(PostDetailNewsActivity.class);
        assertEquals(1L, reply.getLongExtra("postID", -1));
        assertEquals(2L, reply.getLongExtra("replyId", -1));
        assertTrue(reply.getBooleanExtra("from_push", false));
    }

    @Test
    public void jobA11_readingStatisticsReported() throws Exception {
        dropStatReport();
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(1000);
        ActivityController<PostDetailNewsActivity> post = Robolectric.buildActivity(PostDetailNewsActivity.class,
                new Intent(app(), PostDetailNewsActivity.class).putExtra("postID", 4L)).setup();
        settle(2000);
        post.pause().stop().destroy();
        // The view count is read after the page is destroyed but before report(), so the
        // difference comes from the report alone.
        int views = first(new PostApi().postGet(4)).view;

        StatReport.getInstance().report();
        settle(1500);
        assertEquals("the read (ot 1, at 6) counts as a view", views + 2, first(new PostApi().postGet(4)).view);
    }
}

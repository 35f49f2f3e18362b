/*
 * Robolectric tests that open posts the way a user would and exercise their detail screen against
 * the stub server held by the StubServerRule field. A test opens a post through the main feed or
 * through detail, presses views with tap, and moves to a newly started screen with next. It then
 * asserts on the page loaded into the article WebView, on adapter data, on toasts and on server
 * state read back through PostApi and ReplyApi or stub.held. splash repeats the cold start so that
 * the article template and boot config exist before the screens that need them. find, texts and
 * row walk view trees depth first, and holder scopes id lookups to the article part, whose ids
 * repeat those of the top bar. A screen must have been started before nextOf can take its intent.
 */
package vip.mark.read.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.pickProof;
import static vip.mark.read.StubServerRule.clipboard;
import static vip.mark.read.StubServerRule.sheetItem;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import android.support.v4.widget.NestedScrollView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.app.Dialog;
import org.robolectric.shadows.ShadowDialog;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.home.UpdownPostMemberActivity;
import vip.mark.read.ui.post.comment.CommentAdapter;
import vip.mark.read.ui.topic.TopicSearchChoiceListActivity;
import vip.mark.read.ui.report.PostReportActivity;
import vip.mark.read.ui.report.PostReportOtherActivity;
import vip.mark.read.ui.post.detail.ShareCreateMemberActivity;
import vip.mark.read.ui.post.comment.CommentDetailActivity;
import vip.mark.read.ui.home.UpdownCommentMemberActivity;
import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.json.post.PostDataJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.manager.StatReport;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.SplashActivity;
import vip.mark.read.ui.mediabrowse.MediaBrowseActivity;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.video.VideoPlayerActivity;
import vip.mark.read.utils.DataUtils;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.webview.BHWebView;
import vip.mark.read.webview.WebActivity;

/** Reading a post and what can be done on its detail screen, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class PostJobsTest {
    /**
     * A JUnit rule built anew for each test; it supplies login, the server's base URL and verify
     * codes, toasts, and the records the server holds.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    // ------------------------------------------------------------------ helpers

    /** A tap, spaced from the last one so FastClickUtils and ButterKnife's debouncing let it through. */
    static void tap(View view) {
        // 600 ms of main-looper time elapse before the click, so a debounce window counted from
        // the previous tap has passed; settle afterwards lets the click's requests and UI updates
        // finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        settle(1500);
    }

    /** The cold start as the app runs it: the splash prepares the article template and fetches the boot config. */
    static void splash() {
        // AppController is a singleton that outlives a single test, so the template is cleared to
        // make the splash prepare it again instead of reusing an older copy.
        AppController.getInstance().resHtml = null;
        // setup drives the splash through create, start and resume, which is when it does its
        // start-up work.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(1500);
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the activity from the intent that nextOf finds and runs it to resumed, then
        // settles so its first load has finished before it is returned.
        T activity = Robolectric.buildActivity(type, nextOf(from, type)).setup().get();
        settle(1500);
        return activity;
    }

    /** The next screen of that type started from the given one. */
    static Intent nextOf(Activity from, Class<?> type) {
        // started hands out intents one at a time, and any whose component names another class are
        // consumed and skipped, so a later call no longer sees them.
        Intent intent;
        do {
            intent = started();
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** The detail screen of a post, opened with what a feed card hands it. */
    static PostDetailNewsActivity detail(long pid) {
        // A bare Activity stands in as the opener, and the post passed to open is the one postGet
        // returns from the stub server.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PostDetailNewsActivity.open(host, first(new PostApi().postGet(pid)), false, 0);
        return next(host, PostDetailNewsActivity.class);
    }

    /** A view of the article part (PostWebHolder), whose ids repeat those of the screen's top bar. */
    static View holder(Activity a, int id) {
        // Looking up from fl_container keeps findViewById from returning the top bar's view that
        // carries the same id.
        return a.findViewById(R.id.fl_container).findViewById(id);
    }

    static BHWebView web(Activity a) {
        // The first BHWebView in a depth-first walk of the article part.
        return find(a.findViewById(R.id.fl_container), BHWebView.class);
    }

    /** The page finishes loading, as the WebView reports it. */
    static void loaded(Activity a) {
        WebView wv = web(a);
        // The shadowed WebView loads nothing, so the test calls the chrome client with progress
        // 100 and the view client with page finished, as a real load would.
        shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, "about:blank");
        settle(1000);
    }

    static <T> T find(View v, Class<T> type) {
        // The view itself is checked before its children, so the result is the first match in
        // depth-first pre-order, or null when none matches.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        // isShown checks ancestors too, so text inside a hidden group is left out even though its
        // children are still visited.
        if (view instanceof TextView && view.isShown()) {
            // Each text ends with a bar, so texts from neighbouring views never run together into
            // a false match.
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    static String texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    static View row(RecyclerView list, String text) {
        // Only rows currently attached to the RecyclerView are searched, not all adapter
        // positions, so the wanted row must be laid out on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The failure message lists every visible text of the list, to show what was on screen
        // instead.
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    // ------------------------------------------------------------------ jobs

    /** From a feed card, read a photo-text article rendered into the splash's template; history and reading stats are kept. */
    @Test
    public void readArticleFromFeed() throws Exception {
        // The splash runs first so the feed's article can be rendered into the template it
        // prepares.
        splash();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        RecyclerView feed = find(main.findViewById(R.id.fl_main_container), RecyclerView.class);
        // The feed is scrolled one position at a time, settling after each, until the article's
        // title appears among visible rows.
        for (int i = 0; !texts(feed).contains("为什么纸质书依然值得买"); i++) {
            feed.scrollToPosition(i);
            settle(300);
        }
        tap(row(feed, "为什么纸质书依然值得买"));
        // The detail screen is built from the intent the feed row started and held as a
        // controller, so its lifecycle can be ended later.
        ActivityController<PostDetailNewsActivity> c = Robolectric.buildActivity(PostDetailNewsActivity.class,
                nextOf(main, PostDetailNewsActivity.class)).setup();
        settle(2000);
        PostDetailNewsActivity a = c.get();
        // The HTML passed to loadDataWithBaseURL is the article rendered into the template, which
        // the following checks read.
        String page = shadowOf(web(a)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<div class=\"title \">为什么纸质书依然值得买</div>"));
        assertTrue(page, page.contains("屏幕再好，也替代不了翻页的感觉。") && !page.contains("<details>"));
        assertEquals(page.indexOf("屏幕再好"), page.lastIndexOf("屏幕再好")); // a paragraph ending in a line break shows once
        assertTrue(texts(a).contains("说出了我的心声"));
        // view_bg covers the page until the load is reported finished, after which it is gone.
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_bg).getVisibility());
        loaded(a);
        assertEquals(View.GONE, a.findViewById(R.id.view_bg).getVisibility());
        // Five seconds pass with the article open so that reading time accrues, and the screen is
        // then paused, stopped and destroyed so the visit ends.
        settle(5000);
        c.pause().stop().destroy();
        settle(1000);

        final List<PostDataJson> history = new ArrayList<>();
        // Browsing history is read through its observable; the items are collected into a list and
        // settle gives the emission time to arrive.
        DataUtils.loadBrowsingHistory().subscribe(new Action1<PostDataJson>() {
            @Override
            public void call(PostDataJson json) {
                history.add(json);
            }
        });
        settle(1000);
        // The newest history entry holds post 3, the article just read.
        assertEquals(3L, history.get(0).list.get(0).id);
        // report sends the collected reading stats to the stub server, where held("stats") returns
        // them.
        StatReport.getInstance().report();
        settle(1500);
        JSONObject stat = (JSONObject) stub.held("stats").get(0);
        assertEquals(3L, stat.getLongValue("pid"));
        assertEquals(6, stat.getIntValue("at"));
        // dur must be at least 1 after the five seconds the article stayed open.
        assertTrue(stat.toString(), stat.getLongValue("dur") >= 1);
    }

    /** A link post loads its page; links in an article open the image browser, the player, a post or a web page. */
    @Test
    public void linksInsideArticle() {
        PostDetailNewsActivity link = detail(6);
        // A link post loads its URL straight into the WebView, so getLastLoadedUrl shows it
        // instead of template HTML.
        assertEquals("https://sspai.com/post/efficiency-tools", shadowOf(web(link)).getLastLoadedUrl());

        // detail(3) needs the template, so the splash runs again before it.
        splash();
        PostDetailNewsActivity a = detail(3);
        WebView wv = web(a);
        String page = shadowOf(wv).getLastLoadDataWithBaseURL().data;
        // The template turns the image into an openImg call, the in-app post link into the app
        // scheme and the video into an openVideo call.
        assertTrue(page, page.contains("onclick=\"openImg(this,0)\""));
        assertTrue(page, page.contains("href=\"youdian://open?type=post&amp;id=1\""));
        assertTrue(page, page.contains("href=\"https://www.zhihu.com/question/1001\""));
        assertTrue(page, page.contains("openVideo('1,https://www.zhihu.com/video/1001.mp4')"));

        // what the template's script sends when the image, the video or a link is tapped
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // shouldOverrideUrlLoading returns true for the app's browseImages link, meaning the app
        // handles it itself; the image index and bounds in the query are what the template script
        // would send.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv,
                "youdian://browseImages?i=0&left=15&top=40&right=52&bottom=77&devicepixelratio=2"));
        Intent media = nextOf(a, MediaBrowseActivity.class);
        assertEquals(0, media.getIntExtra(MediaBrowseActivity.INTENT_POSITION, -1));
        // The image browser starts at position 0 with a list holding the article's single image.
        assertEquals(1, media.getParcelableArrayListExtra(MediaBrowseActivity.INTENT_LIST).size());
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "youdian://browseVideo?1,https://www.zhihu.com/video/1001.mp4");
        assertTrue(nextOf(a, VideoPlayerActivity.class).getExtras().toString().contains("https://www.zhihu.com/video/1001.mp4"));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "youdian://open?type=post&id=1");
        // The app-scheme open link starts another detail screen with post id 1.
        assertEquals(1L, nextOf(a, PostDetailNewsActivity.class).getLongExtra(PostDetailNewsActivity.INTENT_POST_ID, -1));
        shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "https://www.zhihu.com/question/1001");
        // An ordinary web link opens in WebActivity with the URL in its url extra.
        assertEquals("https://www.zhihu.com/question/1001", nextOf(a, WebActivity.class).getStringExtra("url"));
    }

    static RecyclerView comments(Activity a) {
        // The comment list of the detail screen, found by its id.
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    /** Comments by score, then newest first, and the next page when scrolled to the end. */
    @Test
    public void commentsHotNewAndMore() {
        // Member 2 writes 21 comments on post 6 and member 3 upvotes the first, so by score it
        // leads and by time it is last.
        stub.login(13800000002L);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i <= 20; i++) {
            ids.add(first(new ReplyApi().createReply(6, "第" + i + "条评论", -1)).id);
        }
        stub.login(13800000003L);
        first(new ReplyApi().replyUp(ids.get(0), false));
        PostDetailNewsActivity a = detail(6);
        CommentAdapter adapter = (CommentAdapter) comments(a).getAdapter();
        // The first page holds 20 comments, and sorted by score the upvoted one comes first.
        assertEquals(20, adapter.getData().size());
        assertEquals("第0条评论", adapter.getData().get(0).text);
        assertTrue(texts(comments(a)).contains("第0条评论"));

        TextView sort = (TextView) holder(a, R.id.tv_by_score_and_time);
        assertEquals(a.getString(R.string.hottest), sort.getText().toString());
        // Tapping the sort label switches it from hottest to newest, which puts the 20th comment
        // first.
        tap(sort);
        assertEquals(a.getString(R.string.up_to_date), sort.getText().toString());
        assertEquals("第20条评论", adapter.getData().get(0).text);
        assertTrue(adapter.isEnableLoadMore());

        NestedScrollView scroll = (NestedScrollView) a.findViewById(R.id.nestedScrollView);
        // Scrolling the outer NestedScrollView to the bottom is what triggers the next page, which
        // adds the one remaining comment; 21 then end with the oldest and load more is turned off.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight());
        settle(1500);
        assertEquals(21, adapter.getData().size());
        assertEquals("第0条评论", adapter.getData().get(20).text);
        assertFalse(adapter.isEnableLoadMore());
    }

    /** A guest's comment asks for login and is sent once logged in; then a reply to a comment. */
    @Test
    public void commentAfterLoginThenReply() {
        PostDetailNewsActivity a = detail(1);
        // A guest can open the comment box and press send; instead of posting, the screen starts
        // login.
        tap(a.findViewById(R.id.tv_comment));
        ((EditText) a.findViewById(R.id.et_comment)).setText("写得真好");
        tap(a.findViewById(R.id.tv_send));
        LoginActivity login = next(a, LoginActivity.class);
        tap(login.findViewById(R.id.tv_region));
        // The region picker's result is answered with the +86 code, as if the user had picked it.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("kRegionCode", "+86"));
        ((EditText) login.findViewById(R.id.et_email)).setText("13800000003");
        tap(login.findViewById(R.id.verify_send));
        ((EditText) login.findViewById(R.id.et_verify)).setText(stub.server.verifyCode(13800000003L));
        tap(login.findViewById(R.id.login));
        settle(1500);
        // Once login finishes, the held comment is sent without another tap, toasts success and
        // lands at the top of the adapter.
        assertTrue(login.isFinishing());
        assertTrue(stub.toasts.contains(a.getString(R.string.successfully_released)));
        CommentAdapter adapter = (CommentAdapter) comments(a).getAdapter();
        assertEquals("写得真好", adapter.getData().get(0).text);
        // Newest first, so the just-sent comment is at index 0, written by member 3.
        CommentJson mine = first(new ReplyApi().listByTime(1, null)).list.get(0);
        assertEquals("写得真好", mine.text);
        assertEquals(3L, mine.mid);
        // The input is emptied once the comment has been sent.
        assertEquals("", ((EditText) a.findViewById(R.id.et_comment)).getText().toString());

        // Tapping a comment makes it the reply target; the input's hint then names its author.
        tap(row(comments(a), "讲得很清楚，收藏了"));
        assertTrue(((EditText) a.findViewById(R.id.et_comment)).getHint().toString().contains("小雨"));
        ((EditText) a.findViewById(R.id.et_comment)).setText("我也这么觉得");
        tap(a.findViewById(R.id.tv_send));
        // listSubByTime lists the sub-replies of post 1, and index 2 holds the new reply with the
        // replied-to member as its parent.
        CommentJson reply = first(new ReplyApi().listSubByTime(1, null)).list.get(2);
        assertEquals("我也这么觉得", reply.text);
        assertEquals("小雨", reply.parent_member.nick);
        assertTrue(texts(row(comments(a), "讲得很清楚，收藏了")).contains("我也这么觉得"));
    }

    static int vote(long pid) {
        // updown_type is read from the server: 1 for liked, -1 for disliked, 0 for neither.
        return first(new PostApi().postGet(pid)).updown_type;
    }

    /** Like in the article, see the voters and cancel there; dislike from the bottom bar and cancel it too; a vote in another open article leaves this one's counts. */
    @Test
    public void likeDislikeAndCancel() {
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(6);
        // Liking in the article part sets the vote to 1 and the top number to 1.
        tap(holder(a, R.id.ll_detail_like));
        assertEquals(1, vote(6));
        assertEquals("1", ((TextView) holder(a, R.id.tv_top_number)).getText().toString());
        // A second detail screen is open at the same time; a dislike there must leave the first
        // screen's counts at 1.
        PostDetailNewsActivity other = detail(5);
        tap(holder(other, R.id.ll_detail_dislike));
        assertEquals(-1, vote(5));
        assertEquals("1", ((TextView) holder(a, R.id.tv_top_number)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_like_count)).getText().toString());
        // Tapping like again while liked opens the voter list instead of voting; its right button
        // cancels the like and closes the list.
        tap(holder(a, R.id.ll_detail_like));
        UpdownPostMemberActivity voters = next(a, UpdownPostMemberActivity.class);
        assertTrue(texts(voters).contains("小雨"));
        tap(voters.findViewById(R.id.tv_right));
        assertTrue(voters.isFinishing());
        assertEquals(0, vote(6));
        assertEquals("0", ((TextView) holder(a, R.id.tv_top_number)).getText().toString());

        // The like icon in the bottom bar opens a popup from which the dislike is chosen, setting
        // the vote to -1.
        tap(a.findViewById(R.id.iv_like));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.ll_popup_dislike));
        assertEquals(-1, vote(6));
        assertEquals("-1", ((TextView) holder(a, R.id.tv_top_number)).getText().toString());
        // A second dislike through the popup opens the voter list, where the dislike is cancelled.
        tap(a.findViewById(R.id.iv_like));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_popup_dislike));
        voters = next(a, UpdownPostMemberActivity.class);
        assertTrue(texts(voters).contains("小雨"));
        tap(voters.findViewById(R.id.tv_right));
        assertEquals(0, vote(6));
        assertTrue(stub.toasts.contains(a.getString(R.string.cancel_success)));
    }

    /** Collect and uncollect, from the bottom bar and from the share sheet. */
    @Test
    public void collectAndUncollect() {
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(6);
        // Each tap on the collection icon flips favored on the server; the first tap also toasts
        // success.
        tap(a.findViewById(R.id.iv_collection));
        assertTrue(first(new PostApi().postGet(6)).favored);
        assertTrue(stub.toasts.contains(a.getString(R.string.collection_success)));
        tap(a.findViewById(R.id.iv_collection));
        assertFalse(first(new PostApi().postGet(6)).favored);
        tap(a.findViewById(R.id.iv_share));
        // The item tagged 105 on the share sheet collects again, after which the reopened sheet
        // offers the cancel-collection text.
        tap(sheetItem(a, 105));
        assertTrue(first(new PostApi().postGet(6)).favored);
        tap(a.findViewById(R.id.iv_share));
        assertTrue(texts(a.findViewById(R.id.bottom_sheet)).contains(a.getString(R.string.cancel_collection)));
    }

    /** Copy the link, system share, and WeChat / Moments / Weibo, which stop at the app's "not installed" check (Umeng stand-in). */
    @Test
    public void share() {
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(6);
        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 106));
        // The item tagged 106 puts the post's share URL, built from the server's base URL and post
        // id, on the clipboard.
        assertEquals(stub.server.baseUrl() + "/share/post/6", clipboard());
        assertTrue(stub.toasts.contains(a.getString(R.string.copy_success)));
        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 110));
        // The item tagged 110 sends a plain ACTION_SEND intent whose text is the same share URL.
        Intent send = started();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(stub.server.baseUrl() + "/share/post/6", send.getStringExtra(Intent.EXTRA_TEXT));
        // The sheet is opened again before each of items 101, 102 and 103, and each ends in an
        // error toast.
        for (int item : new int[]{101, 102, 103}) {
            tap(a.findViewById(R.id.iv_share));
            tap(sheetItem(a, item));
        }
        assertTrue(stub.toasts.contains(a.getString(R.string.share_wechat_error)));
        assertTrue(stub.toasts.contains(a.getString(R.string.share_qq_error)));
    }

    /** Repost the post into one of my topics. */
    @Test
    public void repostIntoTopic() {
        stub.login(13800000003L);
        PostDetailNewsActivity a = detail(6);
        tap(a.findViewById(R.id.iv_share));
        // The item tagged 111 opens a topic chooser; picking a topic row closes the chooser and
        // toasts success.
        tap(sheetItem(a, 111));
        TopicSearchChoiceListActivity choose = next(a, TopicSearchChoiceListActivity.class);
        tap(row(find(choose.findViewById(R.id.refreshlayout), RecyclerView.class), "城市生活"));
        assertTrue(choose.isFinishing());
        assertTrue(stub.toasts.contains(a.getString(R.string.share_success)));
        // The newest post in topic 3 is the repost, by member 3, carrying the original's link and
        // title.
        PostJson repost = first(new PostApi().topicListPostByTime(3, null)).list.get(0);
        assertEquals(3L, repost.mid);
        assertEquals("https://sspai.com/post/efficiency-tools", repost.link);
        assertEquals("效率工具清单", repost.title);
    }

    /** Delete my own post after confirming. */
    @Test
    public void deleteMyPost() {
        stub.login(13800000001L);
        PostDetailNewsActivity a = detail(6);
        tap(a.findViewById(R.id.iv_share));
        // The item tagged 109 asks for confirmation first; only the dialog's confirm button
        // deletes the post and closes the screen.
        tap(sheetItem(a, 109));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.dialog_confirm));
        assertTrue(a.isFinishing());
        // None of member 1's listed posts still has id 6.
        assertEquals(0, first(new PostApi().userListPost(1, null)).list.stream().filter(p -> p.id == 6).count());
    }

    /** Report with reasons from the boot config: one sent at once, "other" with a text, "infringement" with the source, a text and an image. */
    @Test
    public void reportPost() throws Exception {
        // The splash fetches the boot config that supplies the report reasons, so it runs before
        // the report sheet is opened.
        splash();
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(1);
        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 108));
        assertTrue(texts(a.findViewById(R.id.bottom_sheet)).contains("侵犯权益"));
        // The reason tagged 3 is sent at once, without a form, and the server holds it as
        // reason_id 3.
        tap(sheetItem(a, 3));
        assertTrue(stub.toasts.contains(a.getString(R.string.report_success)));
        assertEquals(3, ((JSONObject) stub.held("reports").get(0)).getIntValue("reason_id"));

        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 108));
        // The reason tagged 5 opens a text form; the server then holds the text under the key
        // "text:" inside reason.
        tap(sheetItem(a, 5));
        PostReportOtherActivity other = next(a, PostReportOtherActivity.class);
        ((EditText) other.findViewById(R.id.et_description)).setText("标题党");
        tap(other.findViewById(R.id.tv_submit));
        assertTrue(other.isFinishing());
        JSONObject second = (JSONObject) stub.held("reports").get(1);
        assertEquals(5, second.getIntValue("reason_id"));
        assertEquals("标题党", second.getJSONObject("reason").getString("text:"));

        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 108));
        tap(sheetItem(a, 4));
        // The reason tagged 4 opens a form that shows the reason's name and asks for a source URL,
        // a text and an image.
        PostReportActivity form = next(a, PostReportActivity.class);
        assertEquals("侵犯权益", ((TextView) form.findViewById(R.id.id_report_the_reason)).getText().toString());
        ((EditText) form.findViewById(R.id.et_original_content)).setText("https://example.com/original");
        ((EditText) form.findViewById(R.id.et_description)).setText("未经授权转载");
        // With URL and text filled, submit is still not selected; it becomes selected only after a
        // proof image is picked.
        assertFalse(form.findViewById(R.id.tv_submit).isSelected());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.iv_img_add));
        pickProof(form);
        assertTrue(form.findViewById(R.id.tv_submit).isSelected());
        tap(form.findViewById(R.id.tv_submit));
        settle(3000);
        assertTrue(form.isFinishing());
        JSONObject third = (JSONObject) stub.held("reports").get(2);
        assertEquals(4, third.getIntValue("reason_id"));
        assertEquals("https://example.com/original", third.getJSONObject("reason").getString("url"));
        // The third report carries the source URL and exactly one uploaded image.
        assertEquals(1, third.getJSONObject("reason").getJSONArray("imgs").size());
    }

    /** The members who shared the same link, first sharer first. */
    @Test
    public void whoSharedThePost() {
        PostDetailNewsActivity a = detail(1);
        // The post count shows 2, and the sharer list puts the first sharer in the first row.
        assertTrue(texts(holder(a, R.id.ll_post_num)).contains("2"));
        tap(holder(a, R.id.ll_post_user));
        ShareCreateMemberActivity sharers = next(a, ShareCreateMemberActivity.class);
        RecyclerView list = find(sharers.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(texts(list.getChildAt(0)).contains("科技前沿"));
        assertTrue(texts(list.getChildAt(1)).contains("阿明"));
    }

    /** Follow the author from the article header. */
    @Test
    public void followAuthor() {
        stub.login(13800000003L);
        PostDetailNewsActivity a = detail(1);
        // The header's follow button, reached through holder because the top bar repeats the id.
        TextView follow = (TextView) holder(a, R.id.tv_follow);
        assertEquals(a.getString(R.string.follow), follow.getText().toString());
        tap(follow);
        assertEquals(a.getString(R.string.has_been_concerned), follow.getText().toString());
        // Following turns the button's text to followed and the author's is_followed on the server
        // to true.
        assertTrue(first(new PostApi().postGet(1)).member.is_followed);
    }

    /** An html article; "查看原文" under it opens the copyright source page. */
    @Test
    public void originalSourcePage() {
        PostDetailNewsActivity a = detail(1);
        // An HTML article is loaded as its own HTML, starting with its h2 heading, not wrapped in
        // the template.
        assertTrue(shadowOf(web(a)).getLastLoadDataWithBaseURL().data.startsWith("<h2>大模型如何改变软件开发</h2>"));
        TextView source = (TextView) holder(a, R.id.tv_reprint_dDescription);
        assertTrue(source.getText().toString().contains("本文来自公众号「科技前沿」"));
        Spanned text = (Spanned) source.getText();
        // The first ClickableSpan in the source line is called directly, because Robolectric does
        // not route taps to spans; it opens the source page in WebActivity.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(source);
        assertEquals("https://mp.weixin.qq.com/s/tech-frontier-001", nextOf(a, WebActivity.class).getStringExtra("url"));
    }

    /** From a reply line under a comment, open the whole thread and reply to one of its replies. */
    @Test
    public void commentThreadAndReplyInside() {
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(1);
        // ll_ori_comment holds the reply lines shown under a comment; tapping the first opens the
        // whole thread.
        ViewGroup lines = (ViewGroup) row(comments(a), "讲得很清楚，收藏了").findViewById(R.id.ll_ori_comment);
        tap(lines.getChildAt(0));
        CommentDetailActivity thread = next(a, CommentDetailActivity.class);
        RecyclerView list = find(thread.findViewById(R.id.refreshlayout), RecyclerView.class);
        String shown = texts(list);
        assertTrue(shown, shown.contains("讲得很清楚，收藏了") && shown.contains("同意，尤其是第二部分"));
        // In the thread's adapter, index 3 holds a seeded sub-reply.
        assertEquals("第二部分确实精彩", ((CommentAdapter) list.getAdapter()).getData().get(3).text);

        // Tapping a reply in the thread makes it the reply target, so the sent text goes to that
        // reply's author.
        tap(row(list, "同意，尤其是第二部分"));
        ((EditText) thread.findViewById(R.id.et_comment)).setText("谢谢支持");
        tap(thread.findViewById(R.id.tv_send));
        assertTrue(stub.toasts.contains(a.getString(R.string.successfully_released)));
        // Index 2 of post 1's sub-replies is the new one, with the tapped reply's author as its
        // parent.
        CommentJson sent = first(new ReplyApi().listSubByTime(1, null)).list.get(2);
        assertEquals("谢谢支持", sent.text);
        assertEquals("林溪", sent.parent_member.nick);
        assertTrue(texts(list).contains("谢谢支持"));
    }

    static int replyVote(long pid, String text) {
        // Comments of the post are scanned newest first, and the vote of the first one with
        // exactly this text is returned; no match fails with the text.
        for (CommentJson c : first(new ReplyApi().listByTime(pid, null)).list) {
            if (c.text.equals(text)) {
                return c.updown_type;
            }
        }
        throw new AssertionError(text);
    }

    /** Like a comment, see its voters and cancel; dislike it and cancel the dislike. */
    @Test
    public void likeDislikeCommentAndCancel() {
        stub.login(13800000003L);
        PostDetailNewsActivity a = detail(1);
        View comment = row(comments(a), "讲得很清楚，收藏了");
        // Liking sets the viewer's vote to 1, and the like count shows 2.
        tap(comment.findViewById(R.id.iv_like));
        assertEquals(1, replyVote(1, "讲得很清楚，收藏了"));
        assertEquals("2", ((TextView) comment.findViewById(R.id.tv_like)).getText().toString());
        // A second tap while liked opens the voter list, which shows the new liker among the
        // others; its right button cancels the like.
        tap(comment.findViewById(R.id.iv_like));
        UpdownCommentMemberActivity voters = next(a, UpdownCommentMemberActivity.class);
        String names = texts(voters);
        assertTrue(names, names.contains("阿明") && names.contains("林溪"));
        tap(voters.findViewById(R.id.tv_right));
        assertEquals(0, replyVote(1, "讲得很清楚，收藏了"));

        // Disliking sets the vote to -1; a second tap opens the voter list, whose right button
        // reads cancel-dislike.
        tap(comment.findViewById(R.id.iv_dislike));
        assertEquals(-1, replyVote(1, "讲得很清楚，收藏了"));
        tap(comment.findViewById(R.id.iv_dislike));
        voters = next(a, UpdownCommentMemberActivity.class);
        assertEquals(a.getString(R.string.cancel_down), ((TextView) voters.findViewById(R.id.tv_right)).getText().toString());
        tap(voters.findViewById(R.id.tv_right));
        assertEquals(0, replyVote(1, "讲得很清楚，收藏了"));
        // After both cancels the vote is 0 and the like count is back to 1.
        assertEquals("1", ((TextView) comment.findViewById(R.id.tv_like)).getText().toString());
    }

    /** Copy a comment, delete my own, report someone else's from the thread screen. */
    @Test
    public void copyDeleteReportComment() throws Exception {
        splash();
        stub.login(13800000003L);
        // Member 3's own comment is created through the API before the screen opens, so it appears
        // in the list.
        first(new ReplyApi().createReply(1, "我的一条评论", -1));
        PostDetailNewsActivity a = detail(1);
        // A long press opens the comment's sheet; its item tagged 106 copies the comment's text.
        row(comments(a), "讲得很清楚，收藏了").performLongClick();
        tap(sheetItem(a, 106));
        assertEquals("讲得很清楚，收藏了", clipboard());
        row(comments(a), "我的一条评论").performLongClick();
        // On one's own comment the item tagged 109 deletes after the confirm dialog, and the row
        // leaves the list.
        tap(sheetItem(a, 109));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertTrue(stub.toasts.contains(a.getString(R.string.delete_success)));
        assertFalse(texts(comments(a)).contains("我的一条评论"));
        // With it gone, the seeded comment is again the newest one on post 1.
        assertEquals("讲得很清楚，收藏了", first(new ReplyApi().listByTime(1, null)).list.get(0).text);

        tap(((ViewGroup) row(comments(a), "讲得很清楚，收藏了").findViewById(R.id.ll_ori_comment)).getChildAt(0));
        CommentDetailActivity thread = next(a, CommentDetailActivity.class);
        // In the thread screen the right icon opens the sheet, where the item tagged 108 lists the
        // report reasons.
        tap(thread.findViewById(R.id.iv_right));
        tap(sheetItem(thread, 108));
        assertTrue(texts(thread.findViewById(R.id.bottom_sheet)).contains("人身攻击"));
        tap(sheetItem(thread, 2));
        assertTrue(stub.toasts.contains(a.getString(R.string.report_success)));
        JSONObject report = (JSONObject) stub.held("reports").get(0);
        // The report held by the server names type reply, id 1 and reason 2.
        assertEquals("reply", report.getString("type"));
        assertEquals(1L, report.getLongValue("id"));
        assertEquals(2, report.getIntValue("reason_id"));
    }
}

/*
 * Drives the app's start screens, deep links and the tabs of the home feed as a user would, under
 * Robolectric and against the test server. Each test gets a fresh server, reset singletons and an
 * empty toast list from StubServerRule. Screens are built with Robolectric, time is moved with
 * settle, and screens that a screen starts are read from its shadow and then built from that
 * Intent, which is how one screen leads to the next. Feed content is prepared through the app's
 * own Api classes, often under another account by way of newPost. The helpers at the end find
 * tabs, rows and shown texts and tap with a pause before each tap.
 */
package vip.mark.read.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.settle;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.cfg.ReportJson;
import vip.mark.read.json.cfg.VersionJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.JumpActivity;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.SplashActivity;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.base.BaseSmartPreloadingRefreshLayout;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.create.CreateTopicTwoActivity;
import vip.mark.read.ui.create.PostCreateLinkActivity;
import vip.mark.read.ui.home.FindFragment;
import vip.mark.read.ui.home.FollowPostFragment;
import vip.mark.read.ui.home.FollowTimeMemberActivity;
import vip.mark.read.ui.home.HomeFragment;
import vip.mark.read.ui.home.RecommendFragment;
import vip.mark.read.ui.home.TopicHomeFragment;
import vip.mark.read.ui.home.TopicTimeProfileListActivity;
import vip.mark.read.ui.home.adaptet.RecommendUserAdapter;
import vip.mark.read.ui.home.adaptet.TopicHomeAdapter;
import vip.mark.read.ui.my.FeedBackActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.search.SearchActivity;
import vip.mark.read.ui.topic.FollowTopicListActivity;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.stubserver.StubServer;

/** The start and home-feed jobs, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Before each test the rule restarts the server, points the app at it and collects toasts;
     * after it, it stops the server.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    // ------------------------------------------------------------------ start

    @Test
    public void coldStartPlaysSplashOncePer20HoursThenMain() {
        // Clearing the cached template makes the splash load and prepare it again, so the test
        // sees this run's result.
        AppController.getInstance().resHtml = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String template = AppController.getInstance().resHtml;
        // The template must be HTML, with both font placeholders already replaced.
        assertTrue(template.contains("<html") && !template.contains("<text-font>") && !template.contains("<title-font>"));
        // Two steps of 1.5 s: nothing has started at 1.5 s while the animation plays, and main has
        // started by 3 s.
        settle(1500);
        assertNull("the animation still plays", shadowOf(splash).getNextStartedActivity());
        settle(1500);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        long played = AppInstances.getCommonPreference().getLong("splash_start_animation_time", 0);
        // The play time is stored when the animation runs, so it is within a minute of now.
        assertTrue(System.currentTimeMillis() - played < 60000);

        // within 20 hours: the quick path, no animation, the stored time stays
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 400 ms is enough on the quick path, which skips the animation.
        settle(400);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // The quick path leaves the stored time alone, so the 20-hour window still counts from the
        // first play.
        assertEquals(played, AppInstances.getCommonPreference().getLong("splash_start_animation_time", 0));

        // main is built from the Intent the splash made, so any extras it set reach MainActivity.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        settle(3000);
        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("main_home");
        assertTrue(homeFragment.isVisible());
        // The home pager opens on index 1.
        assertEquals(1, pager(home).getCurrentItem());
        // The title is a post the server seeds, so the home feed loaded from the server.
        assertTrue(texts(home.getWindow().getDecorView()).contains("大模型如何改变软件开发"));
        // A guest start must raise no toast at all, such as a login-expired message.
        assertTrue("a guest is not told to log in again: " + stub.toasts, stub.toasts.isEmpty());
    }

    @Test
    public void bootConfigIsStoredWhereItsReadersReadIt() {
        // The splash fetches the boot config; one second lets the answer land and be stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        settle(1000);
        SharedPreferences prefs = AppInstances.getCommonPreference();
        // Each key holds a JSON list or object, parsed with the same bean types; the indexes pick
        // entries of the server's seeded lists.
        assertEquals("广告营销", JSON.parseArray(prefs.getString("key_post_report", null), ReportJson.class).get(2).text);
        assertEquals("人身攻击", JSON.parseArray(prefs.getString("key_comment_report", null), ReportJson.class).get(1).text);
        assertEquals("冒充他人", JSON.parseArray(prefs.getString("key_user_report", null), ReportJson.class).get(0).text);
        assertEquals("1.1.6", JSON.parseObject(prefs.getString("key_update_data", null), VersionJson.class).new_version);
        FeedBackActivity feedBack = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The feedback screen reads its contact text from the stored config.
        assertEquals("readapp_helper", ((TextView) feedBack.findViewById(R.id.tv_wx_num)).getText().toString());
    }

    @Test
    public void sharedUrlOpensLinkPostCreationAndPlainTextGoesOnToMain() {
        // Logged in, since a guest's shared link leads to login instead
        // (guestTapsThatNeedAnAccountOpenLogin).
        stub.login(13800000001L);
        // a page of the stand-in server; the splash takes only links that name a .com, .net, .cn, .me, .tw or .fr
        String url = stub.server.baseUrl() + "/share/post/1?from=weixin.com";
        // The link is put inside other words, so the splash has to cut it out of the shared text.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, share("好文 " + url + " 推荐")).setup().get();
        settle(300);
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // MainActivity itself starts link-post creation from the extras it was given.
        Intent create = shadowOf(home).getNextStartedActivity();
        assertEquals(PostCreateLinkActivity.class.getName(), create.getComponent().getClassName());
        PostCreateLinkActivity post = Robolectric.buildActivity(PostCreateLinkActivity.class, create).setup().get();
        // The extra holds just the link, without the words around it.
        assertEquals(url, create.getStringExtra(PostCreateLinkActivity.INTENT_URL));
        assertEquals(View.VISIBLE, post.findViewById(R.id.fl_link).getVisibility());

        // Text without a link must still move on to main, with no URL extra.
        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class, share("没有链接的一段话")).setup().get();
        // Three seconds covers either path out of the splash.
        settle(3000);
        Intent next = shadowOf(plain).getNextStartedActivity();
        assertNotNull("the splash must not stay", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra(MainActivity.INTENT_URL));
        assertTrue(plain.isFinishing());
    }

    @Test
    public void youdianLinkOpensThePost() {
        // Deep link in the app's own scheme naming a type and an id.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("youdian://open?type=post&id=3"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, view).setup().get();
        settle(300);
        MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(PostDetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        // Post 3 on the test server is by the author named here.
        assertPostOpens(detail, "小雨");
    }

    @Test
    public void postLinkThroughJumpActivityOpensThePost() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.readapp.example/post?type=post&id=5"));
        // Marks the app as in the background, which makes JumpActivity start main as well.
        AppController.getInstance().isForeground = false;
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).setup().get();
        // JumpActivity only routes: it finishes in onCreate after starting the screens.
        assertTrue(jump.isFinishing());
        // in the background it stacks the main screen under the post
        Intent detail = shadowOf(jump).getNextStartedActivity();
        Intent under = shadowOf(jump).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        // The post id travels as a long extra parsed from the link's id parameter.
        assertEquals(5L, detail.getLongExtra(PostDetailNewsActivity.INTENT_POST_ID, -1));
        assertPostOpens(detail, "林溪");
    }

    /** The detail screen loads the post: its author's name shows. */
    private void assertPostOpens(Intent detail, String author) {
        // The detail screen is built from the Intent under test, so its extras decide which post
        // loads.
        PostDetailNewsActivity post = Robolectric.buildActivity(PostDetailNewsActivity.class, detail).setup().get();
        settle(3000);
        assertEquals(author, ((TextView) post.findViewById(R.id.tv_name)).getText().toString());
        // A failed load would toast, so no toast means the post loaded cleanly.
        assertTrue(stub.toasts.toString(), stub.toasts.isEmpty());
    }

    // ------------------------------------------------------------------ home feeds

    @Test
    public void recommendFeedRefreshesLoadsMoreAndRestoresItsCache() {
        // Six extra posts by account 13800000002 on top of the seeded ones; with them the first
        // page holds 10 and a load-more adds one more.
        for (int i = 0; i < 6; i++) {
            newPost(13800000002L, "https://sspai.com/post/rec-" + i, "推荐文章" + i);
        }
        MainActivity home = main();
        RecommendFragment rec = tab(home, RecommendFragment.class);
        PostOldAdapter adapter = (PostOldAdapter) rec.refreshLayout.recyclerView.getAdapter();
        // One header row sits above the posts in the adapter.
        assertEquals(1, adapter.getHeadViewCount());
        assertEquals(10, adapter.getData().size());
        assertEquals("已为你推荐10条好文章", rec.tv_tips.getText().toString());

        // Scrolling to the last row triggers the list's load-more.
        rec.refreshLayout.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        settle(2000);
        assertEquals(11, adapter.getData().size());

        // A new post followed by a refresh shows it first, and the tip counts the one new post.
        newPost(13800000002L, "https://sspai.com/post/rec-new", "刚发的新文章");
        rec.refreshLayout.refreshLayout.autoRefresh();
        settle(2000);
        assertEquals("刚发的新文章", adapter.getData().get(0).title);
        assertEquals("已为你推荐1条好文章", rec.tv_tips.getText().toString());
        // Lets the delayed work after the refresh run before a second main screen is built.
        settle(3000);

        // the next start shows the cached list without asking the server
        newPost(13800000002L, "https://sspai.com/post/rec-later", "稍后的文章");
        // A second main screen after the refresh.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        settle(3000);
        RecommendFragment cached = tab(again.get(), RecommendFragment.class);
        PostOldAdapter cachedAdapter = (PostOldAdapter) cached.refreshLayout.recyclerView.getAdapter();
        // The cached list has the 11 loaded posts plus the one from the refresh, and the later
        // post is missing, so no request was made.
        assertEquals(12, cachedAdapter.getData().size());
        assertEquals("刚发的新文章", cachedAdapter.getData().get(0).title);

        // four hours later, coming back refreshes by itself
        AppInstances.getCommonPreference().edit().putLong("key_rec_refresh_last_time", System.currentTimeMillis() - 5 * 3600 * 1000L).apply();
        // Resuming is when the tab checks the time since its last refresh.
        again.pause().resume();
        settle(2000);
        assertEquals("稍后的文章", cachedAdapter.getData().get(0).title);
    }

    @Test
    public void refreshIconAndHomeTabReTapRefreshTheCurrentTab() {
        MainActivity home = main();
        RecommendFragment rec = tab(home, RecommendFragment.class);
        PostOldAdapter adapter = (PostOldAdapter) rec.refreshLayout.recyclerView.getAdapter();
        newPost(13800000002L, "https://sspai.com/post/refresh-1", "刷新出来的文章");
        // The refresh icon on the main screen refreshes the current tab, here the recommend tab.
        home.findViewById(R.id.iv_refresh).performClick();
        settle(2000);
        assertEquals("刷新出来的文章", adapter.getData().get(0).title);

        // Eight more posts make the list long enough to scroll 3000 px down.
        for (int i = 0; i < 8; i++) {
            newPost(13800000002L, "https://sspai.com/post/refresh-more-" + i, "更多文章" + i);
        }
        rec.refreshLayout.refreshLayout.autoRefresh();
        settle(2000);
        rec.refreshLayout.recyclerView.scrollBy(0, 3000);
        settle(500);
        ImageView tabIcon = (ImageView) home.findViewById(R.id.iv_tab_home);
        // Far down the list the home tab icon switches to its refresh drawable;
        // getCreatedFromResId tells which resource made it.
        assertEquals(R.drawable.selector_tab_home_refresh, shadowOf(tabIcon.getDrawable()).getCreatedFromResId());
        newPost(13800000002L, "https://sspai.com/post/refresh-2", "再刷新的文章");
        // Tapping the home tab in that state refreshes and puts the normal icon back.
        home.findViewById(R.id.ll_tab_home).performClick();
        settle(2000);
        assertEquals("再刷新的文章", adapter.getData().get(0).title);
        assertEquals(R.drawable.selector_tab_home, shadowOf(tabIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void followFeedShowsFollowedPeoplesPostsAndPages() {
        // Ten posts by account 13800000002, written while no one is logged in, so newPost leaves
        // the session logged out and the login below starts it.
        for (int i = 0; i < 10; i++) {
            newPost(13800000002L, "https://www.zhihu.com/question/follow-" + i, "小雨的文章" + i);
        }
        stub.login(13800000001L);
        MainActivity home = main();
        // Tabs are chosen by tapping their title text inside the indicator.
        click(home.findViewById(R.id.indicator), "关注");
        settle(2000);
        FollowPostFragment follow = tab(home, FollowPostFragment.class);
        PostOldAdapter adapter = (PostOldAdapter) follow.refreshLayout.recyclerView.getAdapter();
        assertEquals(10, adapter.getData().size());
        // The follow feed lists newest first, so the last of the ten comes first.
        assertEquals("小雨的文章9", adapter.getData().get(0).title);
        // The first laid-out child is the header strip with the followed accounts' names.
        String header = texts(follow.refreshLayout.recyclerView.getChildAt(0));
        assertTrue(header, header.contains("小雨") && header.contains("科技前沿"));

        follow.refreshLayout.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        settle(2000);
        // Load-more adds the two older posts and then the adapter reports no more data.
        assertEquals(12, adapter.getData().size());
        assertEquals("大模型如何改变软件开发", adapter.getData().get(11).title);
        assertTrue(adapter.isNoMoreData());

        follow.refreshLayout.refreshLayout.autoRefresh();
        settle(1000);
        // A refresh with nothing new shows this tip in the visible tips bar.
        assertEquals("暂无文章更新", follow.tv_tips.getText().toString());
        assertEquals(View.VISIBLE, follow.ll_tips.getVisibility());
    }

    @Test
    public void pullingTheFollowStripOpensAllFollowedAccounts() {
        stub.login(13800000001L);
        // Follows 21 more accounts through the Api, for 23 followed in all with the seeded ones: a
        // full page of 20 and three more.
        for (int i = 0; i < 21; i++) {
            first(new UserApi().userFollowMix(0, false, "公众号" + i, 1, "gh_all_" + i));
        }
        MainActivity home = main();
        click(home.findViewById(R.id.indicator), "关注");
        settle(2000);
        FollowPostFragment follow = tab(home, FollowPostFragment.class);
        HorizontalScrollView strip = (HorizontalScrollView) follow.refreshLayout.recyclerView.findViewById(R.id.hs_follow);
        // The strip is first scrolled as far right as it goes, so the drag below pulls past its
        // end.
        strip.scrollTo(100000, 0);
        settle(200);
        long t = SystemClock.uptimeMillis();
        // All events share one time, and the drag moves left from x 300 to 100 in steps of 20.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        for (int x = 280; x >= 100; x -= 20) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 10, 0));
        // Pulling past the end starts the screen of all followed accounts.
        Intent all = shadowOf(home).getNextStartedActivity();
        assertEquals(FollowTimeMemberActivity.class.getName(), all.getComponent().getClassName());

        FollowTimeMemberActivity list = Robolectric.buildActivity(FollowTimeMemberActivity.class, all).setup().get();
        settle(2000);
        // First page 20, after load-more 23, then no more data.
        assertEquals(20, list.adapter.getData().size());
        list.refreshLayout.recyclerView.scrollToPosition(list.adapter.getItemCount() - 1);
        settle(2000);
        assertEquals(23, list.adapter.getData().size());
        assertTrue(list.adapter.isNoMoreData());
    }

    @Test
    public void emptyFollowFeedRecommendsAccountsThenShowsTheirPosts() {
        // This account follows no one, so the follow tab shows recommended accounts instead of
        // posts.
        stub.login(13800000009L);
        MainActivity home = main();
        click(home.findViewById(R.id.indicator), "关注");
        settle(2000);
        FollowPostFragment follow = tab(home, FollowPostFragment.class);
        RecyclerView list = follow.refreshLayout.recyclerView;
        assertTrue(list.getAdapter() instanceof RecommendUserAdapter);
        // Following a recommended account toasts that a pull-down refresh will show its posts.
        click(row(list, "阿明").findViewById(R.id.tv_follow));
        settle(1000);
        assertTrue(stub.toasts.contains(home.getString(R.string.attention_pull_down_and_refresh)));

        // The refresh row sits at the end of the list, and row() only sees laid-out children, so
        // the list is scrolled there first.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle(500);
        click(row(list, "换一批").findViewById(R.id.ll_follow_refresh));
        settle(2000);
        // Once the account is followed, the tab swaps its adapter for the post adapter.
        assertTrue(list.getAdapter() instanceof PostOldAdapter);
        assertEquals("效率工具清单", ((PostOldAdapter) list.getAdapter()).getData().get(0).title);
    }

    /** With recommended accounts switched off, the followed accounts' list ends with the row that turns them on. */
    @Test
    public void switchRowTurnsRecommendedAccountsBackOn() {
        stub.login(13800000009L);
        // Switches recommended accounts off on the server and stores the profile, so the app reads
        // the switch as off.
        first(new UserApi().setRecMemberSwitch(0));
        AccountManager.getInstance().saveToPreference(first(new UserApi().userProfile()));
        FollowTimeMemberActivity list = Robolectric.buildActivity(FollowTimeMemberActivity.class).setup().get();
        settle(2000);
        // With the switch off, the followed-accounts list ends with the refresh row; tapping it
        // turns the switch on.
        click(row(list.refreshLayout.recyclerView, "换一批").findViewById(R.id.ll_follow_refresh));
        settle(2000);
        assertTrue(first(new UserApi().userProfile()).is_rec_member_on);
        // The row was the only item for this account, so the list becomes empty.
        assertTrue("the row is gone", list.adapter.getData().isEmpty());

        MainActivity home = main();
        click(home.findViewById(R.id.indicator), "关注");
        settle(2000);
        // row() throws if the account is missing, so this checks recommendations show again in the
        // follow tab.
        row(tab(home, FollowPostFragment.class).refreshLayout.recyclerView, "阿明");
    }

    @Test
    public void findFeedListsAuthorsNotYetFollowed() {
        // Account 13800000001 follows the author named 小雨, so only authors it does not follow
        // appear.
        stub.login(13800000001L);
        MainActivity home = main();
        click(home.findViewById(R.id.indicator), "发现");
        settle(1000);
        FindFragment find = tab(home, FindFragment.class);
        String shown = texts(find.getView());
        assertTrue(shown, shown.contains("林溪") && shown.contains("周末城市漫步路线") && shown.contains("读书笔记"));
        assertFalse(shown.contains("小雨"));
        // The list fits on one page.
        assertTrue(((HeaderOldAdapter<?>) find.refreshLayout.recyclerView.getAdapter()).isNoMoreData());

        // A follow through userFollowMix with id 3, after which a refresh drops 林溪 from the list.
        first(new UserApi().userFollowMix(3, false, null, 0, null));
        find.refreshLayout.refreshLayout.autoRefresh();
        settle(2000);
        assertFalse(texts(find.getView()).contains("林溪"));
    }

    @Test
    public void topicSquareMoreOpensMyHotAndRisingLists() {
        stub.login(13800000001L);
        // One post tagged with seven topic titles creates topics, so each section of the square
        // has content and a more link.
        JSONObject post = new JSONObject();
        post.put("link", "https://sspai.com/post/topics");
        post.put("topic_titles", Arrays.asList("话题一", "话题二", "话题三", "话题四", "话题五", "话题六", "话题七"));
        first(new PostApi().createFromLink(post));
        MainActivity home = main();
        click(home.findViewById(R.id.indicator), "话题");
        settle(1000);
        TopicHomeFragment square = tab(home, TopicHomeFragment.class);
        RecyclerView list = square.refreshLayout.recyclerView;
        String[] titles = {home.getString(R.string.my_save_topic), home.getString(R.string.hot_recommend), home.getString(R.string.rise)};
        // The expected lists come straight from the Api, one per section in moreType order 1 to 3.
        BaseDataJson<?>[] expected = {first(new TopicApi().listTopicActivity(0, null, 0)),
                first(new TopicApi().getTopicList(null)), first(new TopicApi().getTopicHotList(null))};
        // For each section, scroll to the row whose moreType matches so its header is laid out,
        // then tap its more link.
        for (int type = 1; type <= 3; type++) {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                if (((TopicHomeAdapter) list.getAdapter()).getData().size() > i
                        && ((TopicHomeAdapter) list.getAdapter()).getData().get(i).moreType == type) {
                    list.scrollToPosition(i);
                }
            }
            settle(300);
            click(row(list, titles[type - 1]).findViewById(R.id.tv_more));
            Intent more = shadowOf(home).getNextStartedActivity();
            TopicTimeProfileListActivity screen = Robolectric.buildActivity(TopicTimeProfileListActivity.class, more).setup().get();
            settle(1500);
            // The list screen's title and its first page must match the section and the Api
            // answer.
            assertEquals(titles[type - 1], screen.titleView.mTitleTextView.getText().toString());
            assertEquals(expected[type - 1].list.size(), screen.adapter.getData().size());
            assertEquals(((TopicJson) expected[type - 1].list.get(0)).id, screen.adapter.getData().get(0).id);
            settle(600);
        }
    }

    @Test
    public void topicRowSubscribesAndCancels() {
        stub.login(13800000003L);
        // The topic list of member 1, passed as the mid extra.
        Activity topics = Robolectric.buildActivity(FollowTopicListActivity.class,
                new Intent().putExtra("mid", 1L)).setup().get();
        settle(1500);
        RecyclerView list = ((BaseSmartPreloadingRefreshLayout) topics.findViewById(R.id.refreshlayout)).recyclerView;
        // The first topic of that list starts unsubscribed for account 13800000003.
        TopicJson topic = first(new TopicApi().listTopic(null, 1)).list.get(0);
        assertFalse(topic.is_subed);
        TextView sub = (TextView) row(list, topic.title).findViewById(R.id.tv_follow);
        click(sub);
        settle(1000);
        // Subscription is checked on the server, and the button text changes with it.
        assertTrue(first(new TopicApi().topicInfo(topic.id)).is_subed);
        assertEquals(topics.getString(R.string.has_been_concerned), sub.getText().toString());
        settle(600);
        click(sub);
        settle(1000);
        // A second tap cancels it on the server.
        assertFalse(first(new TopicApi().topicInfo(topic.id)).is_subed);
    }

    @Test
    public void publishMenuOpensPostTopicAndSubscriptionCreation() {
        stub.login(13800000001L);
        MainActivity home = main();
        int[] items = {R.id.tv_publish_link, R.id.tv_create_topic, R.id.tv_create_subscription};
        Class<?>[] opens = {PostCreateLinkActivity.class, CreateTopicTwoActivity.class, SearchActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The tab tap opens the publish menu, a fragment tagged publish.
            home.findViewById(R.id.fl_tab_create).performClick();
            settle(500);
            Fragment menu = home.getSupportFragmentManager().findFragmentByTag("publish");
            assertTrue(menu.isAdded());
            menu.getView().findViewById(items[i]).performClick();
            settle(600);
            // Each item starts its own screen: link post, topic creation or search.
            assertEquals(opens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // After the three menu items the pager's current item reads 0.
        assertEquals(0, pager(home).getCurrentItem());
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void guestTapsThatNeedAnAccountOpenLogin() {
        // A guest sharing a link: main opens login instead of post creation.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                share("https://www.jianshu.com/p/city-walk")).setup().get();
        settle(300);
        MainActivity shared = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(shared).getNextStartedActivity().getComponent().getClassName());

        MainActivity home = main();
        int[] items = {R.id.tv_publish_link, R.id.tv_create_topic, R.id.tv_create_subscription};
        for (int item : items) {
            // Every publish menu item opens login for a guest.
            click(home.findViewById(R.id.fl_tab_create));
            settle(500);
            home.getSupportFragmentManager().findFragmentByTag("publish").getView().findViewById(item).performClick();
            settle(600);
            assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // a guest's follow tab recommends accounts; following one asks to log in
        click(home.findViewById(R.id.indicator), "关注");
        settle(1000);
        RecyclerView list = tab(home, FollowPostFragment.class).refreshLayout.recyclerView;
        click(row(list, "科技前沿").findViewById(R.id.tv_follow));
        // Following a recommended account as a guest opens login without any toast.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(stub.toasts.toString(), stub.toasts.isEmpty());
    }

    @Test
    public void deepLinksRouteByTypeAndAppState() {
        // Each row: the link, the screen it must open and the extra that carries its id.
        String[][] links = {{"youdian://open?type=member&id=2", MemberDetailActivity.class.getName(), MemberDetailActivity.INTENT_MEMBER_ID},
                {"youdian://open?type=topic&id=1", TopicDetailActivity.class.getName(), TopicDetailActivity.INTENT_TOPIC_ID}};
        for (String[] link : links) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link[0]))).setup().get();
            settle(300);
            MainActivity home = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(link[1], opened.getComponent().getClassName());
            // The id is read as a long and must be positive.
            assertTrue(opened.getLongExtra(link[2], 0) > 0);
        }

        // with the app in front, a post link opens just the post; a link that is no post opens the main screen
        AppController.getInstance().isForeground = true;
        // Post 999 is unknown to the server, which is used further down.
        JumpActivity front = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.readapp.example/post?type=post&id=999"))).setup().get();
        Intent detail = shadowOf(front).getNextStartedActivity();
        // In the foreground only the detail screen starts, with nothing under it.
        assertNull(shadowOf(front).getNextStartedActivity());
        AppController.getInstance().isForeground = false;
        JumpActivity other = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.readapp.example/?type=event&id=1"))).setup().get();
        // An unknown type opens the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        JumpActivity noId = Robolectric.buildActivity(JumpActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://share.readapp.example/post?type=post"))).setup().get();
        // A post link with no id starts nothing here and just finishes.
        assertTrue(noId.isFinishing());

        // a post that is gone: the detail screen says so
        Robolectric.buildActivity(PostDetailNewsActivity.class, detail).setup();
        settle(2000);
        // The detail for the missing post toasts that it does not exist.
        assertTrue(stub.toasts.toString(), stub.toasts.contains("帖子不存在或已被删除"));
    }

    @Test
    public void feedsShowTheErrorWhenTheServerIsDownAndRecoverOnRetry() {
        stub.login(13800000001L);
        // The port is kept so a new server can come up on the address the app has stored.
        int port = stub.server.port();
        stub.server.stop();
        MainActivity home = main();
        RecommendFragment rec = tab(home, RecommendFragment.class);
        // With the server down the recommend tab shows its error view and a network toast.
        assertEquals(View.VISIBLE, rec.empty_view.findViewById(R.id.ll_error).getVisibility());
        assertTrue(stub.toasts.contains(home.getString(R.string.network_connection_failed)));
        click(home.findViewById(R.id.indicator), "关注");
        settle(1000);
        assertEquals(View.VISIBLE, tab(home, FollowPostFragment.class).empty_view.findViewById(R.id.ll_error).getVisibility());

        // Restarting on the same port lets the app reach the new server without a new setting.
        StubServer again = StubServer.start(port);
        try {
            click(home.findViewById(R.id.indicator), "推荐");
            click(rec.empty_view.findViewById(R.id.tv_refresh));
            settle(2000);
            assertEquals(View.GONE, rec.empty_view.getVisibility());
            // The restarted server serves its seeded posts: five on the first page.
            assertEquals(5, ((PostOldAdapter) rec.refreshLayout.recyclerView.getAdapter()).getData().size());
        } finally {
            // The rule stops only the server it started, so the second one is stopped here.
            again.stop();
        }
    }

    @Test
    public void nothingNewIsSaidAndTheHomeTabRefreshesOnlyInRefreshState() {
        MainActivity home = main();
        RecommendFragment rec = tab(home, RecommendFragment.class);
        PostOldAdapter adapter = (PostOldAdapter) rec.refreshLayout.recyclerView.getAdapter();
        // Waits for the first load's tip to go before refreshing.
        settle(2500);
        rec.refreshLayout.refreshLayout.autoRefresh();
        settle(1000);
        // A refresh with nothing new shows this tip, and 2.5 s later the bar is gone.
        assertEquals("暂无更多推荐", rec.tv_tips.getText().toString());
        assertEquals(View.VISIBLE, rec.ll_tips.getVisibility());
        settle(2500);
        assertEquals(View.GONE, rec.ll_tips.getVisibility());

        // A new post that no refresh has fetched yet.
        newPost(13800000002L, "https://sspai.com/post/not-yet", "还没刷出来的文章");
        click(home.findViewById(R.id.fl_tab_me));
        // Coming back to the home tab from another tab only shows it and does not refresh.
        click(home.findViewById(R.id.ll_tab_home));
        settle(1000);
        assertTrue(tab(home, RecommendFragment.class).isVisible());
        // A second tap while the icon is in its normal state must not refresh either, so the new
        // post stays out.
        click(home.findViewById(R.id.ll_tab_home));
        settle(1000);
        assertFalse("还没刷出来的文章".equals(adapter.getData().get(0).title));
    }

    // ------------------------------------------------------------------ helpers

    private MainActivity main() {
        // Three seconds lets the first feed loads finish before the test looks at the tabs.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(3000);
        return home;
    }

    private static ViewPager pager(MainActivity home) {
        return (ViewPager) home.findViewById(R.id.viewpager);
    }

    private static <T extends Fragment> T tab(MainActivity home, Class<T> type) {
        // Tabs are child fragments of the home fragment; a tab that was never created is not found
        // and the helper fails.
        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentByTag("main_home");
        for (Fragment f : homeFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void newPost(long phone, String link, String title) {
        // Remembers who is logged in, posts as the given phone, logs out, then logs back in as
        // before. The phone is rebuilt from the id: id 1 gives 13800000001. A guest has id 0, so
        // the session stays logged out.
        long me = AccountManager.getInstance().getId();
        stub.login(phone);
        JSONObject post = new JSONObject();
        post.put("link", link);
        post.put("title", title);
        first(new PostApi().createFromLink(post));
        AccountManager.getInstance().logout();
        if (me > 0) {
            stub.login(13800000000L + me);
        }
    }

    private static Intent share(String text) {
        // The shape of a plain-text share from another app.
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    /** The shown list row (laid out child of the RecyclerView) holding a text. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** Taps the shown view with this text (or its clickable parent). */
    private static void click(View root, String text) {
        // Climbs to the nearest clickable parent, since the text itself is often not the clickable
        // view.
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static void click(View view) {
        // Lets 600 ms of pending work run first, which also spaces taps apart.
        settle(600);
        view.performClick();
    }

    private static View find(View view, String text) {
        // Whole-text match on shown TextViews only, depth first; the first match wins.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden subtrees are skipped, so the result holds on-screen text only, one TextView per
        // line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

/*
 * Drives the app's people and search screens in Robolectric the way a user would, then checks both
 * what the screens show and what the stub server ends up holding. Screens are built through open,
 * which records each controller in the shared opened list so that closeScreens can tear them down
 * after every test. A tap on a view usually only records the start of the next screen. next then
 * builds that screen from the recorded intent, so the tests walk from one screen to the next with
 * tap, next and the text finders. Server-side effects are read back through the app's own API
 * classes (UserApi, TopicApi, CfgApi) or through stub.held, and post writes state that the app has
 * no screen for.
 */
package vip.mark.read.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.account.UserAccountJson;
import vip.mark.read.manager.PathManager;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.my.WeChatPublicActivity;
import vip.mark.read.ui.my.member.MemberCommentFragment;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.my.member.MemberPostFragment;
import vip.mark.read.ui.create.CreateTopicTwoActivity;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.report.UserReportActivity;
import vip.mark.read.ui.search.HistoryModel;
import vip.mark.read.ui.search.SearchActivity;
import vip.mark.read.ui.search.SearchPostFragment;
import vip.mark.read.ui.search.SearchTopicFragment;
import vip.mark.read.ui.search.SearchUserFragment;
import vip.mark.read.ui.search.TellUsActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.webview.WebActivity;

/**
 * The people and search jobs (profile, follow, followings / fans, share, report, WeChat / Weibo; search posts,
 * users, topics, "tell us", outside accounts), run as a user would against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own rule
     * object; its server's baseUrl is used by post and by the share-link check.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Runs after every test, pass or fail, so no screen outlives the test that opened it.
     */
    @After
    public void closeScreens() {
        closeOpened();
    }

    /** Screens left open would go on hearing the bus in the next test. */
    static void closeOpened() {
        // open inserts each new controller at index 0, so this walks newest first and destroys a
        // child screen before the screen that launched it.
        for (ActivityController<?> c : opened) {
            // Follows Android's own teardown order; destroy on a resumed activity without pause
            // and stop would skip the callbacks that unregister listeners.
            c.pause().stop().destroy();
        }
        // The list is static and outlives the test instance, so without clearing it the next test
        // would destroy these controllers a second time.
        opened.clear();
    }

    /**
     * Shared by every test in the JVM; only open adds to it and only closeOpened empties it.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are laid out and can be found and tapped at once.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Inserting at the front keeps the list in reverse opening order, which closeOpened relies
        // on.
        opened.add(0, c);
        return c.get();
    }

    // ------------------------------------------------------------------ helpers

    /** A tap, spaced from the last one so FastClickUtils and ButterKnife's debouncing let it through. */
    static void tap(View view) {
        // Moves the main looper's clock 600 ms ahead so that two taps in a row are far enough
        // apart in app time for the debouncers. A hidden view fails here instead of silently
        // ignoring the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue("cannot tap a view that is not shown", view.isShown());
        view.performClick();
        // Gives the click's posted work and server round trips time to finish before the caller
        // asserts anything.
        settle(1500);
    }

    static Activity main() {
        // A null intent starts MainActivity the way the launcher would, with no extras.
        Activity host = open(MainActivity.class, null);
        // Consumes whatever MainActivity starts at launch, so that start is not later taken for
        // one caused by a tap.
        shadowOf(host).getNextStartedActivity();
        settle(1000);
        return host;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric records startActivity intents rather than launching them, so the recorded
        // intent for type is used here to build the real screen. That also proves the preceding
        // tap asked for it.
        T activity = open(type, started(type));
        settle(1500);
        return activity;
    }

    static MemberDetailActivity profile(Activity host, long mid) {
        // Only asks the host to start the profile; next turns that recorded start into a running
        // screen.
        MemberDetailActivity.open(host, mid);
        return next(host, MemberDetailActivity.class);
    }

    /**
     * Depth-first walk that joins every shown TextView's text with a trailing '|'. A row showing a
     * name "A" and a button "B" gives "A|B|". A TextView inside a hidden parent reports isShown
     * false, so it is left out.
     */
    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            b.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * Returns the text as currently set, whether or not the view is shown.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only the RecyclerView's attached children are checked, that is the rows laid out on
        // screen. Matching is by substring and the first row that contains the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // The message carries every row's text so a failed lookup shows what the list did show.
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerView);
    }

    static RecyclerView tabList(AppCompatActivity a, Class<? extends Fragment> type) {
        // Returns the list of the first fragment of that type in the activity's top-level fragment
        // manager; the fragment must already have its view created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** A raw call to the stand-in backend, for state the app has no form for. */
    void post(String path, String json) throws Exception {
        // Bypasses the app's API layer and talks to the stub server directly over HTTP.
        HttpURLConnection c = (HttpURLConnection) new URL(stub.server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Sent as UTF-8 so the non-ASCII values in the JSON body reach the server intact.
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // getInputStream throws on an HTTP error status, so a rejected request fails the test here
        // before the ret check.
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The server's answer is also the failure message, so a non-1 ret shows the whole reply.
        assertEquals(answer, 1, JSON.parseObject(answer).getIntValue("ret"));
    }

    /**
     * Linear scan by mid over a followings list fetched from the server.
     */
    static boolean follows(List<MemberJson> list, long mid) {
        for (MemberJson m : list) {
            if (m.mid == mid) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ jobs

    /** A user's profile shows the user, the posts tab and the comments tab. */
    @Test
    public void profileShowsPostsAndComments() {
        stub.login(13800000001L);
        // Checks the profile of mid 2, seen from the signed-in account.
        MemberDetailActivity p = profile(main(), 2);
        assertEquals("小雨", text(p, R.id.tv_name));
        assertEquals("ID:2", text(p, R.id.tv_id));
        assertEquals("1", text(p, R.id.tv_fan_num));
        assertTrue(texts(tabList(p, MemberPostFragment.class)).contains("为什么纸质书依然值得买"));
        String comments = texts(tabList(p, MemberCommentFragment.class));
        assertTrue(comments, comments.contains("讲得很清楚，收藏了") && comments.contains("周末就去走走"));
    }

    /** Follow a user from the profile, then unfollow. */
    @Test
    public void followThenUnfollowFromProfile() {
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 3);
        // The fan count starting at 0 is what lets the later 1 and 0 prove that this follow and
        // unfollow changed it.
        assertEquals("0", text(p, R.id.tv_fan_num));
        tap(p.findViewById(R.id.tv_follow));
        // Checks the server's followings list, not only the button, so a UI-only change would fail
        // here.
        assertTrue(follows(first(new UserApi().userFollows(null)).list, 3));
        assertEquals("1", text(p, R.id.tv_fan_num));
        assertEquals(p.getString(R.string.has_been_concerned), text(p, R.id.tv_edit_information));
        // After following, tv_edit_information shows the has_been_concerned text, and tapping it
        // is expected to undo the follow.
        tap(p.findViewById(R.id.tv_edit_information));
        assertFalse(follows(first(new UserApi().userFollows(null)).list, 3));
        assertEquals("0", text(p, R.id.tv_fan_num));
    }

    /** Another user's followings and fans from the profile; mine from the Me tab, following a fan back from a row. */
    @Test
    public void followingsAndFans() {
        stub.login(13800000001L);
        Activity host = main();
        MemberDetailActivity p = profile(host, 2);
        // Opens mid 2's followings from her profile; the profile stays attached, so the next tap
        // on ll_fan still finds it shown.
        tap(p.findViewById(R.id.ll_follow_num));
        String hers = texts(list(next(p, vip.mark.read.ui.my.follow.FollowMemberActivity.class)));
        assertTrue(hers, hers.contains("阿明") && hers.contains("科技前沿"));
        tap(p.findViewById(R.id.ll_fan));
        assertTrue(texts(list(next(p, vip.mark.read.ui.my.follow.FanMemberActivity.class))).contains("阿明"));

        // The Me tab on the main screen reuses the ll_follow_num and ll_fan ids, now for the
        // signed-in account.
        tap(host.findViewById(R.id.fl_tab_me));
        tap(host.findViewById(R.id.ll_follow_num));
        String mine = texts(list(next(host, vip.mark.read.ui.my.follow.FollowMemberActivity.class)));
        assertTrue(mine, mine.contains("小雨") && mine.contains("科技前沿") && !mine.contains("林溪"));
        tap(host.findViewById(R.id.ll_fan));
        Activity fans = next(host, vip.mark.read.ui.my.follow.FanMemberActivity.class);
        View lin = row(list(fans), "林溪");
        // The follow button on the row starts as follow and flips to has_been_concerned once
        // tapped; the server check below ties that change to mid 3.
        assertEquals(fans.getString(R.string.follow), ((TextView) lin.findViewById(R.id.tv_follow)).getText().toString());
        tap(lin.findViewById(R.id.tv_follow));
        assertEquals(fans.getString(R.string.has_been_concerned), ((TextView) lin.findViewById(R.id.tv_follow)).getText().toString());
        assertTrue(follows(first(new UserApi().userFollows(null)).list, 3));
    }

    /** The profile's share sheet copies the profile link; WeChat stops at the app's "not installed" check (Umeng stand-in). */
    @Test
    public void shareProfile() {
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 2);
        // iv_right opens the profile's share sheet; sheetItem then picks an entry by its id.
        tap(p.findViewById(R.id.iv_right));
        tap(sheetItem(p, 106));
        // The copied link is built from the stub server's base URL plus /share/member/ and the
        // profile's mid.
        assertEquals(stub.server.baseUrl() + "/share/member/2", clipboard());
        assertTrue(stub.toasts.contains(p.getString(R.string.copy_success)));
        tap(p.findViewById(R.id.iv_right));
        tap(sheetItem(p, 101));
        assertTrue(stub.toasts.contains(p.getString(R.string.share_wechat_error)));
    }

    /** Report a user; reasons come from the boot config (stored as LaunchProxy stores them). */
    @Test
    public void reportUser() throws Exception {
        // Writes the report reasons from the boot config into common preferences under
        // key_user_report before the profile opens, so the report sheet has reasons to list.
        AppInstances.getCommonPreference().edit()
                .putString("key_user_report", JSON.toJSONString(first(new CfgApi().bootLoader()).user_reports)).commit();
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 2);
        tap(p.findViewById(R.id.iv_right));
        tap(sheetItem(p, 108));
        // Picking reason 2 sends the report at once with no form; the server should then hold
        // exactly one report.
        tap(sheetItem(p, 2));
        assertTrue(stub.toasts.contains(p.getString(R.string.report_success)));
        assertEquals(1, stub.held("reports").size());

        tap(p.findViewById(R.id.iv_right));
        tap(sheetItem(p, 108));
        // Reason 1 opens UserReportActivity instead; its text in the form must match the reason
        // chosen.
        tap(sheetItem(p, 1));
        UserReportActivity form = next(p, UserReportActivity.class);
        assertEquals("冒充他人", text(form, R.id.id_report_the_reason));
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_email)).setText("a@example.com");
        ((EditText) form.findViewById(R.id.et_description)).setText("他用了我的名字");
        // Submit stays unselected until proof is attached, even with phone, email and description
        // filled in.
        assertFalse(form.findViewById(R.id.tv_submit).isSelected());
        // Storage permissions are granted before the image picker opens, since the app reads the
        // picked file from storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.iv_img_add));
        pickProof(form);
        assertTrue(form.findViewById(R.id.tv_submit).isSelected());
        tap(form.findViewById(R.id.ll_report_pretend_to_be_me_and_delete));
        tap(form.findViewById(R.id.tv_submit));
        // Extra settle time for the image upload and the report request before checking that the
        // form closed.
        settle(3000);
        assertTrue(form.isFinishing());
        List<Object> reports = stub.held("reports");
        assertEquals(2, reports.size());
        // Reports are held in arrival order, so index 1 is this form's report; its reason object
        // carries the email, the sub_id expected after the option tap above, and one image.
        JSONObject reason = ((JSONObject) reports.get(1)).getJSONObject("reason");
        assertEquals(1, ((JSONObject) reports.get(1)).getIntValue("reason_id"));
        assertEquals("a@example.com", reason.getString("mail"));
        assertEquals(2, reason.getIntValue("sub_id"));
        assertEquals(1, reason.getJSONArray("imgs").size());
    }

    /** A user's WeChat public account (copy id and name, save the QR image) and Weibo page. */
    @Test
    public void weChatPublicAccountAndWeibo() throws Exception {
        // Signs in as account 2 only to get her token for the raw update below.
        UserAccountJson her = stub.login(13800000002L);
        // what BindingWeChatActivity sends, plus the QR image the app has no form for
        post("/account/update_third_info", "{\"h_mid\":2,\"h_token\":\"" + her.tokens.token + "\",\"wechat_display\":true,"
                + "\"wechat_id\":\"gh_xiaoyu\",\"wechat_name\":\"小雨读书\",\"wechat_qr_code\":\"/files/seed-avatar-2.png\","
                + "\"weibo_display\":true,\"weibo_uid\":\"1234567\",\"weibo_nick\":\"小雨微博\"}");
        // Switches back to account 1, which then views mid 2's profile as another user.
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 2);
        tap(p.findViewById(R.id.iv_weibo));
        // WebActivity is never built; the recorded intent alone proves the Weibo tap went there
        // with a URL built from the posted weibo_uid.
        Intent web = shadowOf(p).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://weibo.cn/qr/userinfo?uid=1234567", web.getStringExtra("url"));
        tap(p.findViewById(R.id.iv_wechat));
        WeChatPublicActivity wx = next(p, WeChatPublicActivity.class);
        assertEquals("gh_xiaoyu", text(wx, R.id.tv_wx_id));
        tap(wx.findViewById(R.id.tv_copy_id));
        assertEquals("gh_xiaoyu", clipboard());
        tap(wx.findViewById(R.id.tv_copy_name));
        assertEquals("小雨读书", clipboard());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(wx.findViewById(R.id.tv_save_qr_code));
        settle(3000);
        assertTrue(stub.toasts.contains(wx.getString(R.string.image_download_success)));
        // Exactly one file is expected in the save directory, the QR image just downloaded.
        String[] saved = new File(PathManager.instance().getSavePicDir()).list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".png"));
    }

    // ------------------------------------------------------------------ search

    static SearchActivity search(Activity host) {
        // Each search starts from the host's search icon and builds the SearchActivity that the
        // tap requested.
        tap(host.findViewById(R.id.iv_search));
        return next(host, SearchActivity.class);
    }

    static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
        settle(2000);
    }

    /** Taps the search tab that shows the title. */
    static void tab(Activity a, String title) {
        // The tab's label is found by exact text. Then the walk climbs parents until it reaches
        // one with a click listener, since the label itself may not handle taps.
        View v = view(a.findViewById(R.id.indicator), title);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        tap(v);
    }

    static View view(View root, String text) {
        // Unlike row, this match needs the whole text to be equal, not just to contain it.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Search posts as one types; tapping a result keeps the keyword in the history, which can lose one entry or all. */
    @Test
    public void searchPostsWithHistory() {
        // Runs with no login; searching and its history do not need an account here.
        SearchActivity s = search(main());
        for (String key : new String[]{"城市", "纸质书"}) {
            type(s, key);
            // Each keyword's result row is found by a phrase from the expected post.
            tap(row(tabList(s, SearchPostFragment.class), key.equals("城市") ? "漫步路线" : "依然值得买"));
            // The result tap only records a start of PostDetailNewsActivity, which is checked and
            // never built.
            assertEquals(PostDetailNewsActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        }
        // History is newest first: the second keyword searched comes first.
        assertEquals(Arrays.asList("纸质书", "城市"), HistoryModel.loadHistory());
        // After iv_delete is tapped, the history panel is expected to be shown.
        tap(s.findViewById(R.id.iv_delete));
        assertTrue(s.findViewById(R.id.frame_history).isShown());
        RecyclerView history = (RecyclerView) s.findViewById(R.id.rv_history);
        // The iv_delete inside a history row removes only that entry, not the whole history.
        tap(row(history, "城市").findViewById(R.id.iv_delete));
        assertEquals(Collections.singletonList("纸质书"), HistoryModel.loadHistory());
        // Tapping a history row puts its keyword back in the search box.
        tap(row(history, "纸质书"));
        assertEquals("纸质书", text(s, R.id.et_search));
        tap(s.findViewById(R.id.iv_delete));
        tap(s.findViewById(R.id.tv_his_delete));
        // Clearing all history asks for confirmation first; the dialog's confirm button is found
        // through the latest dialog Robolectric recorded.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm));
        assertTrue(HistoryModel.loadHistory().isEmpty());
        // With history empty, the panel is hidden again.
        assertFalse(s.findViewById(R.id.frame_history).isShown());
    }

    /** Search users on the users tab, then follow one. */
    @Test
    public void searchUsersThenFollow() {
        stub.login(13800000001L);
        SearchActivity s = search(main());
        type(s, "林溪");
        tab(s, "用户");
        // The row is found by text other than the query, showing that the users tab lists the
        // matching user's other details.
        View lin = row(tabList(s, SearchUserFragment.class), "城市观察者");
        tap(lin.findViewById(R.id.tv_follow));
        assertEquals(s.getString(R.string.has_been_concerned), ((TextView) lin.findViewById(R.id.tv_follow)).getText().toString());
        assertTrue(follows(first(new UserApi().userFollows(null)).list, 3));
        tap(lin);
        // Tapping the row starts the profile with the whole MemberJson as a parcelable extra; its
        // mid must be 3, the user just followed.
        assertEquals(3, ((MemberJson) shadowOf(s).getNextStartedActivity().getParcelableExtra(MemberDetailActivity.INTENT_MEMBER)).mid);
    }

    /** Search topics, subscribe to one; a missing topic can be created from the last row. */
    @Test
    public void searchTopicsSubscribeOrCreate() {
        stub.login(13800000001L);
        SearchActivity s = search(main());
        type(s, "读书");
        tab(s, "话题");
        // The first topic row containing the text is used, and its iv_follow subscribes;
        // topicInfo(2) then confirms it on the server.
        tap(row(tabList(s, SearchTopicFragment.class), "人").findViewById(R.id.iv_follow));
        assertTrue(stub.toasts.contains(s.getString(R.string.already_save_topic)));
        assertTrue(first(new TopicApi().topicInfo(2)).is_subed);
        // Typing a new query replaces the topic results, so the earlier match must be gone.
        type(s, "火星探索");
        RecyclerView topics = tabList(s, SearchTopicFragment.class);
        assertFalse(texts(topics).contains("读书"));
        // The create-topic row at the end of the list opens CreateTopicTwoActivity; next fails if
        // that start was not recorded.
        tap(row(topics, "创建话题"));
        next(s, CreateTopicTwoActivity.class);
    }

    /** Nothing found, "tell us" sends the author and platform. */
    @Test
    public void tellUsWhatIsMissing() throws Exception {
        SearchActivity s = search(main());
        type(s, "火星探索");
        // The tell-us button sits inside the posts tab's list when the search finds nothing.
        tap(tabList(s, SearchPostFragment.class).findViewById(R.id.tv_tell_us));
        TellUsActivity tell = next(s, TellUsActivity.class);
        ((EditText) tell.findViewById(R.id.et_author_name)).setText("火星日报");
        ((EditText) tell.findViewById(R.id.et_platform)).setText("微信公众号");
        tap(tell.findViewById(R.id.tv_submit));
        assertTrue(tell.isFinishing());
        // The first held feedback is this one, since nothing else sends feedback in this test.
        JSONObject sent = (JSONObject) stub.held("feedbacks").get(0);
        assertEquals("火星日报", sent.getString("author"));
        assertEquals("微信公众号", sent.getString("platform"));
    }

    /** Publish "+" › subscribe: an outside WeChat account not yet held is followed, and becomes a member to open. */
    @Test
    public void subscribeOutsideAccount() {
        stub.login(13800000001L);
        AppCompatActivity host = (AppCompatActivity) main();
        // The create tab shows a fragment tagged publish, whose subscription entry opens
        // SearchActivity.
        tap(host.findViewById(R.id.fl_tab_create));
        tap(host.getSupportFragmentManager().findFragmentByTag("publish").getView().findViewById(R.id.tv_create_subscription));
        SearchActivity s = next(host, SearchActivity.class);
        type(s, "历史");
        View row = row(tabList(s, SearchUserFragment.class), "每天讲一个历史故事");
        // A tap on an outside account not yet followed only shows a toast and starts no profile.
        tap(row);
        assertTrue(stub.toasts.contains(s.getString(R.string.user_can_subscribe_to_view_it)));
        tap(row.findViewById(R.id.tv_follow));
        MemberJson held = null;
        // Scans the server's followings for the outside account by wechat_id; if there are several
        // matches, the last one is kept.
        for (MemberJson m : first(new UserApi().userFollows(null)).list) {
            if ("gh_history_daily".equals(m.wechat_id)) {
                held = m;
            }
        }
        assertNotNull(held);
        assertEquals("历史日报", held.nick);
        // Once followed, the same row opens the profile of the member the server now holds.
        tap(row);
        assertEquals(held.mid, ((MemberJson) shadowOf(s).getNextStartedActivity().getParcelableExtra(MemberDetailActivity.INTENT_MEMBER)).mid);
    }
}

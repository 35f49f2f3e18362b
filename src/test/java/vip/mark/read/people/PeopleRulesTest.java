/*
 * Robolectric tests that drive the people and search screens against the stub server held by the
 * StubServerRule field, checking the rules and error branches those screens follow. Each test logs
 * in with a phone number or stays a guest. It opens screens through static helpers shared with
 * PeopleJobsTest and StubServerRule, then asserts on views, toasts and what the server holds.
 * After each test, closeScreens hands back to PeopleJobsTest.closeOpened, so screens opened
 * through those helpers do not carry into the next test. empty and emptyText reach into a tab
 * fragment's empty view so a test can read its state number or its message.
 */
package vip.mark.read.people;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.pickProof;
import static vip.mark.read.StubServerRule.sheetItem;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;
import static vip.mark.read.people.PeopleJobsTest.main;
import static vip.mark.read.people.PeopleJobsTest.next;
import static vip.mark.read.people.PeopleJobsTest.profile;
import static vip.mark.read.people.PeopleJobsTest.row;
import static vip.mark.read.people.PeopleJobsTest.search;
import static vip.mark.read.people.PeopleJobsTest.tab;
import static vip.mark.read.people.PeopleJobsTest.tabList;
import static vip.mark.read.people.PeopleJobsTest.tap;
import static vip.mark.read.people.PeopleJobsTest.text;
import static vip.mark.read.people.PeopleJobsTest.texts;
import static vip.mark.read.people.PeopleJobsTest.type;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import vip.mark.aop.permission.PermissionActivity;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.base.BaseFragment;
import vip.mark.read.ui.base.HeaderOldAdapter;
import vip.mark.read.ui.my.EditMemberActivity;
import vip.mark.read.ui.my.WeChatPublicActivity;
import vip.mark.read.ui.my.follow.FanMemberActivity;
import vip.mark.read.ui.my.member.MemberCommentFragment;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.my.member.MemberPostFragment;
import vip.mark.read.ui.report.UserReportActivity;
import vip.mark.read.ui.search.HistoryModel;
import vip.mark.read.ui.search.SearchActivity;
import vip.mark.read.ui.search.SearchPostFragment;
import vip.mark.read.ui.search.SearchTopicFragment;
import vip.mark.read.ui.search.SearchUserFragment;
import vip.mark.read.ui.search.TellUsActivity;
import vip.mark.read.widget.EmptyView;

/** The rules, branches and error paths the people and search jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PeopleRulesTest {
    /**
     * A JUnit rule, built anew for each test instance; the tests use it for login, the toasts
     * shown, the records the server holds and the server's base URL.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    @After
    public void closeScreens() {
        // Runs after every test, including failed ones, because JUnit calls @After methods
        // whatever the test's outcome.
        PeopleJobsTest.closeOpened();
    }

    /**
     * Looks through the activity's support fragments in the manager's order and returns the empty
     * view of the first one that is an instance of the given type; the cast to BaseFragment means
     * the type must extend it, and when no such fragment exists the AssertionError names the
     * missing type.
     */
    static EmptyView empty(AppCompatActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                // empty_view is read directly from the fragment field, so its state and text
                // reflect what the fragment last set, with no refresh triggered here.
                return ((BaseFragment) f).empty_view;
            }
        }
        // Failing with the simple class name makes a missing tab obvious in the test report
        // instead of surfacing later as a null dereference.
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String emptyText(EmptyView v) {
        // The message lives in the tv_text child of the empty view; the cast assumes that child is
        // a TextView.
        return ((TextView) v.findViewById(R.id.tv_text)).getText().toString();
    }

    /** Follow and subscribe taps while logged out open the login screen; the share sheet offers no report. */
    @Test
    public void loggedOutTapsAskForLogin() {
        Activity host = main();
        MemberDetailActivity p = profile(host, 2);
        // As a guest, the follow button on member 2's profile must start the login screen; started
        // checks that such an intent was sent.
        tap(p.findViewById(R.id.tv_follow));
        started(LoginActivity.class);
        tap(p.findViewById(R.id.iv_right));
        // findViewWithTag compares the boxed Integer 108 by equals, so null here means the sheet
        // holds no item with that tag.
        assertNull(p.findViewById(R.id.bottom_sheet).findViewWithTag(108));

        SearchActivity s = search(host);
        // Typing the query goes through the same search box a user types into, so the debounce in
        // the search screen also applies here.
        type(s, "林溪");
        tab(s, "用户");
        // row finds the visible list row whose texts contain the name, and the tap goes to that
        // row's own follow button rather than the screen's.
        tap(row(tabList(s, SearchUserFragment.class), "城市观察者").findViewById(R.id.tv_follow));
        started(LoginActivity.class);
        // The query is retyped after switching tabs so the topic tab searches for the topic name
        // instead of the person's name.
        tab(s, "话题");
        type(s, "城市生活");
        // The topic row's follow control has its own id, iv_follow, distinct from the user row's
        // tv_follow.
        tap(row(tabList(s, SearchTopicFragment.class), "人").findViewById(R.id.iv_follow));
        started(LoginActivity.class);
    }

    /** My own profile offers editing instead of follow, and its share sheet no report. */
    @Test
    public void ownProfileEditsInsteadOfFollowing() {
        // Logging in as member 1 before opening profile 1 makes the profile the viewer's own.
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 1);
        // isShown is false if the view or any ancestor is hidden, so this also holds if the whole
        // follow area is gone.
        assertFalse(p.findViewById(R.id.tv_follow).isShown());
        assertEquals(p.getString(R.string.edit_information), text(p, R.id.tv_edit_information));
        tap(p.findViewById(R.id.tv_edit_information));
        started(EditMemberActivity.class);
        tap(p.findViewById(R.id.iv_right));
        assertNull(p.findViewById(R.id.bottom_sheet).findViewWithTag(108));
    }

    /** A member the server does not hold: its error is toasted, both tabs show the error view, share does nothing. */
    @Test
    public void missingMemberShowsErrors() {
        stub.login(13800000001L);
        // Member 999 does not exist on the stub server, so the profile load fails and its message
        // reaches the toasts.
        MemberDetailActivity p = profile(main(), 999);
        // Passing the toast list as the message shows every toast seen when the check fails.
        assertTrue(stub.toasts.toString(), stub.toasts.contains("该用户不存在"));
        // Both tabs report empty-view state 3 after the failed load.
        assertEquals(3, empty(p, MemberPostFragment.class).state);
        assertEquals(3, empty(p, MemberCommentFragment.class).state);
        tap(p.findViewById(R.id.iv_right));
        // No bottom sheet is built at all, unlike the earlier tests where the sheet exists but
        // lacks an item.
        assertNull(p.findViewById(R.id.bottom_sheet));
    }

    /** An outside account whose articles are not in yet says they are being gathered; a new member's tabs are just empty. */
    @Test
    public void outsideAccountWithoutArticlesSaysTheyAreComing() {
        // Logging in once with this number yields a member with no posts or comments, whose mid is
        // kept; the second login switches back to member 1 as the viewer.
        long fresh = stub.login(13800000009L).mid;
        stub.login(13800000001L);
        // userFollowMix answers with a list, and first takes its first entry; its f_mid is the
        // member id of the outside account named by the other arguments.
        long mid = first(new UserApi().userFollowMix(0, false, "设计周刊", 1, "gh_design_weekly")).f_mid;
        Activity host = main();
        MemberDetailActivity p = profile(host, mid);
        String coming = p.getString(R.string.organizing_articles_please_refresh_later);
        // The outside account has no articles yet, so both tabs show the same please-refresh-later
        // message.
        assertEquals(coming, emptyText(empty(p, MemberPostFragment.class)));
        assertEquals(coming, emptyText(empty(p, MemberCommentFragment.class)));

        // The same host opens a second profile, so the variable now points at the new member's
        // screen.
        p = profile(host, fresh);
        assertEquals(p.getString(R.string.xc_empty_text), emptyText(empty(p, MemberPostFragment.class)));
        assertEquals(p.getString(R.string.xc_empty_text), emptyText(empty(p, MemberCommentFragment.class)));
    }

    /** Following someone from a list row updates that person's profile, still open behind. */
    @Test
    public void followStateReachesOpenProfile() {
        stub.login(13800000001L);
        Activity host = main();
        MemberDetailActivity lin = profile(host, 3);
        tap(host.findViewById(R.id.fl_tab_me));
        tap(host.findViewById(R.id.ll_fan));
        Activity fans = next(host, FanMemberActivity.class);
        tap(row(PeopleJobsTest.list(fans), "林溪").findViewById(R.id.tv_follow));
        assertEquals("1", text(lin, R.id.tv_fan_num));
        assertEquals(lin.getString(R.string.has_been_concerned), text(lin, R.id.tv_edit_information));
        assertFalse(lin.findViewById(R.id.tv_follow).isShown());
    }

    /** The comments tab asks for the next page with last_id and stops once the server says there is no more. */
    @Test
    public void commentsTabPagesUntilNoMore() {
        // Member 2 writes 21 replies on post 6 so that member 2's comments tab has more than one
        // server page to fetch.
        stub.login(13800000002L);
        for (int i = 0; i < 21; i++) {
            first(new ReplyApi().createReply(6, "第" + i + "条", 0));
        }
        // Switching to member 1 makes the comments tab be viewed as another member.
        stub.login(13800000001L);
        MemberDetailActivity p = profile(main(), 2);
        tab(p, "评论");
        RecyclerView comments = tabList(p, MemberCommentFragment.class);
        // Right after opening, the adapter holds 21 items.
        assertEquals(21, comments.getAdapter().getItemCount());
        for (int round = 0; round < 2; round++) {
            // Scrolling to the last position is what makes the list ask for the next page; the
            // first round fetches it with last_id and the second learns there is no more.
            comments.scrollToPosition(comments.getAdapter().getItemCount() - 1);
            settle(2000);
        }
        // After both rounds the count has grown from 21 to 24, and the list shows a seeded comment
        // and the no-more text.
        assertEquals(24, comments.getAdapter().getItemCount());
        assertTrue(texts(comments).contains("周末就去走走"));
        assertTrue(texts(comments).contains(p.getString(R.string.load_more_no_more)));
    }

    /** Search waits until typing pauses; clearing the text clears results; the history keeps 20, newest first, no twins. */
    @Test
    public void searchWaitsForTypingAndHistoryKeepsTwenty() throws Exception {
        SearchActivity s = search(main());
        EditText et = (EditText) s.findViewById(R.id.et_search);
        // Two texts set 200 ms apart on the main looper's clock fall inside the debounce, so only
        // the second should be searched.
        et.setText("纸");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        et.setText("纸质书");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Thread.sleep passes real time, which idleFor does not, and the idle that follows runs
        // whatever was posted back to the main thread meanwhile.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView posts = tabList(s, SearchPostFragment.class);
        // Straight after that the post tab's data is still empty; the results arrive only once
        // settle lets the request finish.
        assertTrue(((HeaderOldAdapter<?>) posts.getAdapter()).getData().isEmpty());
        settle(1500);
        assertTrue(texts(posts).contains("依然值得买"));
        tab(s, "用户");
        assertFalse(s.findViewById(R.id.tv_support_search_for_any_public).isShown());
        // The delete icon clears the text, and with it the result area is hidden and the post data
        // emptied again.
        tap(s.findViewById(R.id.iv_delete));
        assertFalse(s.findViewById(R.id.ll_result).isShown());
        assertTrue(((HeaderOldAdapter<?>) posts.getAdapter()).getData().isEmpty());

        // 21 entries, k0 to k20, are put in order; with a cap of 20 the oldest, k0, is dropped.
        for (int i = 0; i < 21; i++) {
            HistoryModel.putHistory("k" + i);
        }
        // Putting k5 again moves it to the front instead of adding a second copy, so the list
        // stays at 20 with k5 first and k20 next.
        HistoryModel.putHistory("k5");
        List<String> history = HistoryModel.loadHistory();
        assertEquals(20, history.size());
        assertEquals("k5", history.get(0));
        assertEquals("k20", history.get(1));
        // indexOf equal to lastIndexOf proves k5 appears only once.
        assertEquals(history.indexOf("k5"), history.lastIndexOf("k5"));
    }

    /** Nothing is sent before it can be: no report reasons, an unfilled form, no storage permission, a proof that fails to upload. */
    @Test
    public void nothingIsSentBeforeItCanBe() throws Exception {
        stub.login(13800000001L);
        Activity host = main();
        MemberDetailActivity p = profile(host, 2);
        tap(p.findViewById(R.id.iv_right));
        // With member 1 logged in, choosing the item tagged 108 on member 2's share sheet leaves
        // no bottom sheet open afterwards.
        tap(sheetItem(p, 108));
        assertNull(p.findViewById(R.id.bottom_sheet));

        // The report form is opened directly for member 2, with null for the other arguments.
        UserReportActivity.open(p, null, 2, null);
        UserReportActivity form = next(p, UserReportActivity.class);
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) form.findViewById(R.id.et_email)).setText("a@example.com");
        ((EditText) form.findViewById(R.id.et_description)).setText("冒充");
        // Phone, email and description alone do not select the submit button.
        assertFalse(form.findViewById(R.id.tv_submit).isSelected());

        TellUsActivity.open(host);
        TellUsActivity tell = next(host, TellUsActivity.class);
        ((EditText) tell.findViewById(R.id.et_author_name)).setText("火星日报");
        // With only the author name filled, submit stays disabled; filling the platform field
        // after tapping it enables it.
        assertFalse(tell.findViewById(R.id.tv_submit).isEnabled());
        tap(tell.findViewById(R.id.et_platform));
        ((EditText) tell.findViewById(R.id.et_platform)).setText("微博");
        assertTrue(tell.findViewById(R.id.tv_submit).isEnabled());

        MemberJson m = new MemberJson();
        m.wechat_id = "gh_x";
        m.wechat_qr_code = stub.server.baseUrl() + "/files/seed-avatar-2.png";
        WeChatPublicActivity.open(host, m);
        WeChatPublicActivity wx = next(host, WeChatPublicActivity.class);
        // Without storage permission, saving the QR code starts PermissionActivity and no download
        // success toast appears.
        tap(wx.findViewById(R.id.tv_save_qr_code));
        started(PermissionActivity.class);
        assertFalse(stub.toasts.contains(wx.getString(R.string.image_download_success)));

        // Granting storage permission here lets the image picker on the report form open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(form.findViewById(R.id.iv_img_add));
        // The picked proof file is deleted before submitting, so its upload cannot succeed.
        assertTrue(pickProof(form).delete());
        tap(form.findViewById(R.id.tv_submit));
        settle(3000);
        // The failed upload keeps the form open, toasts the upload failure, and no report reaches
        // the server.
        assertFalse(form.isFinishing());
        assertTrue(stub.toasts.contains(form.getString(R.string.image_upload_failure)));
        assertTrue(stub.held("reports").isEmpty());
    }
}

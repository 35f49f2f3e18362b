/*
 * Drives the post-creation and topic screens end to end under Robolectric: each test logs a
 * stub-server user in, opens a screen, taps through it as a user would, then checks both the views
 * and the server's own records through the API classes. Screens are chained: a tap starts an
 * activity, nextController builds it from the last started intent, and backTo replays pause and
 * resume on a screen that was covered. Server replies come back on other threads, so until polls a
 * condition while settle lets time pass. Views are found by the text they show (find, row, text),
 * not by their position.
 */
package vip.mark.read.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.StubServerRule.started;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;

import vip.mark.read.AppController;
import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.ui.MainActivity;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.create.CreateTopicOneActivity;
import vip.mark.read.ui.create.CreateTopicTwoActivity;
import vip.mark.read.ui.create.DialogAddLabel;
import vip.mark.read.ui.create.EditTopicDataActivity;
import vip.mark.read.ui.create.EidtTopicActivity;
import vip.mark.read.ui.create.PostCreateLinkActivity;
import vip.mark.read.ui.my.member.MemberDetailActivity;
import vip.mark.read.ui.post.adapter.PostOldAdapter;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.ui.topic.FollowTopicListActivity;
import vip.mark.read.ui.topic.SubMemberActivity;
import vip.mark.read.ui.topic.TopicCreateChoiceListActivity;
import vip.mark.read.ui.topic.TopicDetailActivity;
import vip.mark.read.ui.topic.TopicPostByScoreFragment;
import vip.mark.read.ui.topic.TopicSearchChoiceListActivity;
import vip.mark.read.utils.AppInstances;
import vip.mark.read.utils.FastClickUtils;
import vip.mark.read.widget.glide.GlideImageView;

/** The create and topic jobs, run as a user would against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule; the
     * tests reach the stub server's address, its login and the toasts it has collected through it.
     */
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** A tap, spaced from the last one so FastClickUtils lets it through. */
    private static void tap(View view) {
        // Advancing the main looper by 600 ms also runs every message that falls due in that span,
        // so work posted by the previous tap is finished before this click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Builds the screen the activity started last. */
    private static <T extends Activity> T next(Activity from) {
        // T is fixed by the caller's assignment and the cast is unchecked, so a screen of another
        // class only fails as a ClassCastException where the result is assigned.
        return TopicJobsTest.<T>nextController(from).get();
    }

    /**
     * Returns the controller rather than the activity, so a test can later drive the screen's
     * lifecycle through backTo.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> ActivityController<T> nextController(Activity from) {
        // The intent comes from StubServerRule.started(), the last one started in the app.
        Intent intent = started();
        try {
            // The class is loaded from the intent's component name, so only explicit intents work;
            // an intent without a component makes getComponent() return null and this line throw.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, postCreate, resume and visible, so
            // the screen is shown and has read its intent extras before any test touches it.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded turns into a test failure, so no test has to declare
            // the checked exception.
            throw new AssertionError(e);
        }
    }

    /** Back on a screen that was covered by another one. */
    private static void backTo(ActivityController<?> screen) {
        // Pause then resume is the lifecycle a covered screen goes through when the screen above
        // it finishes, so whatever it does on resume runs; the settle then lets any server call
        // started there answer.
        screen.pause().resume();
        settle(500);
    }

    /** Taps a button of the BHAlertDialog shown last. */
    private static void answer(int buttonId) {
        // Asserting isShowing makes sure the tap goes to a dialog that is still open, not to one
        // already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tap(dialog.findViewById(buttonId));
        settle(1500);
    }

    /** Lets time pass until the condition holds (server answers arrive on other threads), at most 20 s of real time. */
    private static void until(BooleanSupplier condition) {
        // The condition is checked before each round and once more after the loop, so a condition
        // already true costs no waiting, and one never met fails below with "timed out waiting".
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            settle(500);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
        // The extra half second lets work queued with the same reply, such as adapter updates next
        // to the view that made the condition true, finish before the caller asserts.
        settle(500);
    }

    /** The row of a list (a direct child of its RecyclerView) that shows the text. */
    private static View row(View root, String text) {
        // The search is depth-first in child order, so if two rows show the same text, the one
        // earlier in the view tree wins.
        View v = find(root, text);
        assertNotNull("no row shows " + text, v);
        // The climb stops at the child whose parent is the RecyclerView. For text outside any
        // RecyclerView it reaches the decor view, whose parent is not a View, and the cast throws.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The shown TextView whose text is the given one, or null. */
    private static TextView find(View root, String text) {
        // The whole text must match exactly, and isShown() needs the view and every ancestor to be
        // visible and attached, so hidden views are skipped.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return (TextView) root;
        }
        // Children are searched in order and the first match is returned at once; a leaf that does
        // not match gives null to its parent's loop.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // An id that is missing gives a NullPointerException, and an id that is not a TextView
        // gives a ClassCastException; either fails the test at the lookup.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A link on the clipboard is offered when a post is started. The card is filled from the page
     * behind the link, an earlier share of the same link shows a warning that opens that post, the
     * suggested account can be followed, and publishing empties the saved draft.
     */
    @Test
    public void createPostFromClipboardLink() {
        stub.login(13800000003L);
        // A draft is stored before the screen opens, so the last assertion shows that publishing
        // writes "" over it; getString with default null would give null if the key were removed.
        AppInstances.getCommonPreference().edit().putString("key_post_draft", "half written").commit();
        String link = stub.server.baseUrl() + "/share/post/1";
        ClipboardManager clip = (ClipboardManager) AppController.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setPrimaryClip(ClipData.newPlainText("", "看看这篇 " + link + " 不错"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.createPost();
        PostCreateLinkActivity create = next(main);
        settle(500);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText url = input.findViewById(R.id.et_url);
        assertEquals(link, url.getText().toString());
        assertEquals(View.VISIBLE, input.findViewById(R.id.tv_most_recently).getVisibility());

        tap(input.findViewById(R.id.tv_add)); // the card is read from the page behind the link
        // The title is polled because the card is filled from a server request after the tap.
        until(() -> text(create, R.id.tv_link_title).equals("大模型如何改变软件开发"));
        assertEquals("从代码补全到自动测试，开发流程正在被重塑。", text(create, R.id.tv_description));
        assertEquals(View.VISIBLE, create.findViewById(R.id.fl_publish_link_warn).getVisibility()); // shared before
        tap(create.findViewById(R.id.fl_publish_link_warn));
        Intent similar = shadowOf(create).getNextStartedActivity();
        // The post the warning opens is taken from the intent's parcelable extra; its id is 1, the
        // post whose share link was pasted.
        assertEquals(1, ((PostJson) similar.getParcelableExtra(PostDetailNewsActivity.INTENT_POST)).id);
        assertEquals(View.VISIBLE, create.findViewById(R.id.ll_recommend_follow).getVisibility());
        assertEquals("科技前沿", text(create, R.id.tv_name));

        assertEquals(create.getString(R.string.follow), text(create, R.id.tv_follow));
        tap(create.findViewById(R.id.tv_follow));
        until(() -> text(create, R.id.tv_follow).equals(create.getString(R.string.has_been_concerned)));
        // The follow is checked on the server's record for user 4 as well, not only on the button
        // text.
        assertTrue(first(new UserApi().getUserInfo(4)).is_followed);

        ((EditText) create.findViewById(R.id.et_content)).setText("第二部分最好");
        tap(create.findViewById(R.id.tv_right));
        // On this dialog, cancel is the button that publishes without a topic, which is why cancel
        // and not confirm is answered.
        answer(R.id.dialog_cancel); // 直接发布
        assertTrue(create.isFinishing());
        // The first item on the first page of user 3's posts is taken as the post just made.
        PostJson post = first(new PostApi().userListPost(3, null)).list.get(0);
        // The stored link is the page's own address, not the share URL that was pasted, so the
        // server resolved the share link to its target.
        assertEquals("https://mp.weixin.qq.com/s/tech-frontier-001", post.link);
        assertEquals("第二部分最好", post.desc);
        assertEquals("", AppInstances.getCommonPreference().getString("key_post_draft", null));
    }

    /**
     * Choosing a topic for a post: pick one of my topics, clear it with "none", then name a new
     * one through search. The post carries the typed name and the server makes the topic. The
     * picked topic is then offered again as a recent one.
     */
    @Test
    public void chooseTopicForPost() {
        stub.login(13800000003L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Passing the link to open() skips the input dialog, so the card starts loading as soon as
        // the screen is built.
        PostCreateLinkActivity.open(main, stub.server.baseUrl() + "/share/topic/1", null);
        PostCreateLinkActivity create = next(main);
        until(() -> text(create, R.id.tv_link_title).equals("科技"));

        // my topics to choose from; picking one names it on the button and keeps it as recent
        tap(create.findViewById(R.id.tv_add_tag));
        TopicSearchChoiceListActivity choice = next(create);
        until(() -> find(choice.refreshLayout, "读书") != null);
        assertNotNull(find(choice.refreshLayout, "城市生活"));
        assertEquals(View.GONE, choice.findViewById(R.id.ll_not_choose).getVisibility());
        tap(row(choice.refreshLayout, "读书"));
        settle(500);
        assertTrue(choice.isFinishing());
        assertEquals("读书", text(create, R.id.tv_add_tag));

        // "none" takes the topic away again
        tap(create.findViewById(R.id.tv_add_tag));
        TopicSearchChoiceListActivity none = next(create);
        tap(none.findViewById(R.id.ll_not_choose));
        settle(500);
        assertEquals(create.getString(R.string.select_topic), text(create, R.id.tv_add_tag));

        // search, then create by name: the typed name goes with the post and the server makes the topic
        tap(create.findViewById(R.id.tv_add_tag));
        TopicSearchChoiceListActivity search = next(create);
        ((EditText) search.findViewById(R.id.et_search)).setText("城市");
        until(() -> find(search.refreshLayout, "城市生活") != null);
        ((EditText) search.findViewById(R.id.et_search)).setText("露营");
        tap(search.findViewById(R.id.tv_create_topic));
        TopicCreateChoiceListActivity byName = next(search);
        // The right button turns selected only once the screen is ready to take the name, so it is
        // polled before the tap.
        until(() -> byName.titleView.tv_right.isSelected());
        tap(byName.titleView.tv_right);
        settle(500);
        // Both choice screens close together, so the name goes straight back to the create screen.
        assertTrue(byName.isFinishing() && search.isFinishing());
        assertEquals("露营", text(create, R.id.tv_add_tag));
        tap(create.findViewById(R.id.tv_right));
        until(create::isFinishing);
        // bingo_topic is the search's exact-name match; a post_num of 1 shows the server made the
        // topic with this post in it.
        TopicJson camping = first(new TopicApi().searchTopic(0, "露营")).bingo_topic;
        assertEquals(1, camping.post_num);

        // the next post offers the recent topic; a tap chooses it
        PostCreateLinkActivity.open(main, stub.server.baseUrl() + "/share/topic/2", null);
        PostCreateLinkActivity again = next(main);
        // The recent topic is looked up inside fl_tags only, so the tap hits the offered chip and
        // not the text elsewhere on the screen.
        tap(find(again.findViewById(R.id.fl_tags), "读书"));
        assertEquals("读书", text(again, R.id.tv_add_tag));
    }

    // ------------------------------------------------------------------ the shared pick, crop and upload path

    @Test
    public void createTopicWithCroppedCover() throws Exception {
        // Picking, cropping and uploading a cover: a real image goes through the picker result and
        // the cropper, then the topic is created and its icon URL is fetched from the server.
        stub.login(13800000001L);
        // Storage permissions are granted first, so the tap goes straight to the picker and not to
        // a permission request.
        shadowOf(AppController.getInstance()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateTopicTwoActivity.open(main, true, false);
        CreateTopicTwoActivity two = next(main);

        // pick a picture (the system picker stands in for Matisse), crop it, see it on the cover
        tap(two.findViewById(R.id.ll_img_add));
        ShadowActivity.IntentForResult pick = shadowOf(two).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File png = new File(two.getFilesDir(), "cover.png");
        // A real 80 by 60 PNG is written, so the cropper has an image it can decode from the file
        // URI.
        BufferedImage picture = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(10, 10, 0xFF8800);
        ImageIO.write(picture, "png", png);
        // Handing the picked URI back makes the screen start the crop, which is read next as
        // another for-result intent.
        shadowOf(two).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadowOf(two).getNextStartedActivityForResult();
        // The cropper is built from the crop intent itself, so it reads the source file and output
        // path from that intent's extras.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        tap(cropper.findViewById(vip.mark.image.R.id.crop));
        // The cropper's own result code and data are passed back unchanged, as the system would
        // pass them.
        shadowOf(two).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        GlideImageView cover = (GlideImageView) two.findViewById(R.id.iv_img_add);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover's URI points to the cropped output file, so a non-zero length shows the crop
        // wrote it.
        assertTrue(new File(cover.uri.getPath()).length() > 0);

        // name and description, then create: the cover is uploaded and the new topic opens with it
        ((EditText) two.findViewById(R.id.et_topic_name)).setText("露营");
        ((EditText) two.findViewById(R.id.et_description)).setText("山野与星空");
        tap(two.titleView.tv_right);
        until(two::isFinishing);
        TopicDetailActivity detail = next(two);
        TopicJson topic = first(new TopicApi().searchTopic(0, "露营")).bingo_topic;
        // An icon under the server's /files/ path shows the cover went up through the upload, not
        // as a local path.
        assertTrue(topic.icon, topic.icon.startsWith(stub.server.baseUrl() + "/files/"));
        assertEquals("山野与星空", topic.desc);
        assertEquals(topic.icon, ((GlideImageView) detail.findViewById(R.id.img_thum)).url);
        // Fetching the icon checks that the uploaded bytes are served back with an image content
        // type.
        HttpURLConnection get = (HttpURLConnection) new URL(topic.icon).openConnection();
        assertEquals(200, get.getResponseCode());
        assertTrue(get.getContentType().startsWith("image/"));
    }

    /**
     * Adding sources while creating a topic: an author found by keyword can be added, removed and
     * added again, a site found by link is added with a label, and an unsupported site is refused.
     * Back on the form, the topic is created with the two sources.
     */
    @Test
    public void addSourcesToTopic() {
        stub.login(13800000001L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateTopicTwoActivity.open(main, true, false);
        // The controller is kept so that backTo can replay the form's resume after the source
        // screen finishes.
        ActivityController<CreateTopicTwoActivity> two = nextController(main);
        tap(two.get().findViewById(R.id.ll_add_target));
        CreateTopicOneActivity one = next(two.get());
        ViewGroup added = (ViewGroup) one.findViewById(R.id.ll_sub);

        // an author by keyword: add, remove, add again
        search(one, "读书");
        View author = row(one.findViewById(R.id.recyclerview), "读书笔记");
        tap(author.findViewById(R.id.tv_follow));
        assertEquals(2, added.getChildCount()); // a spacer, then the chosen ones
        tap(author.findViewById(R.id.tv_follow));
        assertEquals(1, added.getChildCount());
        tap(author.findViewById(R.id.tv_follow));
        // After add, remove and add again, the child count is 2 again, the spacer and the author,
        // and the button shows the added label.
        assertEquals(one.getString(R.string.has_been_add), ((TextView) author.findViewById(R.id.tv_follow)).getText().toString());

        // a site by link, with a label
        search(one, "sspai.com");
        tap(row(one.findViewById(R.id.recyclerview), "少数派").findViewById(R.id.tv_follow));
        settle(500);
        // The label dialog is the fragment tagged "manager"; its views are reached through
        // getView().
        DialogAddLabel label = (DialogAddLabel) one.getSupportFragmentManager().findFragmentByTag("manager");
        ((EditText) label.getView().findViewById(R.id.et_label)).setText("效率");
        tap(label.getView().findViewById(R.id.dialog_confirm));
        settle(500);
        // Three children: the spacer, the author and the labelled site.
        assertEquals(3, added.getChildCount());

        // a site the app does not support is reported, not added
        search(one, "example.org");
        View unsupported = row(one.findViewById(R.id.recyclerview), "example.org");
        tap(unsupported.findViewById(R.id.tv_follow));
        settle(1000);
        assertTrue(stub.toasts.contains(one.getString(R.string.the_website_is_not_supported_yet)));
        assertEquals(View.GONE, unsupported.findViewById(R.id.tv_follow).getVisibility());
        assertEquals(3, added.getChildCount());

        tap(one.findViewById(R.id.tv_carry_out));
        assertTrue(one.isFinishing());
        // The resume replayed here is what lets the form show that sources were added.
        backTo(two);
        assertEquals(View.VISIBLE, two.get().findViewById(R.id.tv_has_been_add).getVisibility());
        ((EditText) two.get().findViewById(R.id.et_topic_name)).setText("好书与好工具");
        tap(two.get().titleView.tv_right);
        until(two.get()::isFinishing);
        // The search only gives the topic's id; topicInfo is then asked for the full record, which
        // holds the targets.
        TopicJson topic = first(new TopicApi().topicInfo(first(new TopicApi().searchTopic(0, "好书与好工具")).bingo_topic.id));
        assertEquals(2, topic.targets.size());
        assertEquals("读书笔记", topic.targets.get(0).member.nick);
        // The targets come back in the order they were added; the site's label is kept as
        // keyword_str.
        assertEquals("效率", topic.targets.get(1).keyword_str);
    }

    /**
     * Types the keyword, taps query and waits for at least one result row; a search with no
     * results would make until time out.
     */
    private static void search(CreateTopicOneActivity one, String keyword) {
        ((EditText) one.findViewById(R.id.et_keyword)).setText(keyword);
        tap(one.findViewById(R.id.tv_inquire));
        until(() -> ((RecyclerView) one.findViewById(R.id.recyclerview)).getChildCount() > 0);
    }

    /**
     * Editing my topic: the edit icon shows for the owner, title and description are changed on
     * their own screen, one source is removed after a confirm and another added, and saving writes
     * all of it and the forbid switch to the server.
     */
    @Test
    public void editMyTopic() {
        stub.login(13800000001L);
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.iv_topic_nav_edit).getVisibility());
        tap(detail.get().findViewById(R.id.iv_topic_nav_edit));
        ActivityController<EidtTopicActivity> edit = nextController(detail.get());
        RecyclerView sources = (RecyclerView) edit.get().findViewById(R.id.recyclerview);
        assertNotNull(row(sources, "科技前沿"));

        // title and description on their own screen
        tap(edit.get().findViewById(R.id.ll_edit));
        EditTopicDataActivity data = next(edit.get());
        assertEquals("科技", ((EditText) data.findViewById(R.id.et_topic_name)).getText().toString());
        ((EditText) data.findViewById(R.id.et_topic_name)).setText("科技观察");
        ((EditText) data.findViewById(R.id.et_description)).setText("看懂每一次技术变化");
        tap(data.findViewById(R.id.tv_submit));
        assertTrue(data.isFinishing());
        backTo(edit);
        // The edit screen shows the new name after the resume replayed by backTo.
        assertEquals("科技观察", text(edit.get(), R.id.tv_topic_name));

        // sources: remove the old one (after a confirm), add another
        tap(row(sources, "科技前沿").findViewById(R.id.iv_delete));
        answer(R.id.dialog_confirm);
        // The removed source's row is gone at once, before the save.
        assertEquals(null, find(sources, "科技前沿"));
        tap(edit.get().findViewById(R.id.meun_add_target));
        CreateTopicOneActivity one = next(edit.get());
        search(one, "历史");
        tap(row(one.findViewById(R.id.recyclerview), "历史日报").findViewById(R.id.tv_follow));
        tap(one.findViewById(R.id.tv_carry_out));
        backTo(edit);
        assertNotNull(row(sources, "历史日报"));

        // "others can't post" switch, then save: the topic page shows the new title
        tap(edit.get().findViewById(R.id.switch_other_forbid));
        tap(edit.get().findViewById(R.id.tv_right));
        until(edit.get()::isFinishing);
        // The topic page, still open beneath, shows the new title without being reopened.
        assertEquals("科技观察", text(detail.get(), R.id.tv_tag_title));
        TopicJson topic = first(new TopicApi().topicInfo(1));
        assertEquals("看懂每一次技术变化", topic.desc);
        assertTrue(topic.is_other_forbid);
        // One target: the old source removed and the new one added.
        assertEquals(1, topic.targets.size());
        assertEquals("历史日报", topic.targets.get(0).member.nick);
    }

    /**
     * On a topic of the logged-in user, each post card has a delete icon; deleting after a confirm
     * takes the post off the list and out of the server's list.
     */
    @Test
    public void removePostFromMyTopic() {
        stub.login(13800000002L);
        ActivityController<TopicDetailActivity> detail = openTopic(2);
        RecyclerView list = posts(detail.get()).refreshLayout.recyclerView;
        View card = row(list, "为什么纸质书依然值得买");
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_delete_post).getVisibility());
        tap(card.findViewById(R.id.iv_delete_post));
        answer(R.id.dialog_confirm);
        until(() -> find(list, "为什么纸质书依然值得买") == null);
        // Post 3 must be missing from the server's list too, not only from the screen.
        assertTrue(first(new PostApi().topicListPostByScore(2, null)).list.stream().noneMatch(p -> p.id == 3));
    }

    /** The topic page as a topic card opens it. */
    private ActivityController<TopicDetailActivity> openTopic(long tid) {
        // Each call builds its own MainActivity as the host and opens the topic with the server's
        // current record.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopicDetailActivity.open(main, first(new TopicApi().topicInfo(tid)));
        ActivityController<TopicDetailActivity> detail = nextController(main);
        // Waiting for more than one child means at least two rows are laid out before the test
        // looks at the list.
        until(() -> posts(detail.get()).refreshLayout.recyclerView.getChildCount() > 1);
        return detail;
    }

    private static TopicPostByScoreFragment posts(TopicDetailActivity detail) {
        // The first TopicPostByScoreFragment among the activity's fragments is the post list; none
        // fails the test.
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (f instanceof TopicPostByScoreFragment) {
                return (TopicPostByScoreFragment) f;
            }
        }
        throw new AssertionError("no post list");
    }

    /**
     * Paging by score: topic 3 gets 11 new posts. The first page shows 10, with the post that has
     * replies on top and the newest next; scrolling loads the other 2 (12 in all), a second scroll
     * shows the no-more footer, and a refresh after a 12th new post goes back to a first page of
     * 10.
     */
    @Test
    public void topicPostsByScorePullAndLoadMore() {
        stub.login(13800000003L);
        for (int i = 1; i <= 11; i++) {
            postInto(3, "漫步第" + i + "站");
        }
        ActivityController<TopicDetailActivity> detail = openTopic(3);
        assertEquals("城市生活", text(detail.get(), R.id.tv_tag_title));
        RecyclerView list = posts(detail.get()).refreshLayout.recyclerView;
        // shown is the adapter's own list, so later size checks see loads and refreshes without
        // being fetched again.
        List<PostJson> shown = ((PostOldAdapter) list.getAdapter()).getData();
        assertEquals(10, shown.size());
        assertEquals(5, shown.get(0).id); // the one with replies scores highest
        assertEquals("漫步第11站", shown.get(1).title);

        // Scrolling to the last item is what makes the list load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // 12 = the 11 new posts plus the one that was already in the topic; the oldest new post
        // comes last.
        until(() -> shown.size() == 12);
        assertEquals("漫步第1站", shown.get(11).title);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        until(() -> find(list, list.getContext().getString(R.string.load_more_no_more)) != null);

        postInto(3, "漫步第12站");
        detail.get().refreshLayout.autoRefresh();
        // A refresh replaces the list with the first page again: 10 items, with the newest post
        // second behind the top-scored one.
        until(() -> shown.size() == 10 && "漫步第12站".equals(shown.get(1).title));
    }

    /**
     * The link is built from the title's hashCode, so each title gives its own link; the post goes
     * into one topic, sent as a one-element JSON array.
     */
    private static void postInto(long tid, String title) {
        JSONObject post = new JSONObject();
        post.put("link", "https://www.jianshu.com/p/" + title.hashCode());
        post.put("title", title);
        post.put("topic_ids", new JSONArray(Collections.<Object>singletonList(tid)));
        first(new PostApi().createFromLink(post));
    }

    /**
     * Subscribing goes through at once and raises the count by one. Unsubscribing asks first:
     * cancel keeps the subscription, and only confirm removes it on the server and lowers the
     * count.
     */
    @Test
    public void subscribeAndUnsubscribeWithConfirm() {
        stub.login(13800000003L);
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        TopicDetailActivity page = detail.get();
        assertTrue(text(page, R.id.tv_count).endsWith("2人关注"));
        tap(page.findViewById(R.id.iv_follow));
        until(() -> stub.toasts.contains("收藏成功"));
        assertTrue(text(page, R.id.tv_count).endsWith("3人关注"));
        assertTrue(first(new TopicApi().topicInfo(1)).is_subed);

        tap(page.findViewById(R.id.iv_follow));
        answer(R.id.dialog_cancel);
        assertTrue(first(new TopicApi().topicInfo(1)).is_subed);
        tap(page.findViewById(R.id.iv_follow));
        answer(R.id.dialog_confirm);
        until(() -> text(page, R.id.tv_count).endsWith("2人关注"));
        assertFalse(first(new TopicApi().topicInfo(1)).is_subed);
    }

    /**
     * The topic's count opens the list of its subscribers, which shows exactly two people.
     */
    @Test
    public void topicSubscribers() {
        stub.login(13800000003L);
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        tap(detail.get().findViewById(R.id.tv_count));
        SubMemberActivity members = next(detail.get());
        until(() -> find(members.refreshLayout, "阿明") != null);
        assertNotNull(find(members.refreshLayout, "小雨"));
        assertEquals(2, members.adapter.getData().size());
    }

    /**
     * Each share-sheet item on the topic page is tried in turn: copy puts the topic's share link
     * on the clipboard, one item reports it cannot share, and the system item sends the link as
     * EXTRA_TEXT.
     */
    @Test
    public void shareTopic() {
        stub.login(13800000003L);
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        TopicDetailActivity page = detail.get();
        String shareUrl = stub.server.baseUrl() + "/share/topic/1";

        shareItem(page, 106); // copy the link
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shareUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(stub.toasts.contains("复制成功"));

        shareItem(page, 101); // WeChat: the Umeng stand-in has no WeChat installed
        assertTrue(stub.toasts.contains("未安装微信，无法分享"));

        shareItem(page, 110); // the system share sheet
        Intent send = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(shareUrl, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Opens the share sheet of the topic page and taps one of its items. */
    private static void shareItem(TopicDetailActivity page, int item) {
        // The sheet is looked up from the window's decor view. The int tag is boxed to Integer,
        // and findViewWithTag compares with equals, so it matches items tagged with Integer
        // values.
        tap(page.findViewById(R.id.iv_right));
        settle(1000);
        View sheet = page.getWindow().getDecorView().findViewById(R.id.bottom_sheet);
        tap(sheet.findViewWithTag(item));
        settle(1500);
    }

    /**
     * Posting from a topic page starts the create screen with that topic already chosen; the
     * published post then heads the topic's list, both on screen and on the server.
     */
    @Test
    public void postIntoTopic() {
        stub.login(13800000003L);
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        tap(detail.get().findViewById(R.id.iv_public));
        PostCreateLinkActivity create = next(detail.get());
        assertEquals("科技", text(create, R.id.tv_add_tag));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_url)).setText(stub.server.baseUrl() + "/share/post/6");
        tap(input.findViewById(R.id.tv_add));
        until(() -> text(create, R.id.tv_link_title).equals("效率工具清单"));
        tap(create.findViewById(R.id.tv_right));
        until(create::isFinishing);
        // The success toast is waited for on its own because it can come after the screen
        // finishes.
        until(() -> stub.toasts.contains("发布成功"));
        RecyclerView list = posts(detail.get()).refreshLayout.recyclerView;
        assertEquals("效率工具清单", ((PostOldAdapter) list.getAdapter()).getData().get(0).title);
        // The server's list is filtered to posts by member 3, and its link must be the page's own
        // address.
        PostJson first = first(new PostApi().topicListPostByScore(1, null)).list.stream()
                .filter(p -> p.mid == 3).findFirst().get();
        assertEquals("https://sspai.com/post/efficiency-tools", first.link);
    }

    /**
     * Another user's followed topics open from their member page under the other-user title. A
     * list built for a fresh user shows its topic, and no longer shows it after a refresh once the
     * second topicSub call changes the follow.
     */
    @Test
    public void aUsersTopics() {
        stub.login(13800000001L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MemberDetailActivity.open(main, 2);
        MemberDetailActivity member = next(main);
        settle(1000);
        tap(member.findViewById(R.id.ll_topic));
        FollowTopicListActivity topics = next(member);
        assertEquals(topics.getString(R.string.his_topic_of_concern), topics.titleView.mTitleTextView.getText().toString());
        until(() -> find(topics.refreshLayout, "读书") != null);
        assertNotNull(find(topics.refreshLayout, "科技"));

        // a user who leaves the one topic followed: a refresh empties the list
        long me = stub.login(13900000051L).mid;
        first(new TopicApi().topicSub(1, false));
        // The screen is built straight from an intent whose only extra is "mid".
        FollowTopicListActivity mine = Robolectric.buildActivity(FollowTopicListActivity.class, new Intent().putExtra("mid", me)).setup().get();
        until(() -> find(mine.refreshLayout, "科技") != null);
        // The two topicSub calls differ only in their flag; the list shows the topic after the
        // first call and not after a refresh following the second.
        first(new TopicApi().topicSub(1, true));
        mine.refreshLayout.autoRefresh();
        until(() -> find(mine.refreshLayout, "科技") == null);
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void postCreateRefusalsAndErrorsReachTheUser() {
        // Refusals on the create screen: an empty link is refused in the dialog, a link the server
        // cannot read is reported and leaves the add-link area in place, publishing with no link
        // is refused, and leaving with a draft asks first and then empties it.
        stub.login(13800000003L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.createPost();
        PostCreateLinkActivity create = next(main);
        settle(500);
        Dialog input = ShadowDialog.getLatestDialog();
        // The empty input is refused before any request is made, and the dialog stays open.
        tap(input.findViewById(R.id.tv_add)); // nothing typed
        assertTrue(stub.toasts.contains("链接不符合规则"));
        assertTrue(input.isShowing());

        ((EditText) input.findViewById(R.id.et_url)).setText("ftp://example.org/a");
        tap(input.findViewById(R.id.tv_add)); // the server cannot read it
        until(() -> stub.toasts.contains("链接解析失败"));
        // After the failure the add-link area stays and no link card is shown.
        assertEquals(View.VISIBLE, create.findViewById(R.id.fl_add_url).getVisibility());
        assertEquals(View.GONE, create.findViewById(R.id.fl_link).getVisibility());

        tap(create.findViewById(R.id.tv_right)); // no link, no post
        assertTrue(stub.toasts.contains("请添加链接"));

        ((EditText) create.findViewById(R.id.et_content)).setText("先写几句");
        // The draft is stored by hand, so the back press has one to drop.
        AppInstances.getCommonPreference().edit().putString("key_post_draft", "先写几句").commit();
        create.onBackPressed(); // leaving asks first, then drops the draft
        assertFalse(create.isFinishing());
        answer(R.id.dialog_confirm);
        assertTrue(create.isFinishing());
        assertEquals("", AppInstances.getCommonPreference().getString("key_post_draft", null));
    }

    /**
     * Publishing without a topic asks to choose one. A topic made through the full form on that
     * path comes back already chosen and the post goes into it, so the form does not open the new
     * topic's page.
     */
    @Test
    public void publishingWithoutTopicAsksAndATopicCreatedThereIsUsed() {
        stub.login(13800000003L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PostCreateLinkActivity.open(main, stub.server.baseUrl() + "/share/post/6", null);
        PostCreateLinkActivity create = next(main);
        until(() -> text(create, R.id.tv_link_title).equals("效率工具清单"));
        tap(create.findViewById(R.id.tv_right));
        answer(R.id.dialog_confirm); // 选择话题
        TopicSearchChoiceListActivity choice = next(create);
        ((EditText) choice.findViewById(R.id.et_search)).setText("效率");
        tap(choice.findViewById(R.id.tv_create_topic));
        TopicCreateChoiceListActivity byName = next(choice);
        tap(byName.findViewById(R.id.tv_create_topic)); // the full topic form
        CreateTopicTwoActivity two = next(byName);
        ((EditText) two.findViewById(R.id.et_topic_name)).setText("效率");
        tap(two.titleView.tv_right);
        until(create::isFinishing); // the new topic came back chosen, and the post went out into it
        assertEquals("效率", text(create, R.id.tv_add_tag));
        assertTrue(two.isFinishing() && byName.isFinishing() && choice.isFinishing());
        assertEquals(null, shadowOf(two).getNextStartedActivity()); // not the topic page
        TopicJson topic = first(new TopicApi().searchTopic(0, "效率")).bingo_topic;
        // The first post listed in the new topic is the one published here.
        assertEquals("效率工具清单", first(new PostApi().topicListPostByScore(topic.id, null)).list.get(0).title);
    }

    /**
     * No one logs in here, so the page is seen as a guest: no delete or edit icons, and follow and
     * post both open the login screen. A topic id the server does not have gives a toast and the
     * list's error view.
     */
    @Test
    public void topicPageGatesOwnershipAndMissingTopic() {
        ActivityController<TopicDetailActivity> detail = openTopic(1);
        TopicDetailActivity page = detail.get();
        View card = row(posts(page).refreshLayout.recyclerView, "大模型如何改变软件开发");
        assertEquals(View.GONE, card.findViewById(R.id.iv_delete_post).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.iv_topic_nav_edit).getVisibility());
        tap(page.findViewById(R.id.iv_follow));
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tap(page.findViewById(R.id.iv_public));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries KEY_FROM 3 for this button; 0 is the default when the extra is
        // missing, so a missing extra fails here.
        assertEquals(3, login.getIntExtra(LoginActivity.KEY_FROM, 0));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The topic is opened by bare id, so the page must fetch it itself and meet the server's
        // refusal.
        TopicDetailActivity.open(main, 999L);
        TopicDetailActivity missing = next(main);
        until(() -> stub.toasts.contains("话题不存在"));
        until(() -> posts(missing).empty_view.state == 3); // the error view, with retry
    }

    /**
     * Creating a topic needs a name, and that name must be free: with no name the right button is
     * not selected and a tap does nothing, and a name already in use is refused by the server,
     * leaving the form open and starting no screen.
     */
    @Test
    public void createTopicNeedsAFreeName() {
        stub.login(13800000003L);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CreateTopicTwoActivity.open(main, true, false);
        CreateTopicTwoActivity two = next(main);
        ((EditText) two.findViewById(R.id.et_description)).setText("没有名字");
        // Without a name the button stays unselected even though a description is filled in.
        assertFalse(two.titleView.tv_right.isSelected());
        tap(two.titleView.tv_right);
        settle(1000);
        assertFalse(two.isFinishing());

        ((EditText) two.findViewById(R.id.et_topic_name)).setText("科技");
        assertTrue(two.titleView.tv_right.isSelected());
        tap(two.titleView.tv_right);
        // The clash is only found by the server, so the toast is polled for.
        until(() -> stub.toasts.contains("已经有同名的话题了"));
        assertFalse(two.isFinishing());
        assertEquals(null, shadowOf(two).getNextStartedActivity());
    }
}

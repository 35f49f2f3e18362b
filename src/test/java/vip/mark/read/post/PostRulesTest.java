package vip.mark.read.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.mark.read.StubServerRule.first;
import static vip.mark.read.StubServerRule.sheetItem;
import static vip.mark.read.StubServerRule.settle;
import static vip.mark.read.post.PostJobsTest.comments;
import static vip.mark.read.post.PostJobsTest.detail;
import static vip.mark.read.post.PostJobsTest.holder;
import static vip.mark.read.post.PostJobsTest.nextOf;
import static vip.mark.read.post.PostJobsTest.row;
import static vip.mark.read.post.PostJobsTest.tap;
import static vip.mark.read.post.PostJobsTest.texts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vip.mark.read.R;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.ui.auth.LoginActivity;
import vip.mark.read.ui.post.comment.CommentAdapter;
import vip.mark.read.ui.post.detail.PostDetailNewsActivity;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.widget.CollapsedTextView;

/** The rules and error paths the post detail jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PostRulesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /** A guest's like, collect, follow, repost and comment vote each open the login screen and change nothing. */
    @Test
    public void guestTapsAskForLogin() {
        PostDetailNewsActivity a = detail(1);
        View comment = row(comments(a), "讲得很清楚，收藏了");
        View[] gated = {holder(a, R.id.ll_detail_like), holder(a, R.id.ll_detail_dislike), a.findViewById(R.id.iv_collection),
                holder(a, R.id.tv_follow), comment.findViewById(R.id.iv_like), comment.findViewById(R.id.iv_dislike)};
        for (View v : gated) {
            tap(v);
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        tap(a.findViewById(R.id.iv_share));
        tap(sheetItem(a, 111));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("3", ((TextView) holder(a, R.id.tv_top_number)).getText().toString());
        assertEquals(3, first(new PostApi().postGet(1)).up);
    }

    /** Send stays off for an empty or over-long comment; a comment on a post deleted meanwhile shows the server's message and is not listed. */
    @Test
    public void commentInputRulesAndServerError() {
        stub.login(13800000002L);
        PostDetailNewsActivity a = detail(6);
        EditText input = (EditText) a.findViewById(R.id.et_comment);
        TextView send = (TextView) a.findViewById(R.id.tv_send);
        assertFalse(send.isSelected());
        input.setText(new String(new char[501]).replace('\0', '字'));
        assertFalse(send.isSelected());
        assertEquals("501/500", ((TextView) a.findViewById(R.id.tv_text_count)).getText().toString());
        tap(send);
        assertEquals(0, first(new PostApi().postGet(6)).reply);

        input.setText("还在吗");
        assertTrue(send.isSelected());
        stub.login(13800000001L);
        first(new PostApi().postDelete(6));
        stub.login(13800000002L);
        tap(send);
        assertTrue(stub.toasts.toString(), stub.toasts.contains("帖子不存在或已被删除"));
        assertFalse(texts(comments(a)).contains("还在吗"));
        assertEquals(1, ((CommentAdapter) comments(a).getAdapter()).getData().size());
    }

    /** A link to a post that no longer exists opens a screen that says so. */
    @Test
    public void missingPostSaysSo() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OpenActivityUtils.handleUri(host, "youdian://open?type=post&id=99");
        PostDetailNewsActivity a = Robolectric.buildActivity(PostDetailNewsActivity.class,
                nextOf(host, PostDetailNewsActivity.class)).setup().get();
        settle(2000);
        assertTrue(texts(a), texts(a).contains(a.getString(R.string.post_does_not_exist)));
    }

    /** The sheets offer delete only on my own post or comment, and report on others'. */
    @Test
    public void deleteOnlyMineReportOthers() {
        stub.login(13800000001L);
        assertTrue(offers(detail(6), null, 109, 108));
        assertTrue(offers(detail(3), null, 108, 109));
        assertTrue(offers(detail(1), "讲得很清楚，收藏了", 108, 109));
        assertTrue(offers(detail(3), "纸质书的手感无法替代", 109, 108));
    }

    /** Whether the post's share sheet, or the comment's long-press sheet, has one item and not the other. */
    static boolean offers(Activity a, String comment, int has, int hasNot) {
        if (comment == null) {
            tap(a.findViewById(R.id.iv_share));
        } else {
            row(comments(a), comment).performLongClick();
        }
        View sheet = a.findViewById(R.id.bottom_sheet);
        return sheet.findViewWithTag(has) != null && sheet.findViewWithTag(hasNot) == null;
    }

    /** A description expanded when new text comes in, as on a recycled card, collapses to the new text. */
    @Test
    public void expandedDescriptionCollapsesToItsNewText() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CollapsedTextView desc = new CollapsedTextView(host);
        host.setContentView(desc);
        desc.setShowText("旧1\n旧2\n旧3\n旧4\n旧5");
        settle(200);
        desc.setCollapsed(false);
        desc.setShowText("新1\n新2\n新3\n新4\n新5");
        settle(200);
        desc.setCollapsed(true);
        assertTrue(desc.getText().toString(), desc.getText().toString().startsWith("新1\n新2"));
    }
}

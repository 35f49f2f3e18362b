package vip.mark.read.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static vip.mark.read.StubServerRule.first;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;

import rx.Observable;

import vip.mark.read.AppController;
import vip.mark.read.StubServerRule;
import vip.mark.read.accont.AccountManager;
import vip.mark.read.api.cfg.CfgApi;
import vip.mark.read.api.link.LinkApi;
import vip.mark.read.api.msg.MsgApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.api.reply.ReplyApi;
import vip.mark.read.api.stat.StatApi;
import vip.mark.read.api.topic.TopicApi;
import vip.mark.read.api.user.UserApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.database.ReportBean;
import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostJson;
import vip.mark.read.json.reply.CommentJson;
import vip.mark.read.json.topic.TopicJson;
import vip.mark.read.network.exception.ClientErrorException;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.OSSSyncUploader;

/** Each area of the backend, through the app's own Api classes as AppController joins them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ApiAreasTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static int errorCode(Observable<?> call) {
        try {
            first(call);
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof ClientErrorException);
            return ((ClientErrorException) e.getCause()).errCode();
        }
        fail("the call must fail");
        return 0;
    }

    @Test
    public void accountLogsInWithTheCodeTheServerSent() {
        assertEquals(-11, errorCode(new UserApi().updateNick("nobody")));
        stub.login(13900000001L);
        assertTrue(AccountManager.getInstance().isLogin());
        assertTrue(first(new UserApi().userProfile()).is_login_ok);
        assertTrue(errorCode(new vip.mark.read.api.account.AccountApi().login(13900000001L, "86", "000000")) != 1);
    }

    @Test
    public void postCreatedFromALinkIsReadBackInMyList() {
        stub.login(13800000001L);
        JSONObject params = new JSONObject();
        params.put("link", stub.server.baseUrl() + "/share/post/1");
        params.put("desc", "值得一读");
        params.put("title", "一篇文章");
        PostJson post = first(new PostApi().createFromLink(params));
        assertEquals("一篇文章", first(new PostApi().postGet(post.id)).title);
        assertEquals(post.id, first(new PostApi().listProfilePost(null)).list.get(0).id);
        first(new PostApi().postDelete(post.id));
        assertEquals(7, errorCode(new PostApi().postGet(post.id)));
    }

    @Test
    public void replyIsListedUnderItsPost() {
        stub.login(13800000002L);
        CommentJson reply = first(new ReplyApi().createReply(2, "说得好", 0));
        assertEquals(reply.id, first(new ReplyApi().listByTime(2, null)).list.get(0).id);
        assertEquals(8, errorCode(new ReplyApi().listSubByTime(999999, null)));
    }

    @Test
    public void subscribedTopicShowsInItsInfo() {
        stub.login(13800000003L);
        TopicApi api = new TopicApi();
        int before = first(api.topicInfo(1)).sub_num;
        first(api.topicSub(1, false));
        TopicJson topic = first(api.topicInfo(1));
        assertEquals(before + 1, topic.sub_num);
    }

    @Test
    public void followedUserIsInMyFollowings() {
        stub.login(13800000003L);
        MemberJson other = first(new UserApi().getUserInfo(2));
        first(new UserApi().userFollowMix(other.mid, false, other.nick, 0, null));
        boolean found = false;
        for (MemberJson m : first(new UserApi().userFollows(null)).list) {
            found |= m.mid == other.mid;
        }
        assertTrue(found);
    }

    @Test
    public void replyToMyPostCountsAsUnread() {
        stub.login(13800000002L);
        first(new ReplyApi().createReply(2, "来自小雨", 0));
        stub.login(13800000001L);
        assertTrue(first(new MsgApi().msgCnt()).reply_un_read > 0);
        first(new MsgApi().clearDot());
        assertFalse(first(new MsgApi().listReply(null)).list.isEmpty());
    }

    @Test
    public void bootConfigCarriesReportReasons() {
        assertFalse(first(new CfgApi().bootLoader()).post_reports.isEmpty());
        assertNotNull(first(new CfgApi().checkVersion()));
    }

    @Test
    public void linkInfoReadsThePageBehindTheLink() {
        String title = first(new LinkApi().linkIGetnfo(stub.server.baseUrl() + "/share/post/1")).title;
        assertEquals(first(new PostApi().postGet(1)).title, title);
    }

    @Test
    public void statsAreAccepted() {
        ReportBean read = new ReportBean();
        read.pid = 1;
        read.dur = 30;
        read.percent = 80;
        JSONObject report = new JSONObject();
        report.put("data", Collections.singletonList(read));
        assertNotNull(first(new StatApi().report(report)));
    }

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        stub.login(13800000001L);
        File png = new File(AppController.getInstance().getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.path = png.getPath();
        media.type = 2;
        media.mimeType = "image/png";
        OSSSyncUploader uploader = new OSSSyncUploader();
        uploader.init();
        uploader.uploadImg(media, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(long max, long progress, int index) {
            }
        });
        try (InputStream in = new URL(media.uri).openStream()) {
            assertEquals(0x89, in.read());
        }
    }
}

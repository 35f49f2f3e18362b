/*
 * Runs two backend calls that the job tests don't reach, using the app's Api and upload classes
 * against the test server started by the rule. The first checks link info against the post it
 * links to, and the second uploads a small file and reads it back from the returned address.
 */
package vip.mark.read.api;

import static org.junit.Assert.assertEquals;
import static vip.mark.read.StubServerRule.first;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import vip.mark.read.AppController;
import vip.mark.read.StubServerRule;
import vip.mark.read.api.link.LinkApi;
import vip.mark.read.api.post.PostApi;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.upload.IndexProgressCallback;
import vip.mark.read.upload.OSSSyncUploader;

/** The backend calls no job test takes (link info, the image upload), through the app's own Api classes, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ApiAreasTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void linkInfoReadsThePageBehindTheLink() {
        // The link points at the test server's share page for post 1, so the title has to come
        // from reading that page.
        String title = first(new LinkApi().linkIGetnfo(stub.server.baseUrl() + "/share/post/1")).title;
        // The expected title comes from the post API itself, so the test holds whatever title the
        // server seeds.
        assertEquals(first(new PostApi().postGet(1)).title, title);
    }

    @Test
    public void uploadedImageIsServedBack() throws Exception {
        // The upload runs as a logged-in account.
        stub.login(13800000001L);
        File png = new File(AppController.getInstance().getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // Only four bytes are written; the test checks the first one comes back, not that the
            // file decodes as an image.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia media = new LocalMedia();
        media.path = png.getPath();
        media.type = 2;
        media.mimeType = "image/png";
        OSSSyncUploader uploader = new OSSSyncUploader();
        // init must run before uploadImg.
        uploader.init();
        // media.uri is read right after this call returns, so uploadImg has to finish the upload
        // and set the address before returning.
        uploader.uploadImg(media, new IndexProgressCallback() {
            @Override
            public void onUploadProgressUpdate(long max, long progress, int index) {
            }
        });
        // The uploader wrote the served address into media.uri.
        try (InputStream in = new URL(media.uri).openStream()) {
            assertEquals(0x89, in.read());
        }
    }
}

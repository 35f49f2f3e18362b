/*
 * Sends a video to the server in blocks and writes the returned address into the LocalMedia.
 * uploadVideo must run the three calls in order. The init call yields an upload id and block size.
 * Each block is then read from disk at its offset and posted with its index. The complete call,
 * given the number of blocks, returns the address. Any failing step throws and the steps after it
 * are not run.
 */
package vip.mark.read.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import vip.mark.read.api.ServerHelper;
import vip.mark.read.bean.LocalMedia;
import vip.mark.read.utils.FileEx;

/**
 * 视频分块同步上传到自己的服务器：
 * 1. /zyapi/upload/blockinit {md5, size, ext, width, height, rotate} -> {uploadid, bsize}
 * 2. /zyapi/upload/blockdata multipart："json" {uploadid, index} + "file" 第index块数据
 * 3. /zyapi/upload/blockcomplete {uploadid, count} -> {url}
 */
public class ZYSyncUploader {

    /**
     * Block size in bytes when the server's bsize is missing or not positive.
     */
    private static final int DEFAULT_BLOCK_SIZE = 1024 * 1024;

    interface ZYService {
        @POST(ServerHelper.kBlockInit)
        Call<JSONObject> blockInit(@Body JSONObject param);

        @Multipart
        @POST(ServerHelper.kBlockRequest)
        Call<JSONObject> blockData(@Part("json") RequestBody json, @Part MultipartBody.Part data);

        @POST(ServerHelper.kUploadComplete)
        Call<JSONObject> blockComplete(@Body JSONObject param);
    }

    private ZYService mService;

    public void uploadVideo(LocalMedia media, final IndexProgressCallback callback) throws Exception {
        // The service is created on the first upload and reused afterwards.
        if (mService == null) {
            mService = UploadEngine.getInstance().create(ZYService.class);
        }
        File file = OSSSyncUploader.checkFile(media);
        // The length is read once and drives the block count, each block's size and the progress
        // total.
        final long length = file.length();

        JSONObject init = new JSONObject();
        // The md5 value comes from UploadUtil.getSampleMD5; ext is sent only when the path has an
        // extension.
        init.put("md5", UploadUtil.getSampleMD5(file));
        init.put("size", length);
        String ext = FileEx.getExtensionName(media.path);
        if (!TextUtils.isEmpty(ext)) {
            init.put("ext", ext);
        }
        init.put("width", media.width);
        init.put("height", media.height);
        init.put("rotate", media.rotate);
        // A non-2xx status or empty body fails the whole upload before any block is read.
        JSONObject initResult = OSSSyncUploader.checkResponse(mService.blockInit(init).execute());
        long uploadId = initResult.getLongValue("uploadid");
        int blockSize = initResult.getIntValue("bsize");
        if (blockSize <= 0) {
            blockSize = DEFAULT_BLOCK_SIZE;
        }
        // Ceiling division: 2,500,000 bytes with 1,048,576-byte blocks gives (2,500,000 +
        // 1,048,575) / 1,048,576 = 3 blocks, the last holding 402,848 bytes. An empty file gives 0
        // blocks, so only init and complete are sent.
        int count = (int) ((length + blockSize - 1) / blockSize);

        // Opened read-only and closed in finally, including when a block upload throws.
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        try {
            for (int index = 0; index < count; index++) {
                // Multiplied as long so offsets beyond Integer.MAX_VALUE stay exact.
                final long offset = (long) index * blockSize;
                // Only the last block is shorter; the size never exceeds blockSize, so the int
                // cast is exact.
                byte[] block = new byte[(int) Math.min(blockSize, length - offset)];
                // Each block is read whole into memory from its own offset.
                randomAccessFile.seek(offset);
                randomAccessFile.readFully(block);

                // Each block request carries the common parameters plus the upload id and the
                // block's index.
                org.json.JSONObject json = ServerHelper.commonParams();
                json.put("uploadid", uploadId);
                json.put("index", index);
                // The part's file name is the block index as text.
                MultipartBody.Part part = MultipartBody.Part.createFormData("file", String.valueOf(index),
                        new FileRequestBody(block, new IndexProgressCallback() {
                            @Override
                            public void onUploadProgressUpdate(long max, long progress, int blockIndex) {
                                if (callback != null) {
                                    // Per-block progress becomes whole-file progress: at index 2
                                    // with 1,048,576-byte blocks, 500,000 bytes sent report
                                    // 2,597,152 out of length. The index argument passed on is
                                    // always 0.
                                    callback.onUploadProgressUpdate(length, offset + progress, 0);
                                }
                            }
                        }));
                // Each block must succeed before the next one is read; the response body is not
                // used.
                OSSSyncUploader.checkResponse(mService.blockData(
                        RequestBody.create(OSSSyncUploader.JSON_TYPE, json.toString()), part).execute());
            }
        } finally {
            randomAccessFile.close();
        }

        JSONObject complete = new JSONObject();
        complete.put("uploadid", uploadId);
        // count is the number of blocks sent; readUrl accepts "url" or "uri" and media.uri is set
        // only if that succeeds.
        complete.put("count", count);
        media.uri = OSSSyncUploader.readUrl(mService.blockComplete(complete).execute());
    }
}

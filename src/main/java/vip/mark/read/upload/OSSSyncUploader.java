/*
 * Uploads one picture synchronously and writes the address the server returns into the LocalMedia.
 * uploadImg runs checkFile first, then sends a text part of common parameters plus size, rotation
 * and type, and a file part with progress reporting. readUrl turns the response into media.uri.
 * The static helpers checkFile, checkResponse and readUrl are also used by ZYSyncUploader, so
 * their rules apply to video uploads too.
 */
package vip.mark.read.upload;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import vip.mark.read.api.ServerHelper;
import vip.mark.read.bean.LocalMedia;

/**
 * 同步上传（在UploaderNews的后台线程中调用）
 * 阿里云OSS不可用，图片直接上传到自己的服务器 /upload/img：
 * multipart，"json" 为公共参数及图片信息，"file" 为图片文件；返回 {"url": "..."}
 * 视频没有单次上传的接口，uploadVideo抛出可重试的UploadException，由UploaderNews改用ZYSyncUploader分块上传
 */
public class OSSSyncUploader {

    /**
     * Media type of the "json" text parts, here and in ZYSyncUploader's block requests.
     */
    static final MediaType JSON_TYPE = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Retrofit interface created through UploadEngine; the image is posted to
     * ServerHelper.kUploadImg as a multipart request.
     */
    interface UploadService {
        @Multipart
        @POST(ServerHelper.kUploadImg)
        Call<JSONObject> uploadImg(@Part("json") RequestBody json, @Part MultipartBody.Part file);
    }

    private UploadService mService;

    /**
     * Creates the service on first use and keeps it; uploadImg calls this itself, so an earlier
     * call is optional.
     */
    public void init() {
        if (mService == null) {
            mService = UploadEngine.getInstance().create(UploadService.class);
        }
    }

    /**
     * 服务器不提供秒传检查，总是重新上传
     */
    public boolean doesImgExist(LocalMedia media) {
        return false;
    }

    /**
     * 服务器不提供秒传检查，总是重新上传
     */
    public boolean doesVideoExist(LocalMedia media) {
        return false;
    }

    public void uploadImg(LocalMedia media, IndexProgressCallback callback) throws Exception {
        init();
        // Fails before any network work if the file cannot be used.
        File file = checkFile(media);
        // The request metadata is an org.json object from commonParams, sent as a string, while
        // responses are parsed into the fastjson JSONObject imported above.
        org.json.JSONObject json = ServerHelper.commonParams();
        json.put("width", media.width);
        json.put("height", media.height);
        json.put("rotate", media.rotate);
        if (!TextUtils.isEmpty(media.mimeType)) {
            json.put("mime", media.mimeType);
        }
        // The part is named "file" and carries the file's own name; FileRequestBody wraps the file
        // together with the callback.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                new FileRequestBody(file, callback));
        // execute runs the request on the calling thread and returns only when the server answers
        // or the call fails.
        Response<JSONObject> response = mService.uploadImg(RequestBody.create(JSON_TYPE, json.toString()), part).execute();
        // media.uri is set only after a successful upload; any failure throws first and leaves it
        // unchanged.
        media.uri = readUrl(response);
    }

    public void uploadVideo(LocalMedia media, IndexProgressCallback callback) throws Exception {
        throw new UploadException("OSS upload is not available");
    }

    static File checkFile(LocalMedia media) throws UploadException {
        // Null media, an empty path, or a path that is not a regular file all fail here.
        File file = media == null || TextUtils.isEmpty(media.path) ? null : new File(media.path);
        if (file == null || !file.isFile()) {
            UploadException exception = new UploadException("文件不存在");
            // Marked as not to retry, since the same missing file would fail again.
            exception.isNeedRetry = false;
            throw exception;
        }
        return file;
    }

    /**
     * 读取服务器返回的地址：{"url": "..."}
     */
    static String readUrl(Response<JSONObject> response) throws UploadException {
        // Takes "url" and falls back to "uri": a body {"uri":"a.jpg"} returns "a.jpg"; if both are
        // empty the upload counts as failed.
        JSONObject body = checkResponse(response);
        String url = body.getString("url");
        if (TextUtils.isEmpty(url)) {
            url = body.getString("uri");
        }
        if (TextUtils.isEmpty(url)) {
            throw new UploadException("上传失败");
        }
        return url;
    }

    static JSONObject checkResponse(Response<JSONObject> response) throws UploadException {
        // A non-2xx status fails with the status code in the message, e.g. a 500 answer gives a
        // message ending in (500).
        if (!response.isSuccessful()) {
            throw new UploadException("上传失败(" + response.code() + ")");
        }
        // A 2xx answer whose body could not be read into an object also fails.
        JSONObject body = response.body();
        if (body == null) {
            throw new UploadException("上传失败");
        }
        return body;
    }
}

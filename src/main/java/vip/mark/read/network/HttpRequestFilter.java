/*
 * Rewrites outgoing POST requests whose body is untyped, plain text or JSON. It reads the body
 * into a buffer, parses it as a JSON object, lets ServerHelper.fillHeaderInfo add the shared
 * fields, and then posts the result as a text/plain UTF-8 body with a Request-Type header. Other
 * methods and other content types pass through as a rebuilt copy of the original request.
 */
package vip.mark.read.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import vip.mark.appbase.network.RequestFilter;
import vip.mark.read.api.ServerHelper;

/**
 * 适用于处理header中的公共字段
 *
 */
public class HttpRequestFilter implements RequestFilter {

    @Override
    public Request filterRequest(Request request) {
        Request.Builder newbuilder = request.newBuilder();
        // 1. 添加公共请求参数
        if (request.method().equalsIgnoreCase("post")) {
            RequestBody requestBody = request.body();
            MediaType mediaType = requestBody.contentType();
            if (mediaType == null || mediaType.toString().contains("text/plain") || mediaType.toString().contains("application/json")) {
                // 2. 解析请求参数
                Buffer buffer = new Buffer();
                try {
                    requestBody.writeTo(buffer);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // If writeTo failed, the buffer may hold nothing, and an empty string then becomes
                // an empty JSON object below.
                String paramsString = buffer.readUtf8();

                JSONObject jsonParams = null;
                try {
                    if (TextUtils.isEmpty(paramsString)) {
                        jsonParams = new JSONObject();
                    } else {
                        jsonParams = new JSONObject(paramsString);
                    }
                    ServerHelper.fillHeaderInfo(jsonParams);
                    // 4. 构造新的请求
                    RequestBody formBody = RequestBody.create(
                            MediaType.parse("text/plain; charset=utf-8"),
                            jsonParams.toString());

                    newbuilder.post(formBody);
                    // addHeader appends a value and does not replace any existing Request-Type
                    // header.
                    newbuilder.addHeader("Request-Type", "text/json");

                } catch (JSONException e) {
                    // When the body is not valid JSON, the builder is left untouched, so the
                    // original body and headers are sent.
                    e.printStackTrace();
                }
            }
        }

        return newbuilder.build();
    }
}

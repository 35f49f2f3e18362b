/*
 * Unwraps the server's JSON envelope from each successful HTTP response. The body is read, parsed
 * and checked for a ret key. A ret of 1 passes on a rebuilt response whose body holds only the
 * data object, or {} when data is missing. Any other ret becomes a ClientErrorException carrying
 * ret, errmsg and data; -11 also posts an AuthRefreshEvent first. Non-2xx responses and responses
 * with no body pass through untouched.
 */
package vip.mark.read.network.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import vip.mark.read.network.AuthRefreshEvent;
import vip.mark.read.network.exception.ClientErrorException;

/**
 * 解析服务器返回的外层结构：{"ret":1,"data":{…}} 成功时只把data交给Converter，
 * {"ret":错误码,"errmsg":"…","data":{…}} 失败时抛出ClientErrorException，-11为登录失效
 */
public class ResponseInterceptor implements Interceptor {
    public static final int RET_SUCCESS = 1;
    public static final int AUTH_FAIL_ERROR_CODE = -11;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Non-2xx responses and responses with no body are left for Retrofit to handle.
        if (!response.isSuccessful() || response.body() == null) {
            return response;
        }
        MediaType contentType = response.body().contentType();
        // string() consumes the original body, so the response must be rebuilt with a new body
        // before it is returned.
        String body = response.body().string();
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(body);
        } catch (JSONException e) {
            // Unparseable text becomes an IOException whose message includes the raw body.
            throw new IOException("bad response: " + body, e);
        }
        // Valid JSON without a ret key is treated the same as unparseable text.
        if (envelope == null || !envelope.containsKey("ret")) {
            throw new IOException("bad response: " + body);
        }
        JSONObject data = envelope.getJSONObject("data");
        // A missing or null data becomes {}, so converters always get a JSON object.
        String payload = data == null ? "{}" : data.toJSONString();
        int ret = envelope.getIntValue("ret");
        if (ret != RET_SUCCESS) {
            if (ret == AUTH_FAIL_ERROR_CODE) {
                EventBus.getDefault().post(new AuthRefreshEvent());
            }
            org.json.JSONObject errData;
            try {
                // The payload is parsed again into org.json because ClientErrorException takes
                // that type; if parsing fails, an empty object is used.
                errData = new org.json.JSONObject(payload);
            } catch (org.json.JSONException e) {
                errData = new org.json.JSONObject();
            }
            throw new ClientErrorException(ret, envelope.getString("errmsg"), errData);
        }
        // The original content type is reused; ResponseBody.create encodes the string in that
        // type's charset, or in UTF-8 when it names none.
        return response.newBuilder().body(ResponseBody.create(contentType, payload)).build();
    }
}

/*
 * Retrofit request converter that serializes any outgoing value to a JSON string with fastjson and
 * sends the resulting bytes as the request body.
 */
package vip.mark.appbase.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

public class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=utf-8");

    private Type type;
    private Charset charset;

    public FastJsonRequestBodyConverter(Type type, Charset charset) {
        this.type = type;
        this.charset = charset;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        // The JSON text is encoded with the charset given at construction, while the media type
        // stays fixed.
        return RequestBody.create(MEDIA_TYPE, JSON.toJSONString(value).getBytes(charset));
    }
}

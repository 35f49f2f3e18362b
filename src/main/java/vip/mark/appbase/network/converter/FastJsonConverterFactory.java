/*
 * Plugs fastjson into Retrofit. A response body is read in full as a string and parsed into the
 * declared target type. A request body is handed to FastJsonRequestBodyConverter with UTF-8. Both
 * methods return a converter for any type, so this factory answers every body Retrofit asks it
 * about.
 */
package vip.mark.appbase.network.converter;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 用fastjson转换请求和返回；返回体已由拦截器拆去外层，只含data
 */
public class FastJsonConverterFactory extends Converter.Factory {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // string() loads the whole body into memory before parsing.
                    return JSON.parseObject(value.string(), type);
                } finally {
                    // Closing in finally releases the body even when parsing throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestBodyConverter<>(type, UTF_8);
    }
}

/*
 * Holds one shared Retrofit and OkHttp pair for upload services, built by initialize and read back
 * through getInstance, which returns null until initialize has run. Every call made by a service
 * from create goes through RetrofitCallFactory. That factory lets the RequestFilter swap the
 * request before the shared client builds the call. Cancel stops all queued and running calls on
 * that client.
 */
package vip.mark.read.upload;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import vip.mark.appbase.network.ErrorHandler;
import vip.mark.appbase.network.RequestFilter;
import vip.mark.appbase.network.calladapter.RxJavaCallAdapterFactoryWrapper;
import vip.mark.appbase.network.converter.FastJsonConverterFactory;
import vip.mark.read.network.interceptor.ConnectInterceptor;
import vip.mark.read.network.interceptor.ResponseInterceptor;

public class UploadEngine {

    /**
     * Volatile, so a thread calling getInstance sees the engine that another thread stored in
     * initialize.
     */
    private static volatile UploadEngine sInstance;

    private final OkHttpClient mHttpClient;
    private final Retrofit mRetrofit;
    private final RequestFilter mRequestFilter;

    /**
     * Each call builds a fresh client and engine and replaces the singleton. Calls already running
     * on the previous client are not cancelled here.
     */
    public static void initialize(String baseUrl, RequestFilter requestFilter, ErrorHandler errorHandler) {
        UploadEngine instance = new UploadEngine(baseUrl, buildHttpClient(), requestFilter, errorHandler);
        sInstance = instance;
    }

    /**
     * Cancels every queued and running call on this client's dispatcher, so calls from all
     * services this engine created stop together.
     */
    public void cancel() {
        if (mHttpClient != null) {
            mHttpClient.dispatcher().cancelAll();
        }
    }

    public static UploadEngine getInstance() {
        return sInstance;
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    private UploadEngine(String baseUrl, OkHttpClient okHttpClient, RequestFilter requestFilter, ErrorHandler errorHandler) {
        mHttpClient = okHttpClient;

        // The call factory is the inner class rather than the client, so each request passes
        // through mRequestFilter before OkHttp sees it.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactoryWrapper.create(null, errorHandler))
                .callFactory(new RetrofitCallFactory())
                .build();

        mRequestFilter = requestFilter;
    }

    private class RetrofitCallFactory implements Call.Factory {
        @Override
        public Call newCall(Request request) {
            // A missing filter, or a filter that returns null, leaves the original request in use.
            if (mRequestFilter != null) {
                Request filteredRequest = mRequestFilter.filterRequest(request);
                if (filteredRequest != null) {
                    request = filteredRequest;
                }
            }
            return mHttpClient.newCall(request);
        }
    }

    private static OkHttpClient buildHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Interceptors run in the order added: ConnectInterceptor, then ResponseInterceptor.
        // Connect times out after 10 seconds, reads and writes after 30.
        builder.addInterceptor(ConnectInterceptor.instance());
        builder.addInterceptor(new ResponseInterceptor());
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS);
        return builder.build();
    }
}

/*
 * Builds one process-wide Retrofit instance that parses bodies with FastJson and adapts Rx return
 * types through a wrapper that reports failures to the given ErrorHandler on the io scheduler.
 * Every request passes through an inner call factory that lets a RequestFilter replace it before
 * the shared OkHttpClient runs it. initialize must run before getInstance, create or a call on a
 * createAPI proxy, or those throw NullPointerException. A proxy from createAPI looks up the
 * singleton on each method call, so it can be built before initialize and follows later
 * re-initialization.
 */
package vip.mark.appbase.network;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Retrofit;

import rx.Observable;
import rx.schedulers.Schedulers;

import vip.mark.appbase.network.calladapter.RxJavaCallAdapterFactoryWrapper;
import vip.mark.appbase.network.converter.FastJsonConverterFactory;

//@formatter:off
public class HttpEngine {
    /**
     * Volatile so an instance set by initialize on one thread is seen by getInstance on others.
     */
    private static volatile HttpEngine sInstance;

    private final Retrofit mRetrofit;
    private final OkHttpClient mHttpClient;
    private final RequestFilter mRequestFilter;

    private HttpEngine(String baseUrl, OkHttpClient httpClient, final RequestFilter requestFilter, final ErrorHandler errorHandler) {
        mHttpClient = httpClient;
        mRetrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactoryWrapper.create(Schedulers.io(), errorHandler))
                .callFactory(new RetrofitCallFactory())
                .build();
        mRequestFilter = requestFilter;
    }

    public static void initialize(String baseUrl, OkHttpClient httpClient, final RequestFilter requestFilter, final ErrorHandler errorHandler) {
        sInstance = new HttpEngine(baseUrl, httpClient, requestFilter, errorHandler);
    }

    public static HttpEngine getInstance() {
        return sInstance;
    }

    public <T> T create(final Class<T> service) {
        return mRetrofit.create(service);
    }

    public OkHttpClient getClient() {
        return mHttpClient;
    }


    public static <I> I createAPI(final Class<I> c) {
        // A fresh Retrofit service is created on every call. Only methods returning Observable or
        // Call are forwarded; any other return type, including toString or hashCode on the proxy,
        // yields null. Observables also get subscribeOn(io), and a null Observable falls through
        // to null.
        return (I) Proxy.newProxyInstance(c.getClassLoader(), new Class[]{c}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object service = HttpEngine.getInstance().create(c);
                if (service != null) {
                    try {
                        if (method.getReturnType() == Observable.class) {
                            Observable observable = (Observable) method.invoke(service, args);
                            if (observable != null) {
                                return observable.subscribeOn(Schedulers.io());
                            }
                        } else if (method.getReturnType() == Call.class) {
                            return method.invoke(service, args);
                        }
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        });
    }

    /**
     * A null filter, or a filter returning null, leaves the original request unchanged.
     */
    private class RetrofitCallFactory implements okhttp3.Call.Factory {
        @Override
        public okhttp3.Call newCall(Request request) {
            if (mRequestFilter != null) {
                Request fixed = mRequestFilter.filterRequest(request);
                if (fixed != null) {
                    request = fixed;
                }
            }
            return mHttpClient.newCall(request);
        }
    }
}
//@formatter:on

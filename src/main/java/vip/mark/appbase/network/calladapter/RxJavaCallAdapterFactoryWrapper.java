/*
 * Decorates RxJava's Retrofit adapter factory so each Rx call adapter it produces is wrapped in
 * RxJavaCallAdapterWrapper, carrying the ErrorHandler and Retrofit's callback executor. The real
 * factory decides which return types it supports; the wrapper only adds failure reporting around
 * them.
 */
package vip.mark.appbase.network.calladapter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Scheduler;

import vip.mark.appbase.network.ErrorHandler;

public class RxJavaCallAdapterFactoryWrapper extends CallAdapter.Factory {
    private final RxJavaCallAdapterFactory mRealCallAdapterFactory;
    private final ErrorHandler mErrorHandler;

    public static RxJavaCallAdapterFactoryWrapper create(Scheduler scheduler, ErrorHandler errorHandler) {
        return new RxJavaCallAdapterFactoryWrapper(scheduler, errorHandler);
    }

    private RxJavaCallAdapterFactoryWrapper(Scheduler scheduler, ErrorHandler errorHandler) {
        // A non-null scheduler makes the real factory subscribe calls on it, as HttpEngine does
        // with the io scheduler.
        if (scheduler == null) {
            //走默认的Scheduler
            mRealCallAdapterFactory = RxJavaCallAdapterFactory.create();
        } else {
            mRealCallAdapterFactory = RxJavaCallAdapterFactory.createWithScheduler(scheduler);
        }
        mErrorHandler = errorHandler;
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> callAdapter = mRealCallAdapterFactory.get(type, annotations, retrofit);
        if (callAdapter == null) {
            // 非Rx返回类型，交给其他CallAdapter处理
            return null;
        }
        // Taken from the Retrofit instance asking for the adapter, so error reports run on
        // whatever callback executor it was built with.
        Executor callbackExecutor = retrofit.callbackExecutor();
        return new RxJavaCallAdapterWrapper(callAdapter, callbackExecutor, mErrorHandler);
    }
}

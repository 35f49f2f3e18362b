/*
 * Decorates one RxJava call adapter: responseType is delegated unchanged, and adapt wraps the
 * Retrofit call in RxJavaCallWrapper first, so the real adapter builds its Observable over a call
 * that also reports failures to the ErrorHandler.
 */
package vip.mark.appbase.network.calladapter;

import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.CallAdapter;

import vip.mark.appbase.network.ErrorHandler;

public class RxJavaCallAdapterWrapper<R> implements CallAdapter<R, Object> {
    private final CallAdapter<?, ?> mRealCallAdapter;
    private final Executor mCallbackExecutor;
    private final ErrorHandler mErrorHandler;

    public RxJavaCallAdapterWrapper(CallAdapter<?, ?> realCallAdapter, Executor callbackExecutor, ErrorHandler errorHandler) {
        mRealCallAdapter = realCallAdapter;
        mCallbackExecutor = callbackExecutor;
        mErrorHandler = errorHandler;
    }

    @Override
    public Type responseType() {
        return mRealCallAdapter.responseType();
    }

    @Override
    public Object adapt(Call<R> call) {
        // Each adapt builds a new wrapper, so every service call gets its own decorated call.
        final RxJavaCallWrapper rxJavaCallWrapper = new RxJavaCallWrapper<>(call, mCallbackExecutor, mErrorHandler);
        return mRealCallAdapter.adapt(rxJavaCallWrapper);
    }
}

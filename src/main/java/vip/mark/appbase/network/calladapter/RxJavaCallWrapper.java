/*
 * Decorates a Retrofit Call so failures reach the ErrorHandler as well as the normal result path.
 * execute and enqueue hand results back unchanged, and additionally post a report to the callback
 * executor: unsuccessful responses go to onError with the raw OkHttp response, thrown errors to
 * onException. The remaining methods delegate to the wrapped call; clone wraps the cloned call
 * with the same executor and handler so copies keep reporting.
 */
package vip.mark.appbase.network.calladapter;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vip.mark.appbase.network.ErrorHandler;

//@formatter:off
public class RxJavaCallWrapper<T> implements Call<T> {
    private final Call<T> mRealCall;
    private final Executor mCallbackExecutor;
    private final ErrorHandler mErrorHandler;

    public RxJavaCallWrapper(Call<T> realCall, Executor callbackExecutor, ErrorHandler errorHandler) {
        mRealCall = realCall;
        mCallbackExecutor = callbackExecutor;
        mErrorHandler = errorHandler;
    }

    /**
     * Does nothing when no handler is set; with a handler, the executor must be non-null or this
     * throws NullPointerException.
     */
    private void handleException(final Throwable t) {
        if (mErrorHandler != null) {
            mCallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mErrorHandler.onException(t);
                }
            });
        }
    }

    private void handleError(final Response response) {
        if (mErrorHandler != null) {
            mCallbackExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mErrorHandler.onError(response.raw());
                }
            });
        }
    }

    @Override
    public Response<T> execute() throws IOException {
        try {
            Response<T> response = mRealCall.execute();
            // isSuccessful means a status code from 200 to 299, so a 404 is both returned to the
            // caller and reported.
            if (!response.isSuccessful()) {
                handleError(response);
            }
            return response;
        } catch (Throwable e) {
            handleException(e);
            // Rethrown so the Rx adapter still sees the failure; the report is only a side
            // channel.
            throw e;
        }
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        mRealCall.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // The caller's callback runs first, then the error report is posted, so handlers
                // see failures after subscribers do.
                if (callback != null) {
                    callback.onResponse(call, response);
                }
                if (!response.isSuccessful()) {
                    handleError(response);
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                if (callback != null) {
                    callback.onFailure(call, t);
                }
                handleException(t);
            }
        });
    }

    @Override
    public boolean isExecuted() {
        return mRealCall.isExecuted();
    }

    @Override
    public void cancel() {
        mRealCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mRealCall.isCanceled();
    }

    @Override
    public Call<T> clone() {
        return new RxJavaCallWrapper<>(mRealCall.clone(), mCallbackExecutor, mErrorHandler);
    }

    @Override
    public Request request() {
        return mRealCall.request();
    }
}
//@formatter:on

/*
 * Implements both ErrorHandler callbacks with empty bodies, so exceptions and error responses
 * passed in produce no action.
 */
package vip.mark.read.network;

import okhttp3.Response;

import vip.mark.appbase.network.ErrorHandler;

/**
 * 用以处理公共错误，如Token失效，需要重新登陆
 *
 */

public class RequestErrorHandler implements ErrorHandler {
    private final int AUTH_FAIL_ERROR_CODE = -11;

    @Override
    public void onException(Throwable e) {

    }

    @Override
    public void onError(Response response) {

    }
}

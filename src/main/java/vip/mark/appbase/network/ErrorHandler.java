/*
 * Contract for reporting thrown exceptions and unsuccessful HTTP responses separately.
 */
package vip.mark.appbase.network;

import okhttp3.Response;

public interface ErrorHandler {

    void onException(Throwable e);

    void onError(Response response);
}

/*
 * An OkHttp interceptor that sends requests to an IP address resolved by HttpDnsUtil and keeps the
 * domain name in a Host header. If the fixed API domain resolves, the request's host is first
 * swapped for that domain. If nothing resolves, the request goes out unchanged.
 */
package vip.mark.read.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import vip.mark.read.network.HttpDnsUtil;

public class ConnectInterceptor implements Interceptor {

	private final static int MAX_FOLLOW_UPS = 20;

	private ConnectInterceptor() {

	}


	private static ConnectInterceptor sInstance;

	public static ConnectInterceptor instance() {
		if (sInstance == null) {
			synchronized (ConnectInterceptor.class) {
				if (sInstance == null) {
					sInstance = new ConnectInterceptor();
				}
			}
		}
		return sInstance;
	}

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request originalRequest = chain.request();
		String sourceUrl = originalRequest.url().toString();

		URL url = new URL(sourceUrl);
		String host = url.getHost();

		String  ip = "";
		String domain = "api.reader.example";
		if (TextUtils.isEmpty(ip = HttpDnsUtil.getInstance().resolveIpByHost("api.reader.example"))
				|| TextUtils.equals("0.0.0.0", ip)) {
			domain = host;
		} else {
			sourceUrl = sourceUrl.replace(host, "api.reader.example");
		}

		if (!TextUtils.isEmpty(ip = HttpDnsUtil.getInstance().resolveIpByHost(domain))) {
			String newUrl = sourceUrl.replace(domain, ip);

			Request.Builder requestBuilder = originalRequest.newBuilder();
			requestBuilder.url(newUrl);
			requestBuilder.addHeader("Host", domain);
			return chain.proceed(requestBuilder.build());
		} else {
			return chain.proceed(originalRequest);
		}
	}
}

package vip.mark.appbase.network;

import okhttp3.Request;

public interface RequestFilter {
    /**
     * 用于修改网络请求.
     * @param request
     * @return 修改后的请求；返回null时使用原请求
     */
    Request filterRequest(Request request);
}

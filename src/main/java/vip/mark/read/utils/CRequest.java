/*
 * Parses the query of a url into a map of lowercase keys to decoded values. URLRequest takes the
 * text that truncateUrlPage leaves between '?' and '#' and splits it on '&'. Each value then
 * passes through decode.
 */
package vip.mark.read.utils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析url中的参数
 */
public class CRequest {

    /**
     * 解析出url参数中的键值对，键统一为小写
     * 如 "youdian://open?type=post&id=1" 得到 {type=post, id=1}
     *
     * @param url url地址
     * @return 参数键值对，不会为null
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<>();
        String strUrlParam = truncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            // Empty pieces from "&&" or a trailing '&' are skipped.
            if (strSplit.length() == 0) {
                continue;
            }
            int index = strSplit.indexOf('=');
            // Only the first '=' splits, so "a=b=c" maps a to "b=c"; a piece starting with '=' has
            // no key and is dropped. A repeated key keeps its last value.
            if (index > 0) {
                mapRequest.put(strSplit.substring(0, index).toLowerCase(), decode(strSplit.substring(index + 1)));
            } else if (index < 0) {
                mapRequest.put(strSplit.toLowerCase(), "");
            }
        }
        return mapRequest;
    }

    /**
     * 去掉url中的路径，留下请求参数部分
     */
    private static String truncateUrlPage(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        int index = url.indexOf('?');
        // No '?', or a '?' as the last character, means there are no parameters and the caller
        // gets an empty map.
        if (index < 0 || index == url.length() - 1) {
            return null;
        }
        String params = url.substring(index + 1);
        // Cuts off the fragment so it does not end up inside the last value.
        int hash = params.indexOf('#');
        if (hash >= 0) {
            params = params.substring(0, hash);
        }
        return params;
    }

    /**
     * Decodes %XX escapes as UTF-8 and '+' as a space; malformed input such as "%zz" returns the
     * raw text instead of failing.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}

/*
 * Singleton that resolves host names to IP addresses through the Aliyun HttpDns SDK. init must run
 * with a Context before resolveIpByHost, because the SDK service field stays null until then. init
 * pre-resolves the server address taken from ServerHelper, allows expired and cached IPs, and
 * falls back to system DNS whenever a JVM HTTP proxy is configured. resolveIpByHost keeps its own
 * time-limited cache for one fixed API host and asks the SDK on every call for other hosts. All
 * public methods are synchronized on the single instance, so the cache fields and host map are
 * updated under one lock.
 */
package vip.mark.read.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.util.ArrayList;
import java.util.HashMap;

import vip.mark.read.api.ServerHelper;

/**
 * 使用HttpDns解析域名对应的IP
 *
 */
public class HttpDnsUtil {

    private static final String API_SERVER = "api.reader.example";
    //API服务器解析结果的缓存有效时长，10h
    private static final long API_SERVER_CACHE_PEROID = 10 * 3600 * 1000l;
    private static HttpDnsUtil instance;
    //阿里云解析服务
    private HttpDnsService aliyunHttpDnsService;
    //预解析的域名列表
    private final ArrayList<String> configureHostList = new ArrayList<>();
    //key为请求的域名,value为解析成功的IP地址
    private final HashMap<String, String> host_ip;
    private static String aliyunAccountId = "YOUR_ALIYUN_ACCOUNT_ID";

    /**
     * Timestamp and address of the last SDK lookup for API_SERVER only; they are always written
     * together.
     */
    private long mLastCacheTimestamp;
    private String mCachedApiServerAddress;

    public static synchronized HttpDnsUtil getInstance() {
        if (instance == null) {
            instance = new HttpDnsUtil();
        }
        return instance;
    }

    private HttpDnsUtil() {
        host_ip = new HashMap<>();
        // The server address joins the list here, before init hands the list to the SDK for
        // pre-resolution.
        configureHostList.add(ServerHelper.serverAddress());
    }

    public synchronized void init(Context context) {
        aliyunHttpDnsService = HttpDns.getService(context, aliyunAccountId);
        //设置预解析域名列表，SDK会在初始换时解析相关域名
        aliyunHttpDnsService.setPreResolveHosts(configureHostList);
        //允许返回过期的ip,返回过期ip的同时发起一次异步的解析请求，下次解析时保证返回的为最新ip
        aliyunHttpDnsService.setExpiredIPEnabled(true);
        aliyunHttpDnsService.setCachedIPEnabled(true);
        aliyunHttpDnsService.setDegradationFilter(new DegradationFilter() {
            @Override
            public boolean shouldDegradeHttpDNS(String hostname) {
                // Returning true makes the SDK skip HttpDns and use system DNS for this host.
                return detectIfProxyExist();
            }
        });
    }

    /**
     * 检测代理是否存在，没有代理则走httpDns解析，否则降级为系统解析
     *
     * @return 降级开关的返回值
     */
    private boolean detectIfProxyExist() {
        String proxyHost = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A missing port becomes -1, so a proxy host with no port counts as no proxy; a
        // non-numeric port throws NumberFormatException.
        int proxyPort = Integer.parseInt((port != null ? port : "-1"));
        return (proxyHost != null && proxyPort != -1);
    }

    /**
     * 解析ip的接口，请求发起前调用
     * API服务器的解析结果会在有效期内缓存，其它域名每次都异步解析。
     *
     * @param reqHost 待访问的域名
     * @return ip地址，若没有缓存的话会返回空
     */
    public synchronized String resolveIpByHost(String reqHost) {
        String resolvedIp = null;
        // A null or empty host skips all lookups and returns null.
        if (!TextUtils.isEmpty(reqHost)) {
            if (API_SERVER.equals(reqHost)) {
                long now = System.currentTimeMillis();
                // Refresh when nothing is cached or the entry is older than 36,000,000 ms; for
                // example, a call 11 hours after caching gives 39,600,000 > 36,000,000 and goes
                // back to the SDK.
                if (TextUtils.isEmpty(mCachedApiServerAddress)
                        || (now - mLastCacheTimestamp) > API_SERVER_CACHE_PEROID) {
                    resolvedIp = aliyunHttpDnsService.getIpByHostAsync(reqHost);
                    // An empty async result is stored as well, so the next call sees an empty
                    // cache and queries the SDK again.
                    mCachedApiServerAddress = resolvedIp;
                    mLastCacheTimestamp = now;
                } else {
                    resolvedIp = mCachedApiServerAddress;
                }

                // Only non-empty IPs are recorded in host_ip.
                if (!TextUtils.isEmpty(resolvedIp)) {
                    host_ip.put(reqHost, resolvedIp);
                }
            } else {
                resolvedIp = aliyunHttpDnsService.getIpByHostAsync(reqHost);
                if (!TextUtils.isEmpty(resolvedIp)) {
                    host_ip.put(reqHost, resolvedIp);
                }
            }

        }
        return resolvedIp;
    }
}

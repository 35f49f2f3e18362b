package vip.xiaochuan.jsbridge;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView 通用设置
 */
public class WebInit {

    private WebInit() {
    }

    /**
     * 打开 JavaScript 和 DOM storage，User-Agent 末尾加上 " youdian/版本号"
     *
     * @param extra   未使用（调用方都传 null）
     * @param version App 版本号
     */
    public static void init(WebView webView, Object extra, String version) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        String userAgent = settings.getUserAgentString();
        String suffix = " youdian/" + version;
        if (userAgent == null) {
            settings.setUserAgentString(suffix.trim());
        } else if (!userAgent.endsWith(suffix)) {
            settings.setUserAgentString(userAgent + suffix);
        }
    }
}

package vip.mark.read.webview;

import android.webkit.WebChromeClient;

/**
 * BHWebView 的 WebChromeClient 基类，使用方覆写 onReceivedTitle / onProgressChanged（标题、进度）
 */
public class BHChromeClient extends WebChromeClient {

    public BHChromeClient() {
    }
}

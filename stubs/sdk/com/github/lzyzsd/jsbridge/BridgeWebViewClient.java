// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebViewClient), which is not served: a plain WebViewClient, since the app sends no bridge messages (no yy:// protocol, no injected bridge script).
package com.github.lzyzsd.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Client of a {@link BridgeWebView}; subclasses override the usual WebViewClient callbacks and call super.
 */
public class BridgeWebViewClient extends WebViewClient {

    protected BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}

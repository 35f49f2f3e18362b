// Stand-in for JsBridge (com.github.lzyzsd.jsbridge.BridgeWebView), which is not served: a WebView with JavaScript on; the JS message bridge itself is not rebuilt (the app sends no bridge messages).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView with JavaScript enabled, scroll bars off and a {@link BridgeWebViewClient} installed, as the library's.
 */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }
}

/*
 * Shows a URL in an in-app WebView whose page title and load progress drive the title bar and
 * progress bar. open builds the intent, initData reads the url and transparency flag back, and
 * initViews then applies the layout change, installs both clients and loads the page. Web links
 * stay inside the WebView while other schemes leave it. Back steps through page history before
 * closing, and onDestroy detaches and destroys the WebView.
 */
package vip.mark.read.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.widget.CommonTitleView;
import vip.xiaochuan.jsbridge.WebInit;

/**
 * 应用内网页：标题栏显示网页标题，isTran 时标题栏透明、网页铺满
 */
public class WebActivity extends BaseActivity {

    private static final String INTENT_URL = "url";
    private static final String INTENT_TRAN = "isTran";

    private String url;
    private boolean isTran;

    private CommonTitleView titleView;
    private ProgressBar progressBar;
    private BHWebView webView;

    public static void open(Context context, String url) {
        open(context, url, false);
    }

    public static void open(Context context, String url, boolean isTran) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(INTENT_URL, url);
        intent.putExtra(INTENT_TRAN, isTran);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra(INTENT_URL);
        isTran = getIntent().getBooleanExtra(INTENT_TRAN, false);
        // The result reports whether a non-empty url was passed; isTran defaults to false when it
        // is absent.
        return !TextUtils.isEmpty(url);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        titleView = (CommonTitleView) findViewById(R.id.web_title);
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (BHWebView) findViewById(R.id.web_view);

        if (isTran) {
            titleView.setBackgroundColor(Color.TRANSPARENT);
            // The web view is pulled up to the top so the page shows through the transparent title
            // bar. This cast expects margin layout params, and requestLayout applies the edited
            // margin.
            titleView.view_line.setVisibility(View.GONE);
            ((ViewGroup.MarginLayoutParams) webView.getLayoutParams()).topMargin = 0;
            webView.requestLayout();
        }

        WebInit.init(webView, null, "1.1.6");
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load web links itself; returning true below
                // means it loads nothing.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                if (url.startsWith("youdian://")) {
                    OpenActivityUtils.handleUri(WebActivity.this, url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        // 没有能打开的应用
                    }
                }
                return true;
            }
        });
        webView.setWebChromeClient(new BHChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles keep the previous one, and in transparent mode the title is never
                // replaced.
                if (!isTran && !TextUtils.isEmpty(title)) {
                    titleView.setTitleMsg(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again when a new load reports
                // less.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

/*
 * Wraps a web view that shows a linked post, resizes it to the page's content height and turns
 * link taps inside the page into app screens. load or loadDataWithBaseURL starts loading and
 * stores the listener. When the page finishes, the height is checked after 200 ms; if it is still
 * zero, a script runs 1 s later that calls back through the "mobile" JavaScript interface with
 * document.body.offsetHeight. That callback posts runnableHeight to the UI thread, which applies
 * the height as dp and queries again, up to three more times. LoadRealCompleteEvent and
 * LoadCompleteProgressEvent go out on EventBus to report that content can be shown and how far
 * loading has progressed. destroy cancels pending runnables and blanks the page.
 */
package vip.mark.read.ui.post.detail;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import io.valhead.log.LogUtils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import vip.mark.read.R;
import vip.mark.read.resource.utils.UIUtils;
import vip.mark.read.ui.post.event.LoadCompleteProgressEvent;
import vip.mark.read.ui.post.event.LoadRealCompleteEvent;
import vip.mark.read.ui.video.VideoPlayerActivity;
import vip.mark.read.utils.CRequest;
import vip.mark.read.utils.FileEx;
import vip.mark.read.utils.NumberUtils;
import vip.mark.read.utils.OpenActivityUtils;
import vip.mark.read.webview.BHChromeClient;
import vip.mark.read.webview.BHWebView;
import vip.xiaochuan.jsbridge.WebInit;

public class LinkPostContentView extends FrameLayout {

    public BHWebView mWebView;
    private String mWeixinWebPageInjector;
    /**
     * Host callbacks: a completion signal once the page finishes or fails, and every progress
     * value reported by the chrome client.
     */
    public interface LoadCompleteListener {
        public void onLinkPostLoadComplete(boolean success);
        public void onLinkPostProgressLoadComplete(int percent);
    }
    private LoadCompleteListener mLoadCompleteListener;
    /**
     * Counts the follow-up height queries; it is never reset, so each view makes at most three of
     * them after the first.
     */
    private int count; // 获取链接高度次数
    private String getHeightJs = "document.body.offsetHeight";
    /**
     * Runs a script that calls mobile.onGetWebContentHeight with the expression text as its first
     * argument and its evaluated value as its second; only the second is used.
     */
    final String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs + "\"," + getHeightJs + ")";
    /**
     * mHeight is written by the JavaScript callback and lastHeight by runnableHeight on the UI
     * thread; a difference between them means a new height still has to be applied.
     */
    private int mHeight;
    private int lastHeight;
    public int mWebWiewWidth;

    /**
     * Example: if the page reports 800 and lastHeight is 0, the web view is resized to 800 dp at
     * screen width and LoadRealCompleteEvent is posted; a repeated report of 800 changes nothing
     * and only schedules the next query.
     */
    Runnable runnableHeight = new Runnable() {

        @Override
        public void run() {
            if (mWebView == null) {
                return;
            }
            if (mHeight != lastHeight) {
                lastHeight = mHeight;
                int viewHeight = UIUtils.dpToPx(mHeight);
                LayoutParams params = new LayoutParams(mWebWiewWidth,
                        viewHeight);
                mWebView.setLayoutParams(params);
                EventBus.getDefault().post(new LoadRealCompleteEvent());//高度获取成功改变显示
            }
            // Rescheduling the height script 1 s later picks up content that grows after the first
            // measurement; with count starting at 0, this happens three times.
            if (count < 3) {
                LogUtils.i("testlog", "" + count);
                count++;
                postDelayed(runnable, 1000);
            }
        }
    };

    /**
     * Only triggers the script; the height arrives later through Mobile.onGetWebContentHeight.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mWebView == null) {
                return;
            }
            mWebView.loadUrl(js);
        }
    };

    Runnable runnableFinish = new Runnable() {
        @Override
        public void run() {
            handlePageComplete();
        }
    };

    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView webView) {
            super(webView);

        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.startsWith("youdian://")) {
                if (url.contains("browseImages")) {
                    Map<String, String> ret = CRequest.URLRequest(url);
                    if (mWebView.photoTextCallback != null) {
                        // Coordinates from the page are multiplied by devicepixelratio to get
                        // screen pixels; for example, a ratio of 3 with left 10 gives 30.
                        float scale = NumberUtils.parseFloat(ret.get("devicepixelratio"));
                        int left = (int) (scale * NumberUtils.parseInt(ret.get("left")));
                        int top = (int) (scale * NumberUtils.parseInt(ret.get("top")));
                        int right = (int) (scale * NumberUtils.parseInt(ret.get("right")));
                        int bottom = (int) (scale * NumberUtils.parseInt(ret.get("bottom")));
                        Rect rect = new Rect(left, top, right, bottom);
                        mWebView.photoTextCallback.openMediaBrowse(NumberUtils.parseInt(ret.get("i")),rect);
                    }
                } else if (url.contains("browseVideo")) {
                    // The payload after the prefix is expected as "flag,url": flag 0 opens the URL
                    // as a web page and any other flag opens the video player. Any other number of
                    // comma-separated parts, including a URL that itself contains a comma, is
                    // ignored.
                    String[] ret = url.replace("youdian://browseVideo?","").split(",");
                    if (ret.length == 2) {
                        if (NumberUtils.parseInt(ret[0]) == 0) {
                            OpenActivityUtils.openWeb(getContext(), ret[1], 0);
                        } else {
                            VideoPlayerActivity.open(getContext(), ret[1]);
                        }
                    }
                } else if (url.contains("type")) {
                    OpenActivityUtils.handleUri(getContext(), url);
                }
            } else {
                OpenActivityUtils.openWeb(getContext(), url, 0);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // The minimum height is set before the null check, so it applies even after the web
            // view reference is gone.
            LinkPostContentView.this.setMinimumHeight(100);
            if (null == mWebView) {
                return;
            }
            LinkPostContentView.LoadCompleteListener listener = null;

            // The 200 ms delay lets layout settle before handlePageComplete reads the web view's
            // height.
            LinkPostContentView.this.postDelayed(LinkPostContentView.this.runnableFinish, 200);

            if (null != mLoadCompleteListener) {
                listener = mLoadCompleteListener;
                listener.onLinkPostLoadComplete(true);
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            handlePageFailed(i, s);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (sslErrorHandler != null) {
                // Cancelling the handler refuses to load a page that has a certificate error.
                sslErrorHandler.cancel();
            }
        }
    }

    private void handlePageFailed(int errorCode, String description) {
        if (null == mWebView) {
            return;
        }
        // Passing false skips the height check, so the view is shown at once instead of waiting
        // for a height that may never come.
        updateWebViewLayout(false);

        if (null != mLoadCompleteListener) {
            LinkPostContentView.LoadCompleteListener listener = mLoadCompleteListener;
            listener.onLinkPostLoadComplete(true);
        }
        EventBus.getDefault().post(new LoadRealCompleteEvent());//显示界面
    }

    private void handlePageComplete() {

        updateWebViewLayout(true);

    }

    private void updateWebViewLayout(boolean needsCheck) {
        if (null != mWebView) {
            // A zero height just after loading means the content height is unknown, so the
            // script-based query is scheduled for 1 s later; otherwise the existing layout is used
            // and the content is shown now.
            if (needsCheck && mWebView.getHeight() == 0) {
                //刚刚加载完，网页高度为0的时候 主动获取高度
                String js = "javascript:mobile.onGetWebContentHeight(\"" + getHeightJs + "\"," + getHeightJs + ")";
                LinkPostContentView.this.postDelayed(runnable, 1000);
                return;
            }

            EventBus.getDefault().post(new LoadRealCompleteEvent());//显示界面
        }
    }
    public LinkPostContentView(Context context) {
        super(context);
        init(context);
    }

    public LinkPostContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LinkPostContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        AssetManager assets = context.getAssets();
        final String charset = "UTF-8";
        // 读取微信网页注入插件
        mWeixinWebPageInjector = FileEx.loadFromAssets(assets, "weixin_webpage_injector.js", charset);

        buildWebView(context);
    }

    private void buildWebView(Context context) {
        // Inflated without a parent; its layout params are supplied when it is added to this frame
        // below.
        mWebView = (BHWebView) LayoutInflater.from(context).inflate(R.layout.webview, null);
        mWebView.setWebViewClient(new MyWebViewClient(mWebView));
        mWebView.setWebChromeClient(new BHChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView,s);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only progress of 70 or more is broadcast on EventBus, while the listener
                // receives every value.
                if (newProgress >= 70) {
                    EventBus.getDefault().post(new LoadCompleteProgressEvent(newProgress));//显示进度条
                }
                if (mLoadCompleteListener != null) {
                    mLoadCompleteListener.onLinkPostProgressLoadComplete(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false); // 设置水平和垂直滚动条都不显示
        setOverScrollMode(OVER_SCROLL_NEVER); //滚动到边界的时候就无效果。

        WebInit.init(mWebView,null,"1.1.6");
        // Exposes Mobile to page scripts as window.mobile, which the height script calls.
        mWebView.addJavascriptInterface(new Mobile(), "mobile");
        // The screen width is stored because runnableHeight reuses it when it rebuilds the layout
        // params.
        mWebWiewWidth = UIUtils.getScreenWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mWebWiewWidth,
                LayoutParams.WRAP_CONTENT);
        addView(mWebView, params);
    }

    public void load(String url, LoadCompleteListener listener) {
        mWebView.loadUrl(url);
        mLoadCompleteListener = listener;
    }

    public void loadDataWithBaseURL(String data, LoadCompleteListener listener) {
        // A null base URL loads the given HTML string directly, with no origin for relative links.
        mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);
        mLoadCompleteListener = listener;

    }

    public void destroy() {
        // Pending height and finish runnables are removed so they cannot touch the web view after
        // teardown; loading about:blank then stops the current page, and any exception from that
        // is ignored.
        removeCallbacks(runnable);
        removeCallbacks(runnableFinish);
        removeCallbacks(runnableHeight);
        if (mWebView != null) {
            try {
                mWebView.removeAllViews();
                mWebView.loadUrl("about:blank");
            } catch (Exception error) {

            }
        }
    }

    public class Mobile {

        /**
         * JavaScript interface methods are called on a background thread, not the UI thread, so
         * the layout change is posted to the UI thread instead of being made here; the first
         * argument is ignored.
         */
        @JavascriptInterface
        public void onGetWebContentHeight(String ie, int height) {
            mHeight = height;
            //使用Handler发送消息，在主UI线程中处理
            post(runnableHeight);
        }

    }

}

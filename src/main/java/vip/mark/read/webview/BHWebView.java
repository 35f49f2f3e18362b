/*
 * A JS-bridge WebView that also carries an optional callback for opening tapped images, which
 * other code reads from the public field or sets through setPhotoTextCallback.
 */
package vip.mark.read.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import vip.mark.read.ui.post.callback.PhotoTextCallback;

/**
 * App 里的 WebView（文章正文、网页）；正文里点图片时通过 photoTextCallback 打开大图
 */
public class BHWebView extends BridgeWebView {

    /**
     * Stays null until setPhotoTextCallback is called.
     */
    public PhotoTextCallback photoTextCallback;

    public BHWebView(Context context) {
        super(context);
    }

    public BHWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoTextCallback(PhotoTextCallback photoTextCallback) {
        this.photoTextCallback = photoTextCallback;
    }
}

/*
 * Injected into WeChat article pages (mp.weixin.qq.com) shown in the app's WebView.
 * LinkPostContentView reads it with FileEx.loadFromAssets; it must run as one
 * expression, so it is a self-calling function, safe to run more than once.
 * It shows the article body (WeChat hides it until its own scripts run), loads
 * the lazy images (data-src) and tells the app the page height through the
 * "mobile" JavaScript interface, when that exists.
 */
(function () {
    var content = document.getElementById('js_content');
    if (content) {
        content.style.visibility = 'visible';
        content.style.opacity = '1';
    }
    var imgs = document.getElementsByTagName('img');
    for (var i = 0; i < imgs.length; i++) {
        var src = imgs[i].getAttribute('data-src');
        if (src && imgs[i].getAttribute('src') !== src) {
            imgs[i].setAttribute('src', src);
        }
    }
    if (window.mobile && window.mobile.onGetWebContentHeight) {
        window.mobile.onGetWebContentHeight('document.body.offsetHeight', document.body.offsetHeight);
    }
})();

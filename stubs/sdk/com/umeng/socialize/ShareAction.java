// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: no share or sign-in service is rebuilt here.
// share() reports to the callback that the platform is not available.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        if (callback != null) {
            callback.onStart(platform);
            callback.onError(platform, new UnsupportedOperationException(platform + " is not available"));
        }
    }
}

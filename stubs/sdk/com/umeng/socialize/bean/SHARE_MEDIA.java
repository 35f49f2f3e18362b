// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: no share or sign-in service is rebuilt here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, QQ
}

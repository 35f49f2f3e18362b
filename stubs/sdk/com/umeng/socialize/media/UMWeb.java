// Stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: no share or sign-in service is rebuilt here.
package com.umeng.socialize.media;

public class UMWeb {
    public final String url;
    public String title;
    public String description;
    public UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}

/*
 * Plain data holder for one picked local image or video; the fields are public, set directly and
 * never checked.
 */
package vip.mark.read.bean;

/**
 * 本地选择的图片/视频，上传成功后uri为服务器返回的地址
 */
public class LocalMedia {
    /**
     * 1:视频 2:图片
     */
    public int type;
    public int mediaID;
    public String path;
    public String mimeType;
    public int width;
    public int height;
    public int rotate;
    public String uri;

    public LocalMedia() {
    }
}

// Stand-in for the Matisse fork (com.zhihu.matisse), which is not served: one picked picture or video, with a local file path.
package com.zhihu.matisse;

public class ResultItem {
    /** MediaStore id of the picked media, 0 when the source does not give one */
    public long id;
    /** local file the media can be read from */
    public String path;
    public String mimeType;
    /** smaller copy for lists, null when none was made */
    public String thumbnailPath;
    public int width;
    public int height;
    /** bytes, 0 when unknown */
    public long size;
    /** milliseconds (videos), 0 when unknown */
    public long duration;

    public ResultItem(long id, String path, String mimeType, String thumbnailPath, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.thumbnailPath = thumbnailPath;
        this.width = width;
        this.height = height;
    }
}

/*
 * Mutable record of one upload's block index and size, media dimensions, rotation, thumbnail,
 * identifiers and checksum.
 */
package vip.mark.read.upload;

public class MediaResumeRecord {
    public int block_index;
    public int bsize;

    public int width;
    public int height;
    public int rotate;
    public String thumb_url;

    public long uploadId;
    public String path;
    public String key;
    public String md5;
}

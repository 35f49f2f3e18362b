/*
 * Upload settings: one endpoint plus a separate bucket and directory for images and for videos.
 */
package vip.mark.read.json.upload;

/**
 * 阿里云OSS上传配置（/cfg/ali_oss）
 */
public class OSSTokenJson {
    public String endpoint;
    public String imageBucket;
    public String imageDir;
    public String videoBucket;
    public String videoDir;
}

/*
 * Carries two strings that fastjson reads from the app_key and app_secret keys.
 */
package vip.mark.read.json.cfg;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 阿里云相关配置
 */

public class CfgAliIdJson {
    @JSONField(name = "app_key")
    public String app_key;
    @JSONField(name = "app_secret")
    public String app_secret;
}

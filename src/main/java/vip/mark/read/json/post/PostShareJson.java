/*
 * Plain fastjson model holding a title, a subtitle and an icon string, each mapped from its JSON
 * key.
 */
package vip.mark.read.json.post;

import com.alibaba.fastjson.annotation.JSONField;

public class PostShareJson {
    @JSONField(name = "sub_title")
    public String sub_title;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "icon")
    public String icon;
}

/*
 * fastjson model for one system message, with int id and kind, title, desc and url strings, the
 * longs post_id and ct, and a nested PostJson under to_post.
 */
package vip.mark.read.json.msg;

import com.alibaba.fastjson.annotation.JSONField;

import vip.mark.read.json.post.PostJson;

public class SysMsgJson {
    @JSONField(name = "id")
    public int id;

    @JSONField(name = "kind")
    public int kind;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "desc")
    public String desc;

    @JSONField(name = "to_post")
    public PostJson to_post;

    @JSONField(name = "post_id")
    public long post_id;

    @JSONField(name = "url")
    public String url;

    @JSONField(name = "ct")
    public long ct;
}

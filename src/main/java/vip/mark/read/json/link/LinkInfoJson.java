/*
 * fastjson model for a link: url, cover, title and summary strings plus a nested MemberJson and a
 * PostJson parsed from the member and similar_post objects.
 */
package vip.mark.read.json.link;

import com.alibaba.fastjson.annotation.JSONField;

import vip.mark.read.json.account.MemberJson;
import vip.mark.read.json.post.PostJson;

public class LinkInfoJson {
    @JSONField(name = "url")
    public String url;

    @JSONField(name = "member")
    public MemberJson member;

    @JSONField(name = "similar_post")
    public PostJson similar_post;

    @JSONField(name = "cover")
    public String cover;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "summary")
    public String summary;
}

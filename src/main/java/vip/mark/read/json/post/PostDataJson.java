/*
 * Adds, on top of BaseDataJson typed with PostJson, the recommended members under rec_members and
 * one post under the news key.
 */
package vip.mark.read.json.post;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.json.BaseDataJson;
import vip.mark.read.json.account.MemberJson;

public class PostDataJson extends BaseDataJson<PostJson> {
    @JSONField(name = "rec_members")
    public List<MemberJson> rec_members;
    @JSONField(name = "news")
    public PostJson news;

}

/*
 * Holds one page of comments parsed by fastjson: the owning post, a total count, the CommentJson
 * list, plus the last_id and more values.
 */
package vip.mark.read.json.reply;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.json.post.PostJson;

public class CommentDataJson {

    @JSONField(name = "last_id")    public String last_id;
    @JSONField(name = "post")       public PostJson post;
    @JSONField(name = "total")      public int total;
    @JSONField(name = "list")       public List<CommentJson> list;
    @JSONField(name = "more")       public boolean more;
}

/*
 * Generic page of results mapped from JSON by fastjson: the items of type T in list, with paging
 * fields and a topic object carried beside them.
 */
package vip.mark.read.json;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import vip.mark.read.json.topic.TopicJson;

public class BaseDataJson<T> {
    @JSONField(name = "bingo_topic")
    public TopicJson bingo_topic;
    @JSONField(name = "list")
    public List<T> list;

    @JSONField(name = "last_id")
    public String last_id;

    @JSONField(name = "more")
    public boolean more;
    @JSONField(name = "offset")
    public int offset;
    @JSONField(name = "limit")
    public int limit;
    @JSONField(name = "total")
    public int total;
}

/*
 * Bundles a title, description, ResultItem and icon string into one object, all set together by
 * the single constructor without any checks.
 */
package vip.mark.read.ui.topic.event;

import com.zhihu.matisse.ResultItem;

public class UpdateTopicDataEvent {

    public String title;
    public String desc;
    public ResultItem resultItem;
    public String icon;

    public UpdateTopicDataEvent(String title, String desc, ResultItem resultItem, String icon) {
        this.title = title;
        this.desc = desc;
        this.resultItem = resultItem;
        this.icon = icon;
    }
}

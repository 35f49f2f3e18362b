/*
 * Carries either a TopicJson or a string key; each constructor sets only one, leaving the other
 * null.
 */
package vip.mark.read.ui.topic.event;

import vip.mark.read.json.topic.TopicJson;

public class UpdateTagEvent {

    public TopicJson tagJson;

    public String key;

    public UpdateTagEvent(TopicJson tagJson) {
        this.tagJson = tagJson;
    }

    public UpdateTagEvent(String key) {
        this.key = key;
    }

}

/*
 * Holds one TopicJson, set by the constructor and exposed as a mutable public field.
 */
package vip.mark.read.ui.topic.event;

import vip.mark.read.json.topic.TopicJson;

public class UpdateTag2Event {

    public TopicJson topicJson;

    public UpdateTag2Event(TopicJson topicJson) {
        this.topicJson = topicJson;
    }
}

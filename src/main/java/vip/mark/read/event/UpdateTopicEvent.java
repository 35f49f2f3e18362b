/*
 * Passes a TopicJson reference through unchanged, so receivers see the same instance the sender
 * holds.
 */
package vip.mark.read.event;

import vip.mark.read.json.topic.TopicJson;

/**
 * topic 刷新topic的数据
 */

public class UpdateTopicEvent {
    public TopicJson topicJson;

    public UpdateTopicEvent(TopicJson topicJson) {
        this.topicJson = topicJson;
    }
}

package vip.mark.read.event;

/**
 * 创建一条文章
 */

public class CreateTopicEvent {
}

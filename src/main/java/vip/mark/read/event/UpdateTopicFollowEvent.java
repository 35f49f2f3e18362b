package vip.mark.read.event;

/**
 * topic 关注状态改变的消息
 */

public class UpdateTopicFollowEvent {
}

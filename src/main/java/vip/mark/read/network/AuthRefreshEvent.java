/*
 * Empty event type with no fields, so only its class carries meaning.
 */
package vip.mark.read.network;

/**
 * 认证刷新事件
 *
 */
public class AuthRefreshEvent {

    public AuthRefreshEvent() {
    }

}

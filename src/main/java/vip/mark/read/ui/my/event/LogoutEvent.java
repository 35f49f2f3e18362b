/*
 * Empty event type with no fields; its class alone is the message.
 */
package vip.mark.read.ui.my.event;

public class LogoutEvent {
}

/*
 * Carries no data; AppBaseActivity subscribes to it with a handler that does nothing.
 */
package vip.mark.read.resource;

public class EmptyEvent {
}

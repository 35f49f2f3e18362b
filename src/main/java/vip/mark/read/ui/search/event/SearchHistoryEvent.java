/*
 * Empty event class with no fields; only its type tells subscribers anything.
 */
package vip.mark.read.ui.search.event;

public class SearchHistoryEvent {
}

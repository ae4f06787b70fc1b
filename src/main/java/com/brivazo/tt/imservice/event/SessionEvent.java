/*
 * One-value enum used as the event for a recent session list update.
 */
package com.brivazo.tt.imservice.event;

public enum SessionEvent {
    RECENT_SESSION_LIST_UPDATE
}

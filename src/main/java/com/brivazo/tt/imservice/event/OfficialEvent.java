/*
 * Carries one Event value, fixed at construction; the enum names two kinds, info ready and info
 * updated.
 */
package com.brivazo.tt.imservice.event;

public class OfficialEvent {

    public enum Event {
        OFFICIAL_INFO_OK,
        OFFICIAL_INFO_UPDATED
    }

    private Event event;

    public OfficialEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}

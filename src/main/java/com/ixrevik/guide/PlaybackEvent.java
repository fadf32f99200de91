package com.ixrevik.guide;

public class PlaybackEvent {
    /**
     * Defaults to 0 when unset, which the radio card treats as another service and shows as
     * offline.
     */
    public int serviceId;
    public int state;
    public int progress;
    public int duration;
    public Exception error;
    public int extraCode;

    public PlaybackEvent() {}

    public PlaybackEvent(int state) {
        this.state = state;
    }

    /**
     * Setters return this so an event can be built in one expression.
     */
    public PlaybackEvent setServiceId(int serviceId) {
        this.serviceId = serviceId;
        return this;
    }

    public PlaybackEvent setError(Exception error) {
        this.error = error;
        return this;
    }

}

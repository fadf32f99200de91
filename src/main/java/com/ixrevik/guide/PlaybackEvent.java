package com.ixrevik.guide;

public class PlaybackEvent {
    /**
     * Defaults to 0 when unset, which the radio card treats as another track and shows as
     * offline.
     */
    public int trackId;
    public int state;
    public int progress;
    public int bufferPercent;
    public Exception error;
    public int duration;

    public PlaybackEvent() {}

    public PlaybackEvent(int state) {
        this.state = state;
    }

    /**
     * Setters return this so an event can be built in one expression.
     */
    public PlaybackEvent setTrackId(int trackId) {
        this.trackId = trackId;
        return this;
    }

    public PlaybackEvent setError(Exception error) {
        this.error = error;
        return this;
    }

}

/*
 * Carries one update-progress report on the event bus; each constructor fills either the text or
 * the step pair, and leaves the other fields at zero or null.
 */
package com.ixrevik.guide;

/**
 * Update progress on the event bus. type 0: error text, 1: start, 2: step progress, 3: finished,
 * 4: status text; major and minor are the step id and sub-step, message the text.
 */
public class UpdateEvent {
    public int type;
    public int major;
    public int minor;
    public String message;

    public UpdateEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public UpdateEvent(int type, int major, int minor) {
        this.type = type;
        this.major = major;
        this.minor = minor;
    }
}

/*
 * Holds a status code, a value and a message; setValue returns this so it can be chained after the
 * constructor.
 */
package com.ixrevik.guide;

public class StatusResult {
    public int code;
    public int value;
    public String message;

    public StatusResult() {}

    public StatusResult(int code) {
        this.code = code;
    }

    public StatusResult setValue(int value) {
        this.value = value;
        return this;
    }
}

/*
 * Runnable base class whose volatile cancel flag, set from any thread, is polled by subclasses.
 */
package com.ixrevik.guide;

public abstract class CancellableTask implements Runnable {

    protected volatile boolean cancelled = false;

    public void cancel() {
        this.cancelled = true;
    }
}

package com.ixrevik.guide;

/**
 * A periodic job with a name, an interval in milliseconds, and run.
 */
public interface SyncTask {

    String getName();
    long getInterval();
    void run();

}

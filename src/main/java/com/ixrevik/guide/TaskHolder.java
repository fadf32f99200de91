package com.ixrevik.guide;

/**
 * Wraps one SyncTask reference in a public, mutable field.
 */
public class TaskHolder {
    public SyncTask task;
    public TaskHolder(SyncTask task) {
        this.task = task;
    }
}

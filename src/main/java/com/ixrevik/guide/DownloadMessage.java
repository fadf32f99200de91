package com.ixrevik.guide;

/**
 * Message carrying a task id, type, URL and directory; setTaskId returns this so calls can be
 * chained.
 */
public class DownloadMessage {

    public String taskId;
    public int type;
    public String url;
    public String directory;

    public DownloadMessage() {
    }

    public DownloadMessage(int messageType) {
        type = messageType;
    }

    public DownloadMessage setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }
}

/*
 * Posted on EventBus by FileDownloader to report a download's start, progress, finish or error.
 * taskId lets each listening handler ignore other downloads' events, and the setters return this
 * so calls can be chained.
 */
package com.ixrevik.guide;

public class DownloadEvent {   // event class

    public final static int ERROR = 0;
    public final static int STARTED = 1;
    public final static int PROGRESS = 2;
    public final static int FINISHED = 3;

    public String taskId;
    public int type;
    public int progress;
    public Exception error;
    public String url;
    public int bytesDone;
    public int totalBytes;
	public String filePath;

    public DownloadEvent() {

    }

    public DownloadEvent(int eventType) {
        type = eventType;
    }

    public DownloadEvent setError(Exception ex) {
        error = ex;
        return this;
    }

    public DownloadEvent setTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }
}

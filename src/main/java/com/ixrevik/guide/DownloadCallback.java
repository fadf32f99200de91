/*
 * Receives either the downloaded file with its source URL, or the exception that ended the
 * download.
 */
package com.ixrevik.guide;

import java.io.File;

public interface DownloadCallback {

    void onFileDownloaded(File file, String url);
    void onDownloadFailed(Exception error);
}

/*
 * Downloads one URL to a file on a new thread and reports each stage on EventBus as a
 * DownloadEvent tagged with the task id. The worker picks a target directory and fetches the URL
 * with the shared OkHttp client. It names the file after the last URL path segment and copies the
 * body in 1024-byte chunks. It posts STARTED, then PROGRESS per chunk when the length is known,
 * then FINISHED or ERROR. cancel sets a flag that the copy loop checks.
 */
package com.ixrevik.guide;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import de.greenrobot.event.EventBus;

class FileDownloader {

    final DownloadService service;

    String taskId;
    String url;
    String directory;

    File file;

    private CancellableTask worker;

    public FileDownloader(DownloadService service, String taskId, String url, String directory) {

        this.service = service;
        this.taskId = taskId;
        this.url = url;
        this.directory = directory;

        worker = new CancellableTask() {

            public void run() {

                InputStream is = null;
                FileOutputStream os = null;

                File targetDir = DownloadService.downloadDir;
                // A non-null directory replaces DownloadService.downloadDir; mkdir creates only
                // the last level, not missing parents.
                if(directory != null) {
                    targetDir = new File(directory);
                    if(!targetDir.exists()) {
                        targetDir.mkdir();
                    }
                }

                try {
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    Response response = NetworkUtils.httpClient.newCall(request).execute();
                    // A status outside 200 to 299 closes the body and throws, and the catch block
                    // turns that into an ERROR event.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new Exception("Unexpected code " + response);
                    }

                    ResponseBody body = response.body();

                    // contentLength is -1 when the size is unknown, and that value suppresses
                    // PROGRESS events below.
                    int total = (int) body.contentLength();

                    String path = request.url().getPath();
                    // Example: a path of /a/b/file.mp3 gives the file name file.mp3.
                    String filename = path.substring(path.lastIndexOf('/') + 1);

                    file = new File(targetDir, filename);
                    os = new FileOutputStream(file);

                    is = new BufferedInputStream(body.byteStream());

                    byte[] data = new byte[1024];
                    int count;
                    long totalCount = 0;

                    DownloadEvent event = new DownloadEvent(DownloadEvent.STARTED).setTaskId(taskId);
                    event.totalBytes = total;
                    EventBus.getDefault().post(event);

                    while((count = is.read(data)) != -1) {
                        // The flag is checked before each chunk is written, so a cancel ends the
                        // copy with an ERROR event whose exception message is canceled.
                        if(cancelled) {
                            throw new Exception("canceled");
                        }

                        totalCount += count;

                        os.write(data, 0, count);
                        if(total != -1) {
                            event = new DownloadEvent(DownloadEvent.PROGRESS).setTaskId(taskId);
                            event.bytesDone = (int)totalCount;
                            // Example: 51200 of 102400 bytes gives 5120000 / 102400 = 50;
                            // multiplying in long before dividing keeps the percentage from
                            // truncating to 0.
                            event.progress = (int)((totalCount * 100) / total);
                            EventBus.getDefault().post(event);
                        }
                    }

                    event = new DownloadEvent(DownloadEvent.FINISHED).setTaskId(taskId);
                    event.bytesDone = (int)totalCount;
                    event.totalBytes = total;
                    event.url = url;
                    event.filePath = file.getAbsolutePath();
                    EventBus.getDefault().post(event);
                }
                catch(Exception ex) {

                    EventBus.getDefault().post(new DownloadEvent(DownloadEvent.ERROR).setTaskId(taskId).setError(ex));
                }
                finally {
                    FileUtils.closeQuietly(is);
                    FileUtils.closeQuietly(os);
                    // Runs after success, failure or cancel alike, closing both streams and
                    // dropping the task from DownloadService's table.
                    DownloadService.downloads.remove(taskId);
                }
            }
        };

        new Thread(worker).start();
    }

    public void cancel() {

        if(worker != null) {
            worker.cancel();
        }
    }
}

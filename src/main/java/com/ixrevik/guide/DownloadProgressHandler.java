/*
 * Starts one download through DownloadService, shows its progress until it ends, and then hands
 * the result to a DownloadCallback. Mode 1 shows a cancellable horizontal progress dialog, mode 2
 * turns on the current MainActivity2's loading indicator, and other modes show nothing. The
 * constructor subscribes to EventBus under a random 8-character task id. onEventMainThread then
 * filters events by that id and unsubscribes on FINISHED or ERROR.
 */
package com.ixrevik.guide;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.io.File;

import de.greenrobot.event.EventBus;

public class DownloadProgressHandler {

    private int mode;
    private ProgressDialog progressDialog;
    private DownloadCallback listener;
    private String taskId;
    private int savedSessionId;

    public DownloadProgressHandler(String url, String saveToSubDirectory, int mode, DownloadCallback listener) {

        this.listener = listener;
        this.mode = mode;

        // When DownloadService already reports this URL, the constructor returns before any UI,
        // task id or EventBus registration, so this instance's callback is never called.
        if(DownloadService.hasDownload(url)) {
            return;
        }

        if(this.mode == 1) {
            progressDialog = new ProgressDialog(AppContext.currentContext);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(AppContext.resources.getString(R.string.downloading_file));
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, AppContext.resources.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.cancel();
                }
            });
            // Cancelling, whether by the button or by the back key, unsubscribes the handler so no
            // later event reaches it or its callback.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    unregister();
                }
            });

            progressDialog.show();
        }
        else if(this.mode == 2) {
            // The session is remembered so the loading indicator is only switched off if the
            // session is unchanged when the download ends.
            savedSessionId = AppContext.sessionId;
            ((MainActivity2) AppContext.getCurrentActivity()).updateLoading(true);
        }

        taskId = AppUtils.randomAlphanumeric(8);

        // The handler subscribes before the download starts, so no event for this task id can be
        // posted while it is not yet listening.
        EventBus.getDefault().register(this);
        DownloadService.startDownload(taskId, url, saveToSubDirectory);
    }

    public void unregister() {

        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(DownloadEvent ev) {

        // Every subscribed handler receives every DownloadEvent, so events carrying another task
        // id are dropped here.
        if(!ev.taskId.equals(taskId))
            return;

        if(ev.type == DownloadEvent.PROGRESS) {

            if(mode == 1)
                progressDialog.setProgress(ev.progress);
        }
        else if(ev.type == DownloadEvent.FINISHED) {

            unregister();

            if(mode == 1)
                progressDialog.dismiss();
            else if(mode == 2 && savedSessionId == AppContext.sessionId)
                ((MainActivity2) AppContext.getCurrentActivity()).updateLoading(false);

            // notify owner
            listener.onFileDownloaded(new File(ev.filePath), ev.url);
        }
        else if(ev.type == DownloadEvent.ERROR) {

            unregister();

            if(mode == 1)
                progressDialog.dismiss();
            else if(mode == 2 && savedSessionId == AppContext.sessionId)
                ((MainActivity2) AppContext.getCurrentActivity()).updateLoading(false);

            // notify owner
            listener.onDownloadFailed(ev.error);
        }
    }
}

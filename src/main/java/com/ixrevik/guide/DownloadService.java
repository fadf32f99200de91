/*
 * Android service that turns start intents into type-1 DownloadMessage events on the default
 * EventBus. On a bus background thread it then creates one FileDownloader per task id and keeps it
 * in a static map. hasDownload checks that map by url, and onDestroy cancels every downloader and
 * drops the map.
 */
package com.ixrevik.guide;

import de.greenrobot.event.EventBus;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadService extends Service {
	public static final String TAG = DownloadService.class.getSimpleName();
	public static final String CLASS_NAME = DownloadService.class.getName();
	static File downloadDir;
	/**
	 * Keyed by task id; it exists only between onCreate and onDestroy and is null otherwise.
	 */
	static ConcurrentHashMap<String, FileDownloader> downloads;

	/**
	 * Starts the service with the task id, url and directory; onStartCommand sends them on as a
	 * type-1 DownloadMessage, so each request reaches the service however many come before it
	 * registers.
	 */
	public static void startDownload(String taskID, String url, String directory) {
		AppContext.appContext.startService(new Intent(AppContext.appContext, DownloadService.class)
				.putExtra("taskId", taskID).putExtra("url", url).putExtra("label", directory));
	}

	public static boolean hasDownload(String url) {
		// While the map is null, before creation or after destruction, no download is reported.
		if (downloads != null)
			for (Map.Entry<String, FileDownloader> entry : downloads.entrySet()) {
				FileDownloader task = entry.getValue();
				if (task.url.equals(url))
					return true;
			}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		downloadDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		downloadDir.mkdirs();
		downloads = new ConcurrentHashMap<String, FileDownloader>();
		// Android calls onCreate before the first onStartCommand, so the service is registered
		// before it posts its first message.
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		for (Map.Entry<String, FileDownloader> entry : downloads
				.entrySet())
			entry.getValue().cancel();
		downloads = null;
	}

	public void onEventBackgroundThread(DownloadMessage e) {
		// download request
		if (e.type == 1) {
			FileDownloader task = new FileDownloader(this, e.taskId,
					e.url, e.directory);
			// A second request with the same task id replaces the earlier entry in the map.
			downloads.put(e.taskId, task);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Under START_STICKY the system may restart the service with a null intent, which posts
		// nothing.
		if (intent != null && intent.hasExtra("url")) {
			DownloadMessage msg = new DownloadMessage(1).setTaskId(intent.getStringExtra("taskId"));
			msg.directory = intent.getStringExtra("label");
			msg.url = intent.getStringExtra("url");
			EventBus.getDefault().post(msg);
		}
		return START_STICKY;
	}
}

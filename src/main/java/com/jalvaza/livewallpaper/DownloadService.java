/*
 * Downloads one file from a URL into a fixed folder on external storage and reports each stage to
 * a ResultReceiver passed in the intent. The start, done and failure reports carry one shared
 * Bundle holding the key, package name, file name and path. Each progress report carries a copy of
 * that Bundle plus the byte counts. As an IntentService it handles intents one at a time on a
 * worker thread.
 */
package com.jalvaza.livewallpaper;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URL;

/**
 * 下载apk到外部存储，把开始、进度、完成、失败交给DownloadReceiver显示
 */
public class DownloadService extends IntentService {
	public DownloadService() {
		super("DownloadService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("downloadUrl");
		// The title extra becomes the file name, so a second download with the same title
		// overwrites the first one at the same path.
		String fileName = intent.getStringExtra("title") + ".apk";
		ResultReceiver receiver = intent.getParcelableExtra("download_receiver");
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/jalvaza_download/livewallpaper_download/" + fileName);
		Bundle data = new Bundle();
		data.putString("download_key", url);
		data.putString("download_packagename", intent.getStringExtra("packageName"));
		data.putString("download_file_name", fileName);
		data.putString("download_file_path", file.getAbsolutePath());
		receiver.send(1999, data);// 开始
		try {
			URLConnection connection = new URL(url).openConnection();
			long length = connection.getContentLengthLong();
			// FileOutputStream does not create missing parent directories, so the folder chain
			// must exist before the stream opens.
			file.getParentFile().mkdirs();
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				long done = 0;
				// Starting below any real percentage makes the first chunk always send a report,
				// even when it rounds to 0%.
				int rate = -1;
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
					done += n;
					// Integer division gives whole percentages: 4096 of 10000 bytes gives 40.
					int now = (int) (done * 100 / length);
					if (now != rate) {// 进度每变1%报一次
						rate = now;
						// Copying the Bundle keeps the byte counts out of the shared data that the
						// completion report sends later.
						Bundle progress = new Bundle(data);
						progress.putLong("cur_download_length", done);
						progress.putLong("download_file_length", length);
						receiver.send(2000, progress);
					}
				}
			}
			// This line is reached only after try-with-resources has closed both streams, so the
			// file is complete when completion is reported.
			receiver.send(2001, data);// 完成
		} catch (IOException e) {
			// The exception's toString gives its class name followed by its message.
			data.putString("download_exception_desc", e.toString());
			receiver.send(2002, data);// 失败
		}
	}
}

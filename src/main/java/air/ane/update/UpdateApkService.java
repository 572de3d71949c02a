/*
 * Bound service that downloads an update APK into MOSDATA on external storage. onBind takes the
 * URL, channel and version from the Intent. Setting the listener starts the first download, and
 * restartDownload starts another. Each download runs on its own thread, and the worker field names
 * the current one: replacing it, or clearing it in onDestroy, makes older threads stop and drops
 * their queued callbacks. Progress, success and failure reach the listener on the main thread
 * through post.
 */
package air.ane.update;

import air.ane.sdkbase.functions.OnProgressListener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 下载新版本APK，进度、结果在主线程回调 */
public class UpdateApkService extends Service {
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the download thread and the main thread both read these fields.
	 */
	private volatile OnProgressListener listener;
	private volatile Thread worker; //当前下载线程，为null或换成其它线程时旧线程停止
	private String fileUrl;
	private String channelID;
	private String serverVersion;

	public class UpdateBinder extends Binder {
		public UpdateApkService getService() {
			return UpdateApkService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Extras are read at bind time; a missing extra leaves the field null.
		fileUrl = intent.getStringExtra("fileUrl");
		channelID = intent.getStringExtra("channelID");
		serverVersion = intent.getStringExtra("serverVersion");
		return new UpdateBinder();
	}

	/** 有监听者后才开始下载，结果不会在绑定完成前丢失 */
	public void setOnProgressLisener(OnProgressListener listener) {
		this.listener = listener;
		startDownload();
	}

	public void restartDownload() {
		startDownload();
	}

	@Override
	public void onDestroy() {
		Thread t = worker;
		worker = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDestroy();
	}

	private void startDownload() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}, "UpdateApkService");
		// Set before start, so the new thread finds itself current at its first check.
		worker = t;
		t.start();
	}

	private void download() {
		Thread self = Thread.currentThread();
		File dir = new File(Environment.getExternalStorageDirectory(), "MOSDATA");
		dir.mkdirs();
		// For example, channel demo and version 1.0.0 give demo_1.0.0.apk.
		File file = new File(dir, channelID + "_" + serverVersion + ".apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(fileUrl).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			// Any status other than 200 becomes an IOException and takes the failure path.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			// -1 when the server gives no length; then no percentages are posted, only the final
			// 100.
			long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int last = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Checked after each read, so a superseded thread stops within one buffer of
					// data.
					if (worker != self) {
						break;
					}
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Long arithmetic avoids overflow; 4096 of 8192 bytes gives 50. A percent
						// is posted only when it changes, so there are at most 101 posts.
						int percent = (int) (done * 100 / total);
						if (percent != last) {
							last = percent;
							post(self, percent, null);
						}
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A superseded download deletes its partial file and reports nothing.
			if (worker != self) {
				file.delete();
				return;
			}
			// 100 and then success go through the same handler, so they arrive in that order.
			post(self, 100, null);
			post(self, -1, file);
		} catch (IOException e) {
			Log.e("MOS", "download " + fileUrl + " -> " + e.toString());
			// Only the current thread reports failure.
			if (worker == self) {
				post(self, -2, null);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** what: 0-100 进度，-1 成功，-2 失败 */
	private void post(final Thread from, final int what, final File file) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnProgressListener l = listener;
				// Checked again on the main thread, because worker may have changed after the post
				// was queued.
				if (worker != from) {
					return;
				}
				if (what >= 0) {
					l.onProgress(what);
				} else if (what == -1) {
					l.onDownloadSuccess(file);
				} else {
					l.onDownloadError();
				}
			}
		});
	}
}

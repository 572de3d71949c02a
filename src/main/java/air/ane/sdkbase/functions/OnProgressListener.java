/*
 * Receives an update download's progress as 0 to 100, then either the finished file or an error;
 * UpdateApkService calls it on the main thread.
 */
package air.ane.sdkbase.functions;

import java.io.File;

/** 下载进度回调 */
public interface OnProgressListener {
	void onProgress(int progress);

	void onDownloadSuccess(File file);

	void onDownloadError();
}

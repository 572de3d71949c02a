/*
 * Plays the raw resource named intro full-screen. When it ends, fails or is absent, it sends
 * init_complete through SDKExtension.callback and finishes. The done flag makes complete act only
 * once, because either listener can reach it.
 */
package air.ane.nativevideo;

import air.ane.sdkbase.SDKExtension;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.VideoView;

/** 全屏播放片头视频，结束或无法播放时通知初始化完成 */
public class VideoActivity extends Activity {
	private boolean done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// getIdentifier returns 0 when there is no raw resource called intro, and completion is
		// then sent right away.
		int id = getResources().getIdentifier("intro", "raw", getPackageName());
		if (id == 0) {
			complete();
			return;
		}
		VideoView video = new VideoView(this);
		setContentView(video);
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				complete();
			}
		});
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				complete();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		video.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + id));
		video.start();
	}

	private void complete() {
		if (done) {
			return;
		}
		done = true;
		SDKExtension.callback("init_complete");
		finish();
	}
}

/*
 * Handles an update request from the AIR side. When SDKData.isGooglePlay is set it opens
 * SDKData.fileUrl in a browser and ends the process. Otherwise it shows a progress dialog and
 * binds UpdateApkService to download the package. Once the binding connects, an OnProgressListener
 * is registered on the service, and its callbacks update the dialog, store the downloaded file and
 * enable the install button. Installing hands that file to the system package viewer. The
 * connection and the service reference are static, so every instance shares them.
 */
package air.ane.sdkbase.functions;

import air.ane.sdkbase.R;
import air.ane.sdkbase.SDKData;
import air.ane.update.UpdateApkService;
import air.ane.utils.RUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

/** 下载并安装新版本，GooglePlay渠道则打开浏览器 */
public class DoUpdateFunction implements FREFunction {
	/**
	 * Static so the same connection object can be passed to unbindService after the download
	 * succeeds. Each startService call replaces it.
	 */
	public static ServiceConnection serviceConn;
	/**
	 * Set only in onServiceConnected, and null until the first binding connects. onDestory checks
	 * for that null.
	 */
	private static UpdateApkService apkService;
	/**
	 * Null until onDownloadSuccess stores the file. The install button checks it before
	 * installing.
	 */
	private File apkFile;
	FREContext context;
	private ProgressDialog mpDialog;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context = context;
		if(SDKData.isGooglePlay){
			this.openInBrowser();
			// Ends the whole process right after the browser intent is sent, so nothing more runs
			// in the app.
			int nPid = android.os.Process.myPid();
	        android.os.Process.killProcess(nPid); 
		}else{
			this.startService();
		}
		return null;
	}

	private void startService() {
		// Without mounted external storage no download starts; the user only sees a toast.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果SD卡存在
		
			// The dialog is built and shown before binding, so mpDialog already exists when
			// progress callbacks arrive.
			setProgressBar();
			Intent intent = new Intent(context.getActivity(),UpdateApkService.class);
			intent.putExtra("fileUrl", SDKData.fileUrl);
			intent.putExtra("channelID", SDKData.channelID);
			intent.putExtra("serverVersion", SDKData.maxVersion);
			serviceConn = new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName cName) {
					Log.i("ANE","+++++++++onServiceDisconnected"+ cName);
				}
				
				@Override
				public void onServiceConnected(ComponentName cName,IBinder binder) {
					// The cast to UpdateApkService.UpdateBinder only works for a local bind to a
					// service in the same process.
					apkService = ((UpdateApkService.UpdateBinder) binder)
							.getService();
					apkService.setOnProgressLisener(new OnProgressListener() {
						
						@Override
						public void onProgress(int progress) {
							mpDialog.setProgress(progress);
							Log.e("MOS", progress+"%");
						}

						@Override
						public void onDownloadSuccess(File file) {
							apkFile = file;
							// The positive button was disabled in onShow. Enabling it here lets
							// the user start the install.
							Button btn = mpDialog.getButton(DialogInterface.BUTTON_POSITIVE);
							mpDialog.setMessage(RUtil.getRString(R.string.update_apk_service_dl_complte));
							btn.setEnabled(true);
							// Unbinds after success. apkService keeps its last reference, so
							// onDestory can still reach it.
							context.getActivity().unbindService(serviceConn);
						}

						@Override
						public void onDownloadError() {
							Dialog dialog = new AlertDialog.Builder(context.getActivity())
							.setTitle(RUtil.getRString(R.string.global_error))
							.setMessage(RUtil.getRString(R.string.update_function_network_error))
							.setCancelable(false)
							.setIcon(android.R.drawable.stat_notify_error)
							.setPositiveButton(RUtil.getRString(R.string.update_function_re_download),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Retries through the same service instance, and the progress
									// dialog keeps receiving onProgress.
									apkService.restartDownload();
								}
							}).setNegativeButton(RUtil.getRString(R.string.exit_game),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,int arg1) {
									int nPid = android.os.Process.myPid();
							        android.os.Process.killProcess(nPid);
								}
							}).create();
					dialog.show();
						}
					});
				}
			};
			// BIND_AUTO_CREATE creates the service if it is not running. The download itself runs
			// on the service side, using the extras set above.
			context.getActivity().bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);

		} else {
			Toast.makeText(context.getActivity(), RUtil.getRString(R.string.update_function_sdcard_error), Toast.LENGTH_LONG).show();
		}
	}

	private void setProgressBar(){
		mpDialog = new ProgressDialog(context.getActivity());       //进度条，在下载的时候实时更新进度，提高用户友好度
	    mpDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
	    mpDialog.setTitle(RUtil.getRString(R.string.global_tip));
	    mpDialog.setIcon(android.R.drawable.stat_sys_download);
	    mpDialog.setMessage(RUtil.getRString(R.string.update_function_downloading_wait));
	    mpDialog.setIndeterminate(false);
	    mpDialog.setCancelable(false);
	    mpDialog.setProgress(0);
	    Log.e("MOS", "setProgressBar******0%");
	    // Moves the bar from 0 to 1 before any callback arrives.
	    mpDialog.incrementProgressBy(1); 
	    
	    mpDialog.setButton(DialogInterface.BUTTON_POSITIVE, RUtil.getRString(R.string.update_function_install_mos), 
	            new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Installing is allowed only once progress reaches the bar's maximum, 100
						// by default. For example, 100 >= 100 goes on to install, while 73 shows
						// the "still downloading" toast.
						if (mpDialog.getProgress() >= mpDialog.getMax()) {
							if (apkFile != null && apkFile.exists()) {
								installApk();
							}else{
								// Pressing a dialog button dismisses the dialog, so it is shown
								// again when the file is missing.
								mpDialog.show();
							}
						}else {
							Toast.makeText(context.getActivity(), RUtil.getRString(R.string.update_function_file_downloading), Toast.LENGTH_SHORT).show();
						}
					}
	     });
	    
	    mpDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				// Runs each time the dialog is shown, so the install button starts out disabled on
				// every show.
				mpDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
			}
		});
	    
	    mpDialog.show();
	}
	
	private void installApk(){
	     Intent intent = new Intent();
	     // FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
	     intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     intent.setAction(android.content.Intent.ACTION_VIEW);
	     String type = "application/vnd.android.package-archive";
	     intent.setDataAndType(Uri.fromFile(apkFile), type);
	     context.getActivity().startActivity(intent);
	}

	/**
	 * Forwards to the service's onDestroy. It does nothing if no binding ever connected.
	 */
	public static void onDestory(){
		if( apkService != null ){
			apkService.onDestroy();
		}
	}
	
	private void openInBrowser(){
		// CATEGORY_BROWSABLE limits the match to activities that accept browsable links.
		Uri uri = Uri.parse(SDKData.fileUrl);  
		Intent browserIntent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);  
		context.getActivity().startActivity(browserIntent);  
	}
}

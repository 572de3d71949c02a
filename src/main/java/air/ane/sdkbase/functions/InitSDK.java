/*
 * Sets up the native side at startup. It reads a mute flag and loads SDKData, then starts the
 * install-tracking library and the push library when their classes are present. It turns on logcat
 * file logging when the bundled mos_config.xml contains "192.168", and it creates the MOSDATA
 * folder on external storage. SDKData.initData runs before initTalkingData, which reads
 * SDKData.talkdataAppId.
 */
package air.ane.sdkbase.functions;

import air.ane.nativevideo.VideoActivity;
import air.ane.sdkbase.SDKData;
import air.ane.sdkbase.SDKExtension;
import air.ane.utils.LogcatHelper;

import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.adjust.sdk.AdjustAttribution;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

/** SDK初始化，加载必要的配置 */
public class InitSDK implements FREFunction {
	protected FREContext context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		this.context = context;
		try {
			// Only args[2] is read. If it is missing or not a boolean, isMute keeps its previous
			// value.
			SDKData.isMute = args[2].getAsBool();
		} catch (Exception e) {}
		SDKData.initData();
		this.initTalkingData();
		this.initXinGe();
		
		//内网配置时开启日志记录
		try (InputStream xml = context.getActivity().getAssets().open("mos_config.xml")) {
			// available() is taken as the whole asset size, and a single read is used to fill the
			// buffer.
			int length = xml.available();
			byte[] buffer = new byte[length];
			xml.read(buffer);
			// Decoded with the platform default charset.
			String str = new String(buffer);
			if(str.indexOf("192.168") != -1){
				this.startLog();
			}
		} catch (Exception e) {
		}

		this.initFile();
		return null;
	}
	
	private void initFile(){
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		// mkdirs also creates any missing parent folders.
		File file = new File(sdPath + "/MOSDATA");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	private void searchFiles(){
		File file = new File(context.getActivity().getFilesDir().getAbsoluteFile() + "/AdjustAttribution");
		if(file.exists()){
			FileInputStream fis;
			try {
				fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// Deserialises an AdjustAttribution object saved in the app's files folder and
				// only logs it.
				AdjustAttribution attr = (AdjustAttribution)ois.readObject();
				Log.e("MOS", attr.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	/**
	 * Recursively copies a file or folder tree. Folders are created with mkdir, so the parent of
	 * newDir must already exist.
	 */
	private void copyFolder(File oldDir,File newDir) throws IOException{
		InputStream in = null;
		OutputStream out = null;
        if (oldDir.isDirectory()) {
        	if(!newDir.exists()){
        		newDir.mkdir();
        	}
        	String files[] = oldDir.list();//得到老目录下得所有文件
        	for (String item : files) {
        		File son=new File(oldDir,item);
        		File newson=new File(newDir, item);
        		copyFolder(son,newson);
            }
        }else{//以流的方式将文件拷贝到新目录
        	in = new FileInputStream(oldDir);//待读入的流
            out = new FileOutputStream(newDir);//待写出的流;
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1 KB chunks until read stops returning bytes.
            while ((length = in.read(buffer)) > 0){//读取字节
            	out.write(buffer, 0, length);//以流得形式写
            }
            in.close();
            out.close();
        }
	}

	/**
	 * Walks the tree depth-first and logs every path under the given tag; each folder is logged
	 * after its contents.
	 */
	private void getFiles(String path, String tag) {
        File root = new File(path);//获得目录下的文件
        File[] files = root.listFiles();
        for (File file : files) {
            if (file.isDirectory()) {
            	getFiles(file.getAbsolutePath(), tag);//递归调用
            }
            Log.w(tag,"++++++ "+ file.getAbsolutePath());
        }
    }

	//初始化信鸽
	private void initXinGe(){
		//先检查是否有相应的类
		try
		{
			// Class.forName returns a class or throws. Without the push library on the classpath,
			// the method returns before XGPushManager is touched, so no NoClassDefFoundError
			// occurs.
			Class<?> CLS = Class.forName("com.tencent.android.tpush.XGPushManager");
			if(CLS == null)
			{
				Log.w("ANE", "no XGPushManager");
				return;
			}
		} catch (ClassNotFoundException e)
		{
			Log.w("ANE", "no XGPushManager");
			return;
		}
		
		//调试慎用此接口
		XGPushConfig.enableDebug(context.getActivity().getApplicationContext(), true);
		// Registration is asynchronous. On success the device token goes to the AIR side as
		// "get_deviceid_success{|}" followed by the token.
		XGPushManager.registerPush(context.getActivity().getApplicationContext(), new XGIOperateCallback(){
			@Override
			public void onSuccess(Object data, int flag) {
				Log.w("TPush", "注册成功，设备token为：" + data);
				SDKExtension.callback("get_deviceid_success"+"{|}"+data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.e("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
	}
	
	//初始化TalkingData
	private void initTalkingData(){
		//先检查是否有相应的类
		try
		{
			Class<?> CLS = Class.forName("com.tendcloud.appcpa.TalkingDataAppCpa");
			if(CLS == null)
			{
				Log.w("ANE", "no TalkingData1");
				return;
			}
		} catch (ClassNotFoundException e)
		{
			Log.w("ANE", "no TalkingData2");
			return;
		}
				
		// The channel argument is the fixed string "GooglePlay".
		TalkingDataAppCpa.init(context.getActivity().getApplicationContext(), SDKData.talkdataAppId, "GooglePlay");
	}

	
	protected void startLog(){
		 LogcatHelper logcatHelper = LogcatHelper.getInstance();
		 LogcatHelper.init();
		 logcatHelper.start();
		 logcatHelper.setLogFileLock(false);
	}
	
	/**
	 * noVideo is false, so VideoActivity is launched for a result with request code 63352 and a
	 * fade transition. init_complete is sent only on the skip path.
	 */
	protected void startVideo(){
		//跳过视频时直接通知初始化完成
		boolean noVideo = false;
		if(noVideo){
			SDKExtension.callback("init_complete");
		}else{
			Intent intent = new Intent(context.getActivity(),VideoActivity.class);
			context.getActivity().startActivityForResult(intent, 63352);
			context.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}

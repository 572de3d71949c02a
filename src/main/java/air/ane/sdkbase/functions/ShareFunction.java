/*
 * Reads share parameters from the AIR call, chooses which image to attach, fills the static
 * ShareHelper fields and starts a share.
 */
package air.ane.sdkbase.functions;

import air.ane.sdkbase.SDKData;
import air.ane.umeng.share.ShareHelper;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.io.File;

/** 分享 */
public class ShareFunction implements FREFunction {
	protected String linkIconUrl; //分享网页时使用的小图标
	protected String smallImageUrl; //原图过大时使用的缩略图
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		int snsID = 0;
		String shareContent = "";
		String title = context.getActivity().getString(SDKData.appNameID);
		String imageUrl = "";
		String link = null;
		// Arguments are read in order. Once one fails, the rest keep their defaults, and title
		// falls back to the app name.
		try {
			
			snsID = args[0].getAsInt();
			shareContent = args[1].getAsString();
			title = args[2].getAsString();
			imageUrl = args[3].getAsString();
			SDKData.APP_URL = args[4].getAsString();
			
			link = args[5].getAsString();
			linkIconUrl = args[6].getAsString();
			smallImageUrl = args[7].getAsString();
			
		} catch (Exception e) {
			Log.e("ANE", e.toString());
		}
		ShareHelper.snsID = snsID;
		// The app URL is added on a new line after the content.
		ShareHelper.shareContent = shareContent + "\r\n" + SDKData.APP_URL;

		//判断图片大小以决策使用原图还是缩略图
		if(snsID == 11){
			if(getPicSize(imageUrl) <= 400){
				//使用原图
				ShareHelper.imageUrl = imageUrl;
			}else{
				//使用缩略图
				long size = smallImageUrl == null ? 0 : getPicSize(smallImageUrl);
				if(smallImageUrl == null || smallImageUrl.isEmpty() || size > 400){
					if(link == null || link.isEmpty()){
						return null;//放弃分享
					}
				}
				// Also reached when the thumbnail is missing or too big but a link exists, so
				// imageUrl may be null or empty here.
				ShareHelper.imageUrl = smallImageUrl;
			}
		}else{
			ShareHelper.imageUrl = imageUrl;
		}
		ShareHelper.title = title;
		ShareHelper.context = context;
		ShareHelper.link = link;
		ShareHelper.linkIconUrl = linkIconUrl;

		ShareHelper help = new ShareHelper();
		help.startShare();
		return null;
	}

	/**
	 * Returns the local file's size in whole KB by integer division; for example, 410,000 bytes
	 * gives 400. A path that does not exist gives 0, which passes the 400 limit.
	 */
	public static long getPicSize(String picPath) { 
		long file_size = 0; 
		File f = new File(picPath); 
		if(f.exists()){ 
		    file_size = f.length();
		} 
		return file_size /1024; 
	}
}

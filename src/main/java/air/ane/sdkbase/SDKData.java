/*
 * Process-wide static settings. initData fills the config fields from assets/mos_config.xml, and
 * other code assigns the role fields. initData reads through SDKExtension.context's Activity, so a
 * context with an Activity must exist first.
 */
package air.ane.sdkbase;

import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/** SDK公共数据 */
public class SDKData {
	//配置 (assets/mos_config.xml)
	public static String channelID;
	public static String talkdataAppId;
	public static boolean isGooglePlay;
	public static String fileUrl;
	public static String maxVersion;

	public static boolean isMute;
	public static int appNameID;
	public static String APP_URL;

	//角色数据
	public static String teamName;
	public static String teamID;
	public static String level;
	public static String serverID;
	public static String serverName;
	public static String CHANNEL;
	public static String accountID;
	public static long createTime;
	public static String gem;
	public static int MESSAGE_TYPE;

	/** 读取 assets/mos_config.xml */
	public static void initData() {
		appNameID = R.string.app_name;
		InputStream in = null;
		try {
			in = SDKExtension.context.getActivity().getAssets().open("mos_config.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks parser events until the end of the document and looks only at start tags;
			// unknown tags are skipped, and fields without a tag keep their earlier values.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("channelID".equals(name)) {
					// nextText returns the element's text, and trim drops surrounding whitespace.
					channelID = parser.nextText().trim();
				} else if ("talkdataAppId".equals(name)) {
					talkdataAppId = parser.nextText().trim();
				} else if ("isGooglePlay".equals(name)) {
					// parseBoolean is true only for "true" in any case; any other text, including
					// empty, gives false.
					isGooglePlay = Boolean.parseBoolean(parser.nextText().trim());
				} else if ("fileUrl".equals(name)) {
					fileUrl = parser.nextText().trim();
				} else if ("maxVersion".equals(name)) {
					maxVersion = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or no context, is only logged, and fields parsed
			// before it keep their new values.
			Log.e("ANE", "SDKData.initData->" + e.toString());
		} finally {
			// The stream is closed whether parsing succeeded or not.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {}
			}
		}
	}
}

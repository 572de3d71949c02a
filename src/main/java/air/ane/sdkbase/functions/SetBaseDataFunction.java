/*
 * Copies role and server details from a JSON string sent by the AIR side into static SDKData
 * fields.
 */
package air.ane.sdkbase.functions;

import air.ane.sdkbase.SDKData;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.json.JSONObject;

/** 接收角色基础数据 */
public class SetBaseDataFunction implements FREFunction {
	protected JSONObject json = null;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			String str = args[0].getAsString();
			// Fields are set in order. A missing key or wrong type stops there: the fields above
			// it are updated, later ones keep their old values, and only a log line reports it.
			json = new JSONObject(str);
		    SDKData.teamName = json.getString("teamName");
		    SDKData.teamID = json.getString("teamID");
		    SDKData.level = json.getString("level");
		    SDKData.serverID = json.getString("serverID");
		    SDKData.serverName = json.getString("serverName");
		    // The JSON key is channelID, but the value goes into SDKData.CHANNEL.
		    SDKData.CHANNEL = json.getString("channelID");
		    SDKData.accountID = json.getString("accountID");
		    SDKData.createTime = json.getLong("createTime");
		    SDKData.gem = json.getString("gem");
		    SDKData.MESSAGE_TYPE = json.getInt("type");
				
		} catch (Exception e) {
			Log.e("ANE", "SetBaseDataFunction->"+e.toString());
		}
		return null;
	}

}

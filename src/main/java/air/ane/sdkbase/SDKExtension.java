/*
 * Entry point for the AIR runtime: createContext builds an SDKContext, which maps function names
 * to FREFunction objects, and keeps it in a static field. callback sends status events to
 * ActionScript through that stored context, so code anywhere can report without holding a
 * reference.
 */
package air.ane.sdkbase;

import air.ane.sdkbase.functions.DoUpdateFunction;
import air.ane.sdkbase.functions.GetPhoneModelForChInScreen;
import air.ane.sdkbase.functions.InitPayCenterFunction;
import air.ane.sdkbase.functions.InitSDK;
import air.ane.sdkbase.functions.SetBaseDataFunction;
import air.ane.sdkbase.functions.ShareFunction;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/** 扩展入口：创建上下文并注册各函数 */
public class SDKExtension implements FREExtension {
	public static FREContext context;

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		// Each call replaces the stored context, so callback always targets the newest one.
		context = new SDKContext();
		return context;
	}

	@Override
	public void dispose() {
	}

	/** 通过上下文向AIR发送状态事件 */
	public static void callback(String code) {
		// With no context yet, the event is logged and dropped.
		if (context == null) {
			Log.w("ANE", "callback without context: " + code);
			return;
		}
		context.dispatchStatusEventAsync(code, "status");
	}

	public static class SDKContext extends FREContext {
		@Override
		public Map<String, FREFunction> getFunctions() {
			// Builds a fresh map and function objects on each call; the keys are the names passed
			// to call.
			Map<String, FREFunction> map = new HashMap<String, FREFunction>();
			map.put("initSDK", new InitSDK());
			map.put("initPayCenter", new InitPayCenterFunction());
			map.put("setBaseData", new SetBaseDataFunction());
			map.put("share", new ShareFunction());
			map.put("doUpdate", new DoUpdateFunction());
			map.put("getPhoneModelForChInScreen", new GetPhoneModelForChInScreen());
			return map;
		}

		@Override
		public void dispose() {
			// Disposing the context also makes DoUpdateFunction clean up.
			DoUpdateFunction.onDestory();
		}
	}
}

// Stand-in for the analytics SDK's com.tendcloud.appcpa.TalkingDataAppCpa.
// This is a stand-in, not the SDK's code: init records its arguments in the log.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public class TalkingDataAppCpa {
    public static void init(Context context, String appId, String channel) {
        Log.i("TalkingDataAppCpa", "init package=" + context.getPackageName() + " appId=" + appId + " channel=" + channel);
    }
}

// Stand-in for the push SDK's com.tencent.android.tpush.XGPushConfig (push settings).
// This is a stand-in, not the SDK's code: it keeps the debug flag, which XGPushManager reads.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static volatile boolean debug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}

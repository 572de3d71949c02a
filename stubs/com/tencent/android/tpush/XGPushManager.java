// Stand-in for the push SDK's com.tencent.android.tpush.XGPushManager (push registration).
// This is a stand-in, not the SDK's code: the device token is made once (from a random UUID), kept in the
// app's SharedPreferences, and answered to the callback on the main thread.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class XGPushManager {
    private static final String PREFS = "xg_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_TOKEN, null);
        if (stored == null) {
            stored = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, stored).apply();
        }
        final String token = stored;
        if (XGPushConfig.debug) {
            Log.d("XGPushManager", "registerPush token=" + token);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token, 0);
            }
        });
    }
}

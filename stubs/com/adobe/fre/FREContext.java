// Stand-in for the Adobe AIR runtime's com.adobe.fre.FREContext (an extension context).
// This is a stand-in, not the runtime's code. Besides the extension's side (getActivity, getFunctions, dispose,
// dispatchStatusEventAsync) it has the host's side: setActivity, setStatusListener and call(name, args).
package com.adobe.fre;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public abstract class FREContext {

    /** The host's receiver of status events; called on the main thread. */
    public interface StatusListener {
        void onStatus(String code, String level);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private volatile StatusListener statusListener;
    private Map<String, FREFunction> functions;

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Hands the event to the host's listener on the main thread. */
    public void dispatchStatusEventAsync(final String code, final String level) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StatusListener listener = statusListener;
                if (listener != null) {
                    listener.onStatus(code, level);
                }
            }
        });
    }

    // Host side

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    /** Calls the function registered under name, as the runtime does; the function map is read once. */
    public FREObject call(String name, FREObject... args) {
        if (functions == null) {
            functions = getFunctions();
        }
        FREFunction function = functions.get(name);
        if (function == null) {
            throw new IllegalArgumentException("No function named " + name);
        }
        return function.call(this, args);
    }
}

/*
 * Stand-in for the OkGo HTTP client library: a small working replacement on okhttp3, with only the
 * members the SDK calls. It posts forms with the stored cookies, retries failed calls, converts
 * answers on OkHttp's worker thread and calls back on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.CookieStore;
import com.lzy.okgo.request.PostRequest;

import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private static Application context;
    private static OkGo instance;
    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final CookieJarImpl cookieJar = new CookieJarImpl();
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
    private int retryCount;
    private String debugTag;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo debug(String tag, Level level, boolean isPrintException) {
        debugTag = isPrintException ? tag : null;
        return this;
    }

    /** The replacement caches nothing, so NO_CACHE is all there is. */
    public OkGo setCacheMode(CacheMode cacheMode) {
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkGo setCookieStore(CookieStore cookieStore) {
        cookieJar.setCookieStore(cookieStore);
        return this;
    }

    public CookieJarImpl getCookieJar() {
        return cookieJar;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getDebugTag() {
        return debugTag;
    }

    /** Cancels the queued and running calls made with this tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}

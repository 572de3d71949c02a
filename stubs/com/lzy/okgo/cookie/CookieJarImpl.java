/*
 * Stand-in for the OkGo HTTP client library's cookie jar: hands okhttp3 the cookies of the store.
 */
package com.lzy.okgo.cookie;

import com.lzy.okgo.cookie.store.CookieStore;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarImpl implements CookieJar {
    private CookieStore cookieStore;

    public void setCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (cookieStore != null) {
            for (Cookie cookie : cookies) {
                cookieStore.saveCookie(url, cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Without a store this stub sends and keeps no cookies, while OkGo's own jar rejects a
        // null store.
        return cookieStore == null ? new ArrayList<Cookie>() : cookieStore.loadCookies(url);
    }
}

/*
 * Stand-in for the OkGo HTTP client library's cookie store type.
 */
package com.lzy.okgo.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public interface CookieStore {
    void saveCookie(HttpUrl url, Cookie cookie);

    List<Cookie> loadCookies(HttpUrl url);
}
